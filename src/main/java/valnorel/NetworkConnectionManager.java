/*
 * Tracks whether the device has a usable connection and drives the VoIP engine from it.
 * Connectivity events go through applyNetworkChange, which runs changeNetworkState on an RxJava io
 * thread. Under stateLock, that method moves state between NOT_CONNECTED, CONNECTED, DISCONNECTED
 * and RECONNECTED, asks policyController for a network change, informs listeners, and has the
 * native engine disconnect or reconnect accounts according to the per-type run flags. While
 * keep-alive wifi is on and no connection exists, it scans for wifi every 30 seconds, enables the
 * strongest saved network and holds a wake lock. It holds a wifi lock while on wifi.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.we.kall.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NetworkConnectionManager {
  private Context context;
  /**
   * Its runPendingCheck is called on every changeNetworkState pass, inside stateLock; null means
   * no pending check runs.
   */
  private PendingPrivateIpCheck listener;
  private SharedPreferences prefs;
  private List<NetworkStateListener> stateListeners = new ArrayList<>();
  /**
   * Starts as NOT_CONNECTED; the constructor may raise it to CONNECTED through
   * refreshNetworkMonitor.
   */
  private NetworkState state = NetworkState.NOT_CONNECTED;
  private final ValnorelApp app = ValnorelApp.getInstance();
  private boolean runOnWifi;
  private boolean runOnTwoG;
  private boolean runOnThreeG;
  private boolean runOnFourG;
  /**
   * Package-private, as is handler, because WifiScanRunnable starts scans through this field and
   * reposts itself on handler.
   */
  WifiManager wifiManager;
  private ConnectivityManager connectivityManager;
  private WifiManager.WifiLock wifiLock;
  private TelephonyManager telephonyManager;
  private final BroadcastReceiver scanReceiver = new ScanResultReceiver();
  private Runnable scanRunnable = new WifiScanRunnable(this);
  private boolean keepAliveWifi;
  private IntentFilter scanFilter;
  private ConnectivityMonitor networkMonitor;
  /**
   * Serializes changeNetworkState, which runs both on RxJava io threads and on the second-check
   * callbacks.
   */
  private final Object stateLock = new Object();
  final Handler handler = new Handler();
  /**
   * Set once accounts are disconnected for a disallowed network, so notifyNetworkCheck disconnects
   * only once until a reconnect clears it.
   */
  private boolean disconnectReported = false;
  private PowerManager.WakeLock wakeLock;
  /**
   * True while scanReceiver is registered and scanRunnable is posted; it keeps registration and
   * unregistration balanced.
   */
  private boolean scanning = false;
  private ConnectivityMonitor.NetworkType lastNetworkType;
  private NetworkChangeCaller policyController;

  public NetworkConnectionManager(Context context) {
    this.context = context;
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // When the user has never set a key, its default comes from the ConfigProvider store; later
    // changes arrive through setKeepAliveWifi and setRunOnNetwork.
    keepAliveWifi = app.getPreferences().getBoolean(
        context.getText(R.string.pref_key_keep_alive_wifi).toString(),
        ConfigProvider.getConfigStore().getBoolean(1104));
    runOnWifi = app.getPreferences().getBoolean(
        context.getText(R.string.pref_key_run_on_wifi).toString(),
        ConfigProvider.getConfigStore().getBoolean(308));
    runOnTwoG = app.getPreferences().getBoolean(
        context.getText(R.string.pref_key_run_on_two_g).toString(),
        ConfigProvider.getConfigStore().getBoolean(309));
    runOnThreeG = app.getPreferences().getBoolean(
        context.getText(R.string.pref_key_run_on_three_g).toString(),
        ConfigProvider.getConfigStore().getBoolean(310));
    runOnFourG = app.getPreferences().getBoolean(
        context.getText(R.string.pref_key_run_on_four_g).toString(),
        ConfigProvider.getConfigStore().getBoolean(311));
    networkMonitor = new ConnectivityMonitor(connectivityManager);
    // Runs before the scanning check below: if a network is already up, state becomes CONNECTED
    // and no scan starts.
    refreshNetworkMonitor();
    PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    if (pm != null) {
      wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "valnorel:nccpulock");
    }
    if (state.equals(NetworkState.NOT_CONNECTED)) {
      startScanning();
    }
    // Mode 0 is MODE_PRIVATE. This file holds only the wifi sleep policy that was saved before the
    // wifi lock overrode it.
    prefs = this.context.getSharedPreferences("saved_wifi_policy", 0);
    DnsServerSource dnsServerSource = DnsSourceFactory.create(connectivityManager);
    AdditionalDnsServersHandler additionalDnsServersHandler =
        new AdditionalDnsServersHandler(dnsServerSource, VoipContext.getInstance());
    // Built from a DNS server source chosen for this ConnectivityManager; state changes and
    // refreshPolicy ask it for a network change.
    policyController = new NetworkChangeCaller(additionalDnsServersHandler);
  }

  public void setListener(PendingPrivateIpCheck listener) {
    this.listener = listener;
  }

  public void refreshPolicy() {
    policyController.requestNetworkChange();
  }

  public void refreshNetworkMonitor() {
    // Re-reads the service and rebuilds the monitor. This method only ever raises state to
    // CONNECTED, never lowers it, and notifies no listeners.
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      networkMonitor = new ConnectivityMonitor(connectivityManager);
    }
    if (networkMonitor != null && networkMonitor.getConnectivityInfo().isConnected()) {
      state = NetworkState.CONNECTED;
    }
  }

  public NetworkState getState() {
    return state;
  }

  public void addStateListener(NetworkStateListener listener) {
    stateListeners.add(listener);
  }

  public boolean canRunOnCurrentNetwork() {
    int networkType = 0;
    telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager != null) {
      networkType = telephonyManager.getNetworkType();
    }

    // Having no active network is treated the same as being on wifi, so runOnWifi decides both
    // cases.
    if (!networkMonitor.getConnectivityInfo().hasActiveNetwork()
        || networkMonitor.getConnectivityInfo().getNetworkType() == ConnectivityMonitor.NetworkType.WIFI) {
      if (runOnWifi) {
        return true;
      } else {
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "  Network type is: " + networkType + " WIFI");
        }
        return false;
      }
    }

    // Maps each telephony type to a generation flag: for example, LTE uses runOnFourG, EDGE and
    // CDMA use runOnTwoG, and 1xRTT and HSPA use runOnThreeG.
    switch (networkType) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
        return runOnTwoG;
      case TelephonyManager.NETWORK_TYPE_EDGE:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "2");
        }
        return runOnTwoG;
      case TelephonyManager.NETWORK_TYPE_UMTS:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "3");
        }
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_CDMA:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "4");
        }
        return runOnTwoG;
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "5");
        }
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "6");
        }
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_1xRTT:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "7");
        }
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_HSDPA:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "8");
        }
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_HSUPA:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "9");
        }
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_HSPA:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "10");
        }
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_IDEN:
        if (SipStatus.isSipAvailable()) {
          DebugLog.log("NetworkConnection", "11");
        }
        return runOnTwoG;
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_LTE:
        return runOnFourG;
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        return runOnThreeG;
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        return runOnThreeG;
    }

    // Types not listed are allowed, as is 0 when no TelephonyManager was obtained.
    return true;
  }

  /**
   * Sets state without notifying listeners or the native engine, then removes the scan receiver
   * and releases the wake lock.
   */
  public void stop() {
    state = NetworkState.NOT_CONNECTED;
    stopScanning();
  }

  public boolean isConnected() {
    return (networkMonitor != null && networkMonitor.getConnectivityInfo() != null)
        ? networkMonitor.getConnectivityInfo().isConnected() : false;
  }

  public void setKeepAliveWifi(boolean keepAlive) {
    // Restarting the scan applies the new flag while disconnected. Because startScanning returns
    // early when keep-alive is off, turning it off just stops scanning.
    keepAliveWifi = keepAlive;
    if (state == NetworkState.DISCONNECTED) {
      stopScanning();
      startScanning();
    }
    if (keepAliveWifi) {
      acquireWifiLock();
    } else {
      releaseWifiLock();
    }
  }

  public void setRunOnNetwork(String name, boolean enable) {
    String run_wifi = context.getText(R.string.pref_key_run_on_wifi).toString();
    String run_two_g = context.getText(R.string.pref_key_run_on_two_g).toString();
    String run_three_g = context.getText(R.string.pref_key_run_on_three_g).toString();
    String run_four_g = context.getText(R.string.pref_key_run_on_four_g).toString();

    // Names are compared case-insensitively with the preference keys. An unknown name changes no
    // flag but still reruns the network check.
    if (name.equalsIgnoreCase(run_wifi)) {
      DebugLog.log("NetworkConnection", run_wifi);
      runOnWifi = enable;
    } else if (name.equalsIgnoreCase(run_two_g)) {
      DebugLog.log("NetworkConnection", run_two_g);
      runOnTwoG = enable;
    } else if (name.equalsIgnoreCase(run_three_g)) {
      DebugLog.log("NetworkConnection", run_three_g);
      runOnThreeG = enable;
    } else if (name.equalsIgnoreCase(run_four_g)) {
      DebugLog.log("NetworkConnection", run_four_g);
      runOnFourG = enable;
    }

    // Re-evaluates at once, so disabling the current network type disconnects accounts and
    // enabling it reconnects them.
    notifyNetworkCheck();
  }

  public boolean isConnectedOnWifi() {
    if (connectivityManager == null) {
      DebugLog.log("NetworkConnection", "isConnectedOnWifi - connManager is null");
      return false;
    }

    DebugLog.log("NetworkConnection", "isConnectedOnWifi - type = " + networkMonitor.getConnectivityInfo().getNetworkType());
    return networkMonitor.getConnectivityInfo().getNetworkType().equals(ConnectivityMonitor.NetworkType.WIFI);
  }

  @SuppressWarnings("deprecation")
  public void acquireWifiLock() {
    // Does nothing unless keep-alive is on, so callers can call it on every wifi event.
    if (!keepAliveWifi) {
      return;
    }
    if (wifiLock == null) {
      wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "NetworkConnection.WifiLock");
      // Not reference counted, so one release frees the lock however many times acquire ran.
      wifiLock.setReferenceCounted(false);
    }
    if (!wifiLock.isHeld()) {
      // Below API 17, the system wifi sleep policy is saved first and then set to never;
      // releaseWifiLock restores the saved value.
      if (SdkVersion.isBeforeApi17()) {
        saveWifiSleepPolicy();
        disableWifiSleep();
      }
      wifiLock.acquire();
    }
  }

  @SuppressWarnings("deprecation")
  public void releaseWifiLock() {
    if (wifiLock != null && wifiLock.isHeld()) {
      wifiLock.release();
      if (SdkVersion.isBeforeApi17()) {
        restoreWifiSleepPolicy();
      }
    }
  }

  /**
   * Every broadcast with a non-null action triggers the same re-evaluation; the action itself is
   * only logged.
   */
  void onIntentChange(Intent intent) {
    String action = intent.getAction();
    if (SipStatus.isSipAvailable()) {
      DebugLog.log("NetworkConnection", "onNetworkChange: action = " + action);
    }
    if (action == null) {
      return;
    }
    applyNetworkChange();
  }

  public void onNetworkAvailable(Network network) {
    if (network == null) {
      return;
    }

    if (SipStatus.isSipAvailable()) {
      DebugLog.log("NetworkConnection", "onNetworkChange: network = " + network);
    }
    applyNetworkChange();
  }

  private void applyNetworkChange() {
    if (SipStatus.isSipAvailable()) {
      DebugLog.log("NetworkConnection", "onNetworkChange: networkInformation.getNetworkProvider() = "
          + networkMonitor.getConnectivityInfo());
    }
    // Only with an active network does this method change state; otherwise the second check below
    // settles it.
    if (networkMonitor.getConnectivityInfo().hasActiveNetwork()) {
      // changeNetworkState runs on an io thread, so this method returns before state changes. A
      // failure is rethrown from the error callback, wrapped in a RuntimeException.
      changeNetworkStateAsync(networkMonitor.getConnectivityInfo().isConnected())
          .subscribeOn(Schedulers.io())
          .subscribe(
              NetworkConnectionManager::ignore,
              NetworkConnectionManager::rethrow);
      if (networkMonitor.getConnectivityInfo().getNetworkType()
          == ConnectivityMonitor.NetworkType.WIFI) {
        acquireWifiLock();
      } else {
        // not on wifi after the network change, so the wifi lock is released
        releaseWifiLock();
      }
      lastNetworkType = networkMonitor.getConnectivityInfo().getNetworkType();
    }
    // When not connected, an AsyncPinger is started with a SecondCheckListener, whose
    // onSessionStarted reports connected and whose onSessionStopped reports disconnected to
    // changeNetworkState.
    if (networkMonitor.getConnectivityInfo() == null || !networkMonitor.getConnectivityInfo().isConnected()) {
      new AsyncPinger(new SecondCheckListener(), "android.com");
    }
  }

  private static void ignore() throws Exception {};

  private static void rethrow(final Throwable t) throws Exception {
    throw new RuntimeException("changeNetworkState failed", t);
  }

  class SecondCheckListener implements SessionCallback {
    private SecondCheckListener() {}

    @Override
    public void onSessionStarted() {
      checkConnection(true);
    }

    @Override
    public void onSessionStopped() {
      checkConnection(false);
    }

    /**
     * Subscribes without subscribeOn, so changeNetworkState runs on whichever thread delivers the
     * callback.
     */
    private void checkConnection(boolean connected) {
      changeNetworkStateAsync(connected)
          .subscribe(
              SecondCheckListener::ignoreResult,
              SecondCheckListener::throwSecondCheckError);
    }

    private static void ignoreResult() throws Exception {};

    private static void throwSecondCheckError(final Throwable error) throws Exception {
      throw new RuntimeException("SecondCheckConnection failed", error);
    }
  }

  /**
   * On a disallowed network, active accounts are disconnected once and the method returns. On an
   * allowed network in CONNECTED or RECONNECTED, accounts are reconnected and the flag is cleared;
   * that reconnect happens on every such call, not only after a disconnect.
   */
  private void notifyNetworkCheck() {
    if (app.nativeEngine == null) return;
    if (!canRunOnCurrentNetwork()) {
      // disabled network
      if (disconnectReported) return;
      disconnectReported = true;
      app.nativeEngine.disconnectActiveAccounts();
    }

    if ((state.equals(NetworkState.CONNECTED) || state.equals(NetworkState.RECONNECTED))
        && canRunOnCurrentNetwork()) {
      // enabled network
      app.nativeEngine.reconnectDisconnected();
      disconnectReported = false;
    }
  }

  class ScanResultReceiver extends BroadcastReceiver {
    private ScanResultReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action == null) {
        return;
      }

      if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
        try {
          ScanResult result = null;
          List<ScanResult> results = wifiManager.getScanResults();
          if (results != null) {
            for (ScanResult item : results) {
              // find wifi with highest signal
              if (result == null ||
                  WifiManager.compareSignalLevel(result.level, item.level) < 0) {
                result = item;
              }
            }
          }
          if (result != null) {
            // enable all configured wifi networks with given ssid
            String ssid = quoteSsid(result.SSID);
            List<WifiConfiguration> configurations =
                wifiManager.getConfiguredNetworks();
            if (configurations == null) return;
            int length = configurations.size();
            for (int i = 0; i < length; i++) {
              WifiConfiguration config = configurations.get(i);
              if (config.SSID != null && config.SSID.equals(ssid)) {
                wifiManager.enableNetwork(config.networkId, true);
              }
            }
          }
        } catch (SecurityException e) {
          DebugLog.log("NetworkConnection", "Failed to get scan results."+e.getMessage());
        }
      }
    }

    /**
     * Examples: Home becomes "Home", an already quoted "Home" comes back unchanged, and null or
     * empty gives an empty string.
     */
    private static String quoteSsid(final String ssid) {
      if (TextUtils.isEmpty(ssid)) return "";

      final int last = ssid.length() - 1;
      if (last >= 0 && (ssid.charAt(0) != '"' || ssid.charAt(last) != '"')) {
        return "\"" + ssid + "\"";
      }

      return ssid;
    }
  }

  /**
   * Called from changeNetworkState with stateLock held, so listeners run on that thread while the
   * lock is held.
   */
  private void notifyStateListeners() {
    for (NetworkStateListener nsl : stateListeners) {
      nsl.onNetworkStateChanged(state);
    }
  }

  private void startScanning() {
    // Scans happen only in keep-alive mode with wifi switched on; otherwise no receiver, timer or
    // wake lock is set up.
    if (!keepAliveWifi || !wifiManager.isWifiEnabled()) {
      return;
    }
    if (!scanning) {
      scanning = true;
      if (scanFilter == null) {
        scanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
      }
      context.registerReceiver(scanReceiver, scanFilter);
      // Removing first keeps a single scanRunnable queued. The first scan runs 30 seconds later,
      // and WifiScanRunnable then reposts itself every 30 seconds.
      handler.removeCallbacks(scanRunnable);
      handler.postDelayed(scanRunnable, 30000L);
      @SuppressWarnings("deprecation")
      long timeout = 20 * 30 * 1000;
      wakeLock.acquire(timeout);
    }
  }

  private void stopScanning() {
    // Unregistering only when registered avoids the IllegalArgumentException Android throws for an
    // unknown receiver.
    if (scanning) {
      handler.removeCallbacks(scanRunnable);
      scanning = false;
      context.unregisterReceiver(scanReceiver);
    }
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  @SuppressWarnings("deprecation")
  private void saveWifiSleepPolicy() {
    // Stores the current system setting, or the default when it is unset, for
    // restoreWifiSleepPolicy to read back.
    SharedPreferences.Editor editor = prefs.edit();
    // store old wifi sleep policy
    editor.putInt("network_wifi_policy",
       Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
          Settings.System.WIFI_SLEEP_POLICY_DEFAULT));
    editor.apply();
  }

  @SuppressWarnings("deprecation")
  private void disableWifiSleep() {
    ContentResolver resolver = context.getContentResolver();
    // If writing system settings is refused with a SecurityException, the policy stays as it was.
    try {
      // disable sleep wifi, keep wifi always on
      Settings.System.putInt(resolver,
            Settings.System.WIFI_SLEEP_POLICY,
            Settings.System.WIFI_SLEEP_POLICY_NEVER);
    } catch (SecurityException e) {
      // ignored
    }
  }

  @SuppressWarnings("deprecation")
  private void restoreWifiSleepPolicy() {
    SharedPreferences.Editor editor = prefs.edit();
    ContentResolver resolver = context.getContentResolver();
    // Falls back to WIFI_SLEEP_POLICY_DEFAULT if nothing was saved.
    try {
      // restore old wifi sleep policy
      Settings.System.putInt(resolver,
            Settings.System.WIFI_SLEEP_POLICY,
            prefs.getInt("network_wifi_policy",
            Settings.System.WIFI_SLEEP_POLICY_DEFAULT));
    } catch (SecurityException e) {
      // ignored
    }
    editor.apply();
  }

  private Completable changeNetworkStateAsync(boolean connected) {
    // Deferred: nothing runs until subscription, and the runnable then runs on the subscribing
    // scheduler.
    return Completable.fromRunnable(() -> changeNetworkState(connected));
  }

  private void changeNetworkState(boolean connected) {
    // Runs before the running check below, so the poll service may start even when the rest of the
    // method returns early.
    startPollService();
    if (SipStatus.isSipAvailable()) {
      DebugLog.log("NetworkConnection", "changeNetworkState: thread name=" + Thread.currentThread().getName());
    }

    // Unless PhoneUtils reports the app as running, nothing else happens, not even listener
    // notification.
    if (!PhoneUtils.isValnorelRunning()) {
      return;
    }

    synchronized (stateLock) {
      // Runs both before and after the transition, so the engine reacts to the run flags and to
      // the new state.
      notifyNetworkCheck();
      if (listener != null) {
        listener.runPendingCheck();
      }
      // Transitions: a loss moves CONNECTED or RECONNECTED to DISCONNECTED. A gain moves
      // NOT_CONNECTED to CONNECTED and DISCONNECTED to RECONNECTED. A gain while already connected
      // only logs and requests a network change. A loss while NOT_CONNECTED or DISCONNECTED
      // changes nothing.
      if (!connected &&
          (state.equals(NetworkState.CONNECTED) || state.equals(NetworkState.RECONNECTED))) {
        state = NetworkState.DISCONNECTED;
        logState(state.toString());
        startScanning();
        policyController.requestNetworkChange();
      } else if (connected && state.equals(NetworkState.NOT_CONNECTED)) {
        state = NetworkState.CONNECTED;
        logState(state.toString());
        logState(String.valueOf(lastNetworkType));
        // Only the first connection from NOT_CONNECTED starts the poll events service here.
        PhoneUtils.startPollEventsService();
        policyController.requestNetworkChange();
        stopScanning();
      } else if (connected && state.equals(NetworkState.DISCONNECTED)) {
        state = NetworkState.RECONNECTED;
        logState(state.toString());
        logState(String.valueOf(lastNetworkType));
        policyController.requestNetworkChange();
        stopScanning();
      } else if (connected && (state.equals(NetworkState.CONNECTED) || state.equals(NetworkState.RECONNECTED))) {
        logState(state.toString());
        logState(String.valueOf(lastNetworkType));
        policyController.requestNetworkChange();
      }
      DebugLog.log("NetworkConnection", "changeNetworkState \n"
          + "currentNetworkType=" + networkMonitor.getConnectivityInfo().getNetworkType().toString()
          + "\nstate=" + state.toString());
      notifyStateListeners();
      // State is still NOT_CONNECTED when a loss arrives before the first connection; scanning is
      // resumed in that case.
      if (state.equals(NetworkState.NOT_CONNECTED)) {
        startScanning();
      }
      // On HTC devices only, DISCONNECTED with a mobile network connected or connecting is
      // promoted to RECONNECTED. Listeners were already told DISCONNECTED, and the promotion is
      // neither logged nor announced to them.
      if (DeviceInfo2.isHtc() && state.equals(NetworkState.DISCONNECTED)
          && networkMonitor.getConnectivityInfo().hasActiveNetwork()
          && networkMonitor.getConnectivityInfo().getNetworkType() == ConnectivityMonitor.NetworkType.MOBILE
          && networkMonitor.getConnectivityInfo().isConnectedOrConnecting()) {
        state = NetworkState.RECONNECTED;
        policyController.requestNetworkChange();
        stopScanning();
      }
      notifyNetworkCheck();
    }
  }

  private void logState(String message) {
    VoipContext context = VoipContext.getInstance();
    // Writes nothing unless isFeatureThree holds. The message is framed by asterisk lines, and
    // AccountException3 is discarded so logging cannot break the state change.
    if (context.isFeatureThree()) {
      try {
        context.G1("************************************************************************************************************************");
        context.G1("***");
        context.G1("*** " + message);
        context.G1("***");
        context.G1("************************************************************************************************************************");
      } catch (AccountException3 e) {
      }
    }
  }

  private void startPollService() {
    // Only when app.startFlag is set; from Android O on, a background start must use
    // startForegroundService.
    if (app.startFlag) {
      DebugLog.log("NetworkConnection", "start PollEventsService");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        app.startForegroundService(new Intent(app, PollEventsService.class));
      } else {
        app.startService(new Intent(app, PollEventsService.class));
      }
    }
  }
}
