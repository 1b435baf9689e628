/*
 * Drives a headset's programmable button over two transports: classic Bluetooth hands-free
 * vendor-specific commands and BLE GATT. connect() waits 4 s, then runs connectClassic for method
 * 0 or 1 and connectBLE for method 2. On the classic path a "BP,INIT" command is sent and
 * BTReceiver parses the "BP" vendor events into cached fields, while a 2.5 s kill timer either
 * falls back to BLE (auto mode) or reports failure. On the BLE path the device is reached by
 * reusing an existing GATT link or by an address-filtered scan, and every read, write and
 * notification request runs through operationQueue, which handleNext drains one entry at a time as
 * GATT callbacks arrive. Every listener callback is posted to listenerHandler, and connectedState,
 * usingBLE, mUpdating and hfpDevice are shared by both paths.
 */
package com.rennotia.blueparrottsdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.we.kall.R;

import valnorel.ApiException;
import valnorel.Response2;
import valnorel.StatRequest;
import valnorel.VolleyFactory;

/**
 * Implements both public interfaces; getInstance keeps a single shared instance, so all callers
 * see the same cached headset data, listeners and transport state.
 */
class BPHeadsetImpl implements BPHeadset,BPHeadsetInt {
  /**
   * Context used for preferences, string resources, receiver registration, the stats request queue
   * and GATT connections.
   */
  protected Context mContext;

  protected static final String TAG = BPHeadsetImpl.class.getName();

  public static final String PREF_KEY_VXI_MORE_FEATURES = "pref_key_vxi_more_features";
  protected static final String PREF_KEY_VXI_LAUNCH_APP_NAME = "pref_key_vxi_launch_app_name";
  /**
   * Compared with startsWith against the button version read over BLE: "2.4" passes, while "1.9"
   * posts onConnectFailure(8) and disconnects.
   */
  protected static final String MAJOR_FIRMWARE_PARROTT_BUTTON_VERSION_SUPPORTED = "2";	// minimum supported version

  /**
   * Proximity values; the state is reset to UNKNOWN at every connect and then holds whatever
   * integer the headset last reported.
   */
  protected static final int PROXIMITY_SENSOR_UNKNOWN = -1;
  protected static final int PROXIMITY_SENSOR_ON = 1;
  protected static final int PROXIMITY_SENSOR_OFF = 2;

  /**
   * Cached headset values, filled either by classic vendor events or by BLE characteristic reads,
   * and read back by the getters.
   */
  protected String speedDialNumber;

  protected String partnerAppKey;

  protected String partnerAppName;

  protected String headsetModel;

  protected String headsetPBVersion;

  protected String macAddress;

  /**
   * 0 when disconnected or failed, 1 while connecting, 2 once ENDINIT or BLE_OPERATION_CONNECTED
   * has been handled; connected() tests for 2.
   */
  protected int connectedState = 0;

  protected int proximityState = PROXIMITY_SENSOR_UNKNOWN;

  protected String firmwareVersion = "";

  /**
   * Set by connect(method). 0 and 1 both start with classic, but only 0 lets the classic kill
   * timer fall back to BLE.
   */
  protected int connectMethod = 0;

  /**
   * Selects the transport for every mode setter, setConfigValue and disconnect. connectBLE and a
   * GATT connection set it true; connectClassic sets it false.
   */
  protected boolean usingBLE = false;

   /**
    * Singleton created lazily by getInstance.
    */
   protected static BPHeadsetInt instance;

  /**
   * Button mode as last reported by the headset: 0 to 3 map to known captions, and higher values
   * are treated as extra firmware features.
   */
  protected int mode;

  /**
   * Incremented on each GATT connection and decremented on each disconnect whose status is not
   * 133.
   */
  private static int mConnections = 0;

  /**
   * Classic timer in milliseconds; it is rearmed after every reply, so it bounds the silence
   * between replies rather than the whole exchange.
   */
  private static final int CLASSIC_CONNECT_CYCLE_TIMEOUT = 2500;

  /**
   * Button codes shared by BLE notifications (the raw UINT8 value) and classic PTT letters;
   * handleButtonEvent switches on them.
   */
  protected static final int BUTTON_UP = 0;
  protected static final int BUTTON_DOWN = 1;
  protected static final int BUTTON_TAP = 2;
  protected static final int BUTTON_DOUBLE_TAP = 3;
  protected static final int BUTTON_LONG_PRESS = 4;

  // queued BLE operation types
  private static final int BLE_OPERATION_GATT_DISCOVER_SERVICES = 1;
  /**
   * Queue entries are dispatched by handleNext; only reads, writes and service discovery wait for
   * a GATT callback before the queue advances.
   */
  private static final int BLE_OPERATION_GATT_READ = 2;
  private static final int BLE_OPERATION_GATT_WRITE = 3;
  private static final int BLE_OPERATION_GATT_ASK_NOT = 4;
  private static final int BLE_OPERATION_UPDATE_SERVER = 5;
  private static final int BLE_OPERATION_CONNECTED = 6;
  private static final int BLE_OPERATION_UPDATECOMPLETE = 7;

  private static String VXI_SERVICE =
      "95665a00-8704-11e5-960c-0002a5d5c51b";     // Descriptor for Vxi parrott located button

  /**
   * Enterprise characteristics share this prefix and end in two hex digits for the key; the
   * service itself is the prefix plus "00".
   */
  private static String ENT_SERVICE_PREFIX = "088dfe09-e428-4dc4-aba5-13113a2813";
  private static String ENT_SERVICE = ENT_SERVICE_PREFIX + "00";

  private static String VXI_CHARACTERSTIC_BUTTON_EVENT =
      "66339E60-D55A-11E5-B7CB-0002A5D5C51B"; //notification characteristic - up down tap double etc

  private static String VXI_CHARACTERISTIC_MODE =
      "8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B"; //0: Mute, 1: Speed Dial, 2: 3rd party, 3: launch app
  private static String VXI_CHARACTERISTIC_SPEEDDIAL_NUMBER =
      "A984E520-D55A-11E5-94DE-0002A5D5C51B";

  private static String VXI_CHARACTERISTIC_PARTNER_APPNAME =
      "C3356EE0-D55A-11E5-8C19-0002A5D5C51B";

  private static String VXI_CHARACTERISTIC_PARTNER_APPKEY =
      "D24B6EC0-D55A-11E5-8476-0002A5D5C51B";
  private static String VXI_CHARACTERISTIC_MODEL =
      "E068B6C0-D55A-11E5-B756-0002A5D5C51B";       //Button Model
  private static String VXI_CHARACTERISTIC_PB_VERSION =
      "F3F8A600-D55A-11E5-89FD-0002A5D5C51B";       //Parrott button version

  private static String VXI_CHARACTERISTIC_FIRMWARE_VERSION =
      "4A2B5193-640D-4398-8D4A-491EB95DC51B";

  private static String VXI_CHARACTERISTIC_PROXIMITY_STATUS_EVENT =
      "BAC38178-55ED-446B-8180-7442F7FAC51B"; // notification characteristic (1: ON, 2: OFF)

  private IntentFilter btIntentFilter;

  /**
   * Enterprise key to string value. It is cleared by connect and filled from ENTKEY events or
   * ENT_SERVICE reads, and getConfigValues hands out this same map.
   */
  protected Map<Integer, String> enterpriseData = new ArrayMap<>();

  /**
   * Created on the constructing thread, so the classic timer fires on that thread's looper.
   */
  private Handler mClassicKillOperationsHandler = new Handler();

  /**
   * Set true just before a scan and false by stopBLEScan; scan results arriving while false are
   * dropped.
   */
  private boolean scanning = false;

  private BluetoothGatt mBluetoothGatt;

  /**
   * Holds the single BLE timer, which handleNext rearms for each operation and removes on connect
   * or update completion.
   */
  private Handler mBLEKillOperationsHandler = new Handler();

  /**
   * FIFO of pending BLE operations; entries are added by the connect and mode-setting code and
   * consumed one at a time by handleNext.
   */
  private  BPHeadsetOperationQueueInt operationQueue = new  BPHeadsetOperationQueueInt();

  /**
   * True while a mode or config change is pending, which makes the kill timers report
   * onModeUpdateFailure(3) instead of onConnectFailure(10). processOperations overwrites it with
   * its kick flag.
   */
  boolean mUpdating;

  /**
   * True while handleNext has started an operation and is waiting for the callback that completes
   * it; processOperations(true) will not start a second one.
   */
  private boolean mOperationInFlight = false;

  /**
   * Headset profile proxy kept from connectClassic; every classic send uses it and
   * disconnectClassic closes it.
   */
  BluetoothHeadset mBluetoothHeadset = null;

  List<BPHeadsetListener> headsetListeners;
  protected Handler listenerHandler;

  // User timeout
  private static final int BLE_CONNECT_CYCLE_TIMEOUT = 23000;

  private BluetoothLeScanner scanner;

  /**
   * BLE timeout: drops all queued work, clears the in-flight flag, schedules disconnect and
   * reports failure according to mUpdating.
   */
  private  Runnable mBLEKillOperations = new Runnable() {
    @Override
    public void run() {

      Log.d(TAG, "Timed out - killing operations mBLEKillOperations");

        operationQueue.clear();
        mOperationInFlight = false;
      disconnect();

      listenerHandler.post(new Runnable() {
      public void run() {
      for(BPHeadsetListener l : headsetListeners) {

        if (mUpdating) {
          l.onModeUpdateFailure(3);
        } else {
          l.onConnectFailure(10);
        }
      }
      }
      });

      // Runs immediately, before the posted listener loop, so listeners already see state 0 when
      // they are called.
      setConnectedState(0);


    }
  };



  /**
   * Headset taken from the first connected HEADSET-profile device; its address is matched against
   * scan results and ACL disconnects.
   */
  private BluetoothDevice hfpDevice;

  /**
   * True when the headset name contains one of four fixed model substrings; such headsets never
   * fall back to BLE when the classic timer expires.
   */
  private boolean guaranteedClassicSupported() {
    String name = hfpDevice.getName();
    return (name.contains("B350-XT II") || name.contains("B450-XT II") || name.contains("C300-XT") || name.contains("B550-XT"));

  }


  /**
   * Classic timeout. During an update it reports onModeUpdateFailure(3) and disconnects; during a
   * connect it tries BLE in auto mode, and otherwise reports onConnectFailure(10).
   */
  private Runnable mClassicKillOperations = new Runnable() {
    @Override
    public void run() {
        // Once BLE has taken over, a leftover classic timer must not report failure or disconnect.
        if (usingBLE == true) {
            return;
        }
      Log.d(TAG, "Timed out - killing operations mClassicKillOperations");
      listenerHandler.post(new Runnable() {
        public void run() {

          if (mUpdating) {

            for (BPHeadsetListener l : headsetListeners) {
              l.onModeUpdateFailure(3);
            }
            disconnect();

          } else {

              Log.d(TAG, "mClassicKillOperations We are at 1 with connectMethod" + connectMethod + "  for device "+ hfpDevice.getName());


            if ((connectMethod == 0) && ! guaranteedClassicSupported()) { // if AUTO
              Log.d(TAG, "mClassicKillOperations 2 - calling connectBLE from mClassicKillOperations");
              connectBLE();

            } else {
              Log.d(TAG, "mClassicKillOperations 3");

              for (BPHeadsetListener l : headsetListeners) {
                l.onConnectFailure(10);
              }
              disconnect();
            }
          }
        } });
      // Runs synchronously, before the posted runnable. In the fallback case connectBLEDoIt later
      // raises the state to 1, so the order is 0 now and 1 when BLE starts.
      setConnectedState(0);
    }
  };

  /**
   * Receives ACL disconnects and vendor-specific headset events registered in initClassic. Each
   * event is "BP" followed by a name and an optional value, and every data reply rearms the
   * classic timer.
   */
  public class BTReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

      final String action = intent.getAction();
      // Only a disconnect of hfpDevice's address counts, and it tears down only when the classic
      // path is in use and fully connected.
      if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        Log.d(TAG, "ACL_DISCONNECTED doing a discconnectClassic");
        BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Log.d(TAG, "ACL_DISCONNECTED btd " + btd.getName() + btd.getAddress());
        if (btd.getAddress().equals(hfpDevice.getAddress())) {
          Log.d(TAG, "valid ACL_DISCONNECT for correct device - disconnectClassic");
          if ((usingBLE == false) && ((connected()))) {
            disconnectClassic();
          }
        } else {
          Log.d(TAG, "ACL_DISCONNECT for incorrect device - ignore");
        }
      } else if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT.equals(action)) {
        // The vendor arguments arrive as an Object array whose positions are qualifier, event name
        // and value.
        Object[] args = (Object[]) intent.getExtras().get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);

        if (args == null) {
          Log.d(TAG, "Null args for vendor specific event");
          return;
        }

        // Each present argument is turned into a string by concatenating it with "", whatever its
        // object type; absent positions stay empty.
        String qualifier = "";
        String eventName = "";
        String eventValue = "";
        if (args.length >= 1) {
          qualifier = qualifier + args[0];
        }
        if (args.length >= 2) {
          eventName = eventName + args[1];
        }
        if (args.length >= 3) {
          eventValue = eventValue + args[2];
        }
        // Events whose first argument is not "BP" are ignored.
        if (!qualifier.equals("BP")) {
          Log.w(TAG, "Unknown Qualifier :" + qualifier);
          return;
        }
        if (eventName.equals("PTT")) {
          // Lowercased so that "P" and "p" select the same PTT action.
          eventValue = eventValue.toLowerCase();
          // A letter other than p, r, d, l or t produces no button event.
          if (eventValue.equals("p"))
            handleButtonEvent(BUTTON_DOWN);
          else if (eventValue.equals("r"))
            handleButtonEvent(BUTTON_UP);
          else if (eventValue.equals("d"))
            handleButtonEvent(BUTTON_DOUBLE_TAP);
          else if (eventValue.equals("l"))
            handleButtonEvent(BUTTON_LONG_PRESS);
          else if (eventValue.equals("t"))
            handleButtonEvent(BUTTON_TAP);
        } else if (eventName.equals("S1STATE")) {
          // S1STATE only records the proximity value, while S1EVENT also notifies listeners; a
          // non-numeric value makes parseInt throw NumberFormatException.
          int v = Integer.parseInt(eventValue);
          handleProximityChangeEvent(v,false);
        } else if (eventName.equals("S1EVENT")) {
           int v = Integer.parseInt(eventValue);
          handleProximityChangeEvent(v,true);
        } else if (eventName.equals("ENDINIT") == true) {
          cancelClassicTimeout();

          setConnectedState(2);
          listenerHandler.post(new Runnable() {
            public void run() {
            for (BPHeadsetListener l : headsetListeners) {
              l.onConnect();
            }
            }
          });
        } else if (eventName.equals("ENDSTATE") == true) {
          // Reply to a "BP,STATE" request sent by a setter, which ends a classic update: a stat is
          // posted with the stored package name and listeners get onModeUpdate.
          Log.d(TAG, "ENDSTATE RECEIVED");
          cancelClassicTimeout();
          updateServerNew(partnerAppPackageNameToUpdate);
          setConnectedState(2);

          listenerHandler.post(new Runnable() {
          public void run() {
            for (BPHeadsetListener l : headsetListeners) {
              Log.d(TAG, "calling l.onModeUpdate()");
              l.onModeUpdate();
            }
          }});

        } else if (eventName.equals("MODE")) {  // Its MODE
          // Reads args[2] directly as an Integer instead of using the string eventValue, so the
          // cast assumes the headset sends the mode as an integer object.
          mode = (Integer) args[2];   // special case.. as int
          cancelClassicTimeout();
          // Removing and re-posting the timer means a new 2.5 s window starts after each reply;
          // silence after the last reply ends in mClassicKillOperations.
          setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"after getting mode");
        } else if (eventName.equals("SPEEDDIAL")) {
          speedDialNumber = eventValue;
          cancelClassicTimeout();
          setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"after getting speeddial");
        } else if (eventName.equals("APPNAME")) {
          partnerAppName = eventValue;
          cancelClassicTimeout();
          setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"after getting appname");
        } else if (eventName.equals("APPKEY")) {
          partnerAppKey = eventValue;
          cancelClassicTimeout();
          setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"after getting appkey");
        } else if (eventName.equals("MODEL")) {
          // Left-pads with zeros and keeps the last four characters: "12" becomes "000012" and
          // then "0012", and "12345" becomes "2345".
          headsetModel = "0000" + eventValue;
          headsetModel = headsetModel.substring(headsetModel.length()-4);
          cancelClassicTimeout();
          setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"after getting model");
        } else if (eventName.equals("PBVERSION")) {
          headsetPBVersion = eventValue;
          cancelClassicTimeout();
          setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"after getting pbversion");
        } else if (eventName.equals("FWVERSION")) {
          firmwareVersion = eventValue;
          cancelClassicTimeout();
          setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"after getting firmwareVersion");
        } else if (eventName.startsWith("ENTKEY")) {
          // The text after "ENTKEY" goes through Integer.decode: "ENTKEY7" gives 7, "ENTKEY0x1A"
          // gives 26 and "ENTKEY010" gives 8 (octal). Unlike the other replies, this branch does
          // not rearm the timer.
          Integer i = Integer.decode(eventName.substring(6,eventName.length()));
          enterpriseData.put(i,eventValue);
          Log.d(TAG,"eventName:" + eventName);
          Log.d(TAG,"data:" + eventValue);
        } else {
          Log.d(TAG,"eventName:" + eventName);
        }
      }
    }

  }


  /**
   * Non-null only while the receiver is registered; initClassic registers it once and exitClassic
   * clears it.
   */
  private BroadcastReceiver btReceiver = null;

  /**
   * Both Handlers bind to the constructing thread's looper, so listener callbacks run on that
   * thread.
   */
  protected BPHeadsetImpl(Context context) {
    Log.d(TAG, "Creating headset object");
    mContext = context;
    connectedState = 0;
    headsetListeners = new ArrayList<>();
    listenerHandler = new Handler();
    usingBLE = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setUpScanCallback();
    }
  }



  private ScanCallback scanCallback = null;

  /**
   * Scan results are accepted only while scanning is true and only when the advertised services
   * include VXI_SERVICE.
   */
  public void setUpScanCallback() {
    this.scanCallback = new ScanCallback() {

      @Override
      public void onScanResult(int callbackType, ScanResult result) {

        // stopScan may still deliver a result after the flag was cleared; ignoring it avoids a
        // second bleConnect.
        if (scanning == false) {
          // we race condition
          Log.d(TAG, "Scanning race condition - scanning has been ordered to stop, not scanning but still get a result");
          return;
        }

        BluetoothDevice bluetoothDevice = result.getDevice();
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
          Log.d(TAG, "Scan record is null");

        } else {
          List<ParcelUuid> services;
          services = scanRecord.getServiceUuids();
          if (services != null) {
            Log.d(TAG, "Found services" + services.size());
            for (int i = 0; i < services.size(); i++) {
              // Any device advertising the service produces progress 5, but only the one whose
              // address equals hfpDevice's is connected; the scan filter already restricts
              // scanning to that address.
              if (services.get(i).getUuid().compareTo(UUID.fromString(VXI_SERVICE)) == 0) {
                Log.d(TAG, "Found BPService on device  " + bluetoothDevice.getName());
                statusUpdate(5);
                if (bluetoothDevice.getAddress().equals(hfpDevice.getAddress())) {
                  if (scanning) {
                    // Stopping the scan before connecting keeps later results from re-entering
                    // bleConnect.
                    stopBLEScan();
                  }
                  Log.d(TAG, "About to bleConnect");
                  bleConnect(bluetoothDevice);
                }
              }
            }
          }
        }
      }
    };
  }

  /**
   * Synchronized so two threads cannot both create an instance; the context from the first call is
   * kept for the object's whole life.
   */
  static synchronized BPHeadsetInt getInstance(Context context) {
    if (instance == null) {
      instance = new BPHeadsetImpl(context);
    }
    return instance;
  }

  private static String getStringPref(Context context, String key, String defValue) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    return settings.getString(key, defValue);
  }

  private static String getVXLaunchAppName(Context context) {
    return getStringPref(context, PREF_KEY_VXI_LAUNCH_APP_NAME, "");
  }

  /**
   * Reads a JSON array of {mode, name} objects from preferences and returns the name of the first
   * entry whose mode equals position; an empty preference or a JSONException gives "Unknown".
   */
  private static String getVXMoreFeatureName(Context context, int position) {
    String rawJson = getStringPref(context, PREF_KEY_VXI_MORE_FEATURES, "");
    if (!rawJson.equals("")) {
      try {
        JSONArray jsonArray = new JSONArray(rawJson);
        for (int i = 0; i <= jsonArray.length(); i++) {
          JSONObject jsonApp = jsonArray.getJSONObject(i);
          if (jsonApp.optInt("mode", -1) == position) {
            return jsonApp.optString("name");
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return "Unknown";
  }

  @Override
  public String getMacAddress() {
    return macAddress;
  }


  @Override
  public void addListener(BPHeadsetListener listener) {
    // A listener already present is not added again, so it gets one callback per event.
    if (headsetListeners.contains(listener)) {
      Log.d(TAG,"addListener called but listener already present - has not been added ");
    } else {
      headsetListeners.add(listener);
      Log.d(TAG,"addListener - new listener added");
    }
  }

  @Override
  public void removeListener(BPHeadsetListener listener) {
    if (headsetListeners.contains(listener)) {
      headsetListeners.remove(listener);
      Log.d(TAG,"removeListener called - listener removed");
    } else {
      Log.d(TAG,"removeListener called but listener not found - could not be removed");
    }
  }



  /**
   * True only when mode is 2 and the key is exactly "sdk"; a null key returns false before the
   * mode is checked.
   */
  @Override
  public boolean sdkModeEnabled() {
      boolean flag = false;

      if (partnerAppKey == null) {
          return flag;
      }

      if (this.mode == 2 && partnerAppKey.equals("sdk")) {
          flag =  true;
      }
      else
        flag = false;

      Log.d(TAG, "sdkModeEnabled called - returning "  + flag);
      return flag;

  }



  @Override
  public int getConnectedState() {
    return connectedState;
  }

  /**
   * Synchronized because the timers, GATT callbacks and receiver can all change the state from
   * different threads.
   */
  protected synchronized void setConnectedState(int state) {

    connectedState = state;
    Log.d(TAG,"setConnectedState set to " + connectedState );
  }

  @Override
  public boolean connected() {
    return (connectedState == 2);
  }

  @Override
  public String getSpeedDialNumber() {
    return speedDialNumber;
  }

  @Override
  public String getPartnerAppKey() {
      // A null key is returned as an empty string.
      if (partnerAppKey == null)
          return "";
    return partnerAppKey;
  }

  /**
   * Looks for an app in the stored third-party app list whose key matches the headset's key under
   * compare10; without a match, or on a JSON error, it returns the name read from the headset.
   */
  @Override
  public String getPartnerAppName() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
    String name = settings.getString("pref_key_vxi_3rd_party_apps", "");
    if (!name.equals("")) {
      try {
        JSONArray jsonArray = new JSONArray(name);
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonApp = jsonArray.getJSONObject(i);
          if (partnerAppKey != null && compare10(jsonApp.optString("app_key"), partnerAppKey)) {
            return jsonApp.optString("name");
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return partnerAppName;
  }

  @Override
  public String getHeadsetModel() {
    return headsetModel;
  }

  @Override
  public String getHeadsetPBVersion() {
    return headsetPBVersion;
  }

  @Override
  public String getFirmwareVersion() {
    // A null version is returned as an empty string.
    if (firmwareVersion == null) {
      return "";
    }
    return firmwareVersion;
  }

  /**
   * Posts one callback per listener, always with argument 1; codes outside 0 to 4 are only logged.
   */
  protected void handleButtonEvent(final int status) {
    Log.d(TAG, "handleButtonEvent called - status " + status);
    listenerHandler.post(new Runnable() {
      public void run() {
        for (BPHeadsetListener l : headsetListeners) {
          switch (status) {
            case BPHeadsetImpl.BUTTON_UP:
              l.onButtonUp(1);
              break;
            case BPHeadsetImpl.BUTTON_DOWN:
              l.onButtonDown(1);
              break;
            case BPHeadsetImpl.BUTTON_TAP:
              l.onTap(1);
              break;
            case BPHeadsetImpl.BUTTON_DOUBLE_TAP:
              l.onDoubleTap(1);
              break;
            case BPHeadsetImpl.BUTTON_LONG_PRESS:
              l.onLongPress(1);
              break;
            default:
              Log.d(TAG, "Unknown button status " + status);
          }
        }
      }
    });
  }

  /**
   * Stores the status at once and notifies listeners only when notify is true, which is the case
   * for change events and not for initial state reads.
   */
  protected void handleProximityChangeEvent(int status, boolean notify) {
    Log.d(TAG, "handleProximityChangeEvent called  " + notify);
    proximityState = status;
    if (notify == true) {
      listenerHandler.post(new Runnable() {
        public void run() {
          for (BPHeadsetListener l : headsetListeners) {
            l.onProximityChange(status);
          }
        }
      });
    }
  }

    /**
     * POSTs bdaddr, mode and platform, plus app_id for mode 2 only, and ignores both the response
     * and errors. On BLE the queue is advanced here, since no GATT callback follows this
     * operation.
     */
    protected void updateServerNew(String pkg) {

        Log.d(TAG, "in updateServerNew()" + pkg);

        HashMap<String, String> params = new HashMap<>();
        params.put("bdaddr", macAddress);
        params.put("mode", "" + getMode());
        params.put("platform", "android");
        if (getMode() == 2) {
            params.put("app_id", pkg);
        }

        String connectURL = API_VXI_ADD_STAT;
        JSONObject parameters = new JSONObject(params);

        // 1 = POST
        StatRequest statReq = new StatRequest(1, connectURL, parameters,
                new Response2.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response2.ErrorListener() {
            @Override
            public void onErrorResponse(ApiException error) {
            }
        });

        VolleyFactory.createDefaultQueue(mContext).add(statReq);

        if (usingBLE) {
            handleNext("updateServer");
        }
    }

    /**
     * Endpoint that receives the stat POST from updateServerNew.
     */
    protected static final String API_VXI_ADD_STAT = "https://api.stats.example/api/add_vxi_stat";

  /**
   * Returns "Unavailable" when not connected, a resource caption for modes 0 to 3, and a fixed
   * feature text for any other mode.
   */
  @Override
  public String getModeCaption() {
    // default
    String caption = "Unavailable";
    if (connected()) {
      switch (mode) {
        case 0:
          caption = mContext.getResources()
              .getString(R.string.parrott_button_caption_mute);
          break;
        case 1:
          caption = mContext.getResources()
              .getString(R.string.parrott_button_caption_speed_dial);
          break;
        case 2:
          caption = mContext.getResources()
              .getString(R.string.parrott_button_caption_third_party_application);
          break;
        case 3:
          caption = mContext.getResources()
              .getString(R.string.parrott_button_caption_launch_an_application);
          break;
        default:
          caption = "Firmware Feature Enabled";
          break;
      }
    }
    return caption;
  }

  /**
   * Does not check the connection. Modes 2 and 3 share one description, and any other mode keeps
   * "More ".
   */
  String getModeDescription() {
    // default
    String modeDescription = "More ";
    switch (mode) {
      case 0:
        modeDescription = mContext.getResources()
            .getString(R.string.parrott_menu_option_description_mute);
        break;
      case 1:
        modeDescription = mContext.getResources()
            .getString(R.string.parrott_menu_option_description_speed_dial);
        break;
      case 2:
        modeDescription = mContext.getResources()
            .getString(R.string.parrott_menu_option_description_apps);
        break;
      case 3:
        modeDescription = mContext.getResources()
            .getString(R.string.parrott_menu_option_description_apps);
        break;
      default:
        break;
    }
    return modeDescription;
  }

  /**
   * Mode 1 includes the speed dial number, mode 2 the name from getPartnerAppName, mode 3 the
   * launch app name stored in preferences, and other modes a name looked up in the more-features
   * preference.
   */
  @Override
  public String getSelectedDescription() {
    String retstr = "Parrott Button Not Connected";
    if (connected()) {
      switch (mode) {
        case 0:
          retstr = mContext.getResources()
              .getString(R.string.parrott_menu_option_selected_mute);
          break;
        case 1:
          retstr = mContext.getResources()
              .getString(R.string.parrott_menu_option_selected_speed_dial, getSpeedDialNumber());
          break;
        case 2:
          retstr = mContext.getResources()
              .getString(R.string.parrott_menu_option_selected_app, getPartnerAppName());
          break;
        case 3:
          String launchApp = getVXLaunchAppName(mContext);
          String openApp = mContext.getResources()
              .getString(R.string.parrott_menu_option_selected_app, launchApp);
          retstr = openApp;
          break;
        default:
          retstr = getVXMoreFeatureName(mContext, mode);
          break;
      }
    }
    return retstr;
  }

  /**
   * Auto mode: classic first, with BLE as the fallback.
   */
  @Override
  public void connect() {
    connect(0);
  }

  /**
   * Clears enterprise data, proximity and firmware version, and sets state 1 unless already
   * connected. After 4 s, method 0 or 1 runs connectClassic and 2 runs connectBLE; any other value
   * does nothing.
   */
  @Override
  public void connect(int method) {
    connectMethod = method;

    // reset our data
    enterpriseData.clear();
    proximityState = PROXIMITY_SENSOR_UNKNOWN;
    firmwareVersion = "";
    if (!(connectedState == 2)) {
        setConnectedState(1);
    }


    Log.d(TAG,"connect called with connectMethod " + method);

    listenerHandler.postDelayed(new Runnable() {
      public void run() {
        switch (method) {
          case 0:
          case 1:
            connectClassic();
            break;
          case 2:
            Log.d(TAG,"fail reason - calling connectBLE from connect()");
            connectBLE();
            break;
          default:
            break;

        }
      }
    }, 4000);
  }




  /**
   * After 1 s the transport is chosen from usingBLE as it is when the runnable runs, not when
   * disconnect was called.
   */
  @Override
  public void disconnect() {
    listenerHandler.postDelayed(new Runnable() {
      public void run() {


          Log.v(TAG, "Disconnecting in handler");

          if (usingBLE) {
              disconnectBLE();
          } else {
              Log.d(TAG,"in BPHeadsetImpl disconnect()");

              disconnectClassic();

          }
      }
    }, 1000);

  }

  /**
   * Uses the same partner-app path as setPartnerAppMode with key "sdk", over whichever transport
   * is active.
   */
  @Override
  public void enableSDKMode() {
    if (usingBLE) {
      enableSDKModeBLE();
    } else {
      enableSDKModeClassic();
    }
  }


  /**
   * Disabling SDK mode means setting mute mode on the button.
   */
  @Override
  public void disableSDKMode() {
    if (usingBLE) {
      setMuteModeBLE();   // Same thing as far as Button is concerned
    } else {
      setMuteModeClassic();   // Same thing as far as Button is concerned
    }
  }


  @Override
  public void setConfigValue(Integer key, String value) {


      if(usingBLE) {

        // The key is zero-padded to two hex digits and appended to the shared prefix. For
        // example, key 7 becomes ENT_SERVICE_PREFIX + "07". Values of 256 or more give three
        // digits.
        String formattedKey = ENT_SERVICE_PREFIX + String.format("%02x",key);

        operationQueue.addOperation(BLE_OPERATION_GATT_WRITE, ENT_SERVICE, formattedKey, value);
        operationQueue.addOperation(BLE_OPERATION_GATT_READ, ENT_SERVICE, formattedKey);
        operationQueue.addOperation(BLE_OPERATION_UPDATECOMPLETE);
        // kick=true only starts the queue if nothing is in flight; otherwise the running chain
        // reaches these entries.
        processOperations(true);

      } else {
        mUpdating = true;
        setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"setEntKey" + key);

        mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
            "BP,ENTKEY" + key + "," + value);
        // Asks for the state dump whose ENDSTATE reply ends the update and cancels the timer.
        mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
            "BP,STATE");
      }



  }




  @Override
  public Map<Integer,String> getConfigValues() {
    return enterpriseData;
  }


  @Override
  public String getConfigValue(Integer key) {
    return enterpriseData.get(key);
  }

  @Override
  public void setMuteMode() {
    if (usingBLE) {
      setMuteModeBLE();
    } else {
      setMuteModeClassic();
    }
  }

  @Override
  public void setSpeedDialMode(String destination) {
    if (usingBLE) {
      setSpeedDialModeBLE(destination);
    } else {
      setSpeedDialModeClassic(destination);
    }
  }


  @Override
  public void setPartnerAppMode(String appKey, String name, String packageName) {
    Log.d("BPHeadsetImpl","setPartnerAppMode " + name + ":" + packageName);
    if (usingBLE) {
      setPartnerAppModeBLE(appKey,name,packageName);
    } else {
      setPartnerAppModeClassic(appKey,name,packageName);
    }
  }


  @Override
  public void setLaunchAppMode() {
    if (usingBLE) {
      setLaunchAppModeBLE();
    } else {
      setLaunchAppModeClassic();
    }
  }

  @Override
  public void setOtherMode(int mode) {
    if (usingBLE) {
      setOtherModeBLE(mode);
    } else {
      setOtherModeClassic(mode);
    }
  }



  @Override
  public int getProximityState() {
    return proximityState;
  }



  @Override
  public void statusUpdate(final int progressCode) {
    listenerHandler.post(new Runnable() {
    public void run() {
      for(BPHeadsetListener l : headsetListeners) {
        l.onConnectProgress(progressCode);
      }
    }
    });
  }

  // Convenience function
  @Override
  public void whatsHappening(String str) {
    Toast.makeText(mContext,str, Toast.LENGTH_SHORT).show();
  }



  @Override
  public int getMode() {
      return mode;
  }

  /**
   * Classic connect: get the headset profile proxy, take the first connected headset, reject names
   * on a firmware list, then register the receiver, arm the timer and send "BP,INIT".
   */
  private void connectClassic() {

    cancelClassicTimeout();

    Log.d(TAG, "In connectClassic()");

    // Below KitKat, classic connection fails at once with code 1.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      listenerHandler.post(new Runnable() {
      public void run() {
      for (BPHeadsetListener l : headsetListeners) {
        l.onConnectFailure(1);
      }
      }});
      return;
    }

      usingBLE = false;

      mUpdating = false;
      final BluetoothAdapter btAdapter;

      btAdapter = BluetoothAdapter.getDefaultAdapter();
      // A missing or disabled adapter reports code 2.
      if ((btAdapter != null) && (btAdapter.isEnabled())) {

        btAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
          @Override
          public void onServiceDisconnected(int profile) {
            setConnectedState(0);
            listenerHandler.post(new Runnable() {
            public void run() {
            for (BPHeadsetListener l : headsetListeners) {
              l.onConnectFailure(9);
            }
            }});
          }

          @Override
          public void onServiceConnected(int profile, BluetoothProfile proxy) {

            // Cleared so that a run finding no headset does not keep a proxy from an earlier
            // connection.
            mBluetoothHeadset = null;
            boolean set = false;
            Log.d(TAG, "In onServiceConnected()");
            Log.d(TAG, "getConnectedDevices()" + proxy.getConnectedDevices().size());
            // take the first connected headset
            for (final BluetoothDevice d : proxy.getConnectedDevices()) {
              if (profile == BluetoothProfile.HEADSET) {
                statusUpdate(2);
                hfpDevice = d;
                macAddress = d.getAddress();
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                set = true;
                break;
              }
            }
            // No connected headset gives code 5 and state 0.
            if (!set) {
              Log.d(TAG, "No headset Found in Proxy");
              setConnectedState(0);
              listenerHandler.post(new Runnable() {
                                     public void run() {
              for (BPHeadsetListener l : headsetListeners) {
                l.onConnectFailure(5);
              }
              }});
            } else {
              // Exact name matches on this list need new firmware and fail with code 7.
              List<String> badList = new ArrayList<String>();
              badList.add("Vxi Redline");
              badList.add("Redline");
              badList.add("VXi B350-XT ver. 1.0");
              badList.add("VXi B350-XT ver. X801p");
              badList.add("VXi B350-XT ver. 2.0");
              badList.add("VXi B350-XT ver. 2.1");
              badList.add("VXi B350-XT ver. 2.2");
              badList.add("B350v23");
              badList.add("B350v24");
              badList.add("B350v25");
              badList.add("B350v26");
              badList.add("B350v27");
              badList.add("B350v28");
              badList.add("B350v29");
              if (badList.contains(hfpDevice.getName())) {
                // check for device needs update
                Log.d(TAG, "Headset needs new firmware");
                setConnectedState(0);
                listenerHandler.post(new Runnable() {
                public void run() {
                for (BPHeadsetListener l : headsetListeners) {
                  l.onConnectFailure(7);
                }
                }});
              } else {
                Log.d(TAG, "About to connect using BT Classic");
                statusUpdate(8);
                // The receiver is registered and the timer armed before "BP,INIT" is sent, so
                // neither the replies nor a silent headset are missed.
                initClassic();
                setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"connectClassic() onServiceConnected");
                Boolean b = mBluetoothHeadset
                    .sendVendorSpecificResultCode(hfpDevice, "+ANDROID", "BP,INIT");
                Log.d(TAG, "VSP init Sent = " + b);
              }
            }
          }
        }, BluetoothProfile.HEADSET);
      } else {
        setConnectedState(0);
        // Bluetooth not enabled.

        listenerHandler.post(new Runnable() {
        public void run() {
        for (BPHeadsetListener l : headsetListeners) {
          l.onConnectFailure(2);
        }
        }});
      }



  }


  /**
   * Unregisters the receiver, sets state 0, notifies onDisconnect and closes the headset proxy.
   */
  public void disconnectClassic() {
      exitClassic();
      Log.d(TAG,"About to disconnect from classic");

    setConnectedState(0);
    listenerHandler.post(new Runnable() {
    public void run() {
    for (BPHeadsetListener l : headsetListeners) {
      l.onDisconnect();
    }
    }
    });
    // The proxy is released only here, which is why the classic path keeps mBluetoothHeadset open
    // for the whole session.
    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);


  }

  /**
   * mUpdating is set even when the call fails because the headset is not connected.
   */
  public void enableSDKModeClassic() {
    mUpdating = true;
      if (!(connected())) {

        listenerHandler.post(new Runnable() {
        public void run() {
        for (BPHeadsetListener l : headsetListeners) {
          l.onModeUpdateFailure(1);
        }
        }});
        return;
      }

      setPartnerAppMode("sdk", "sdk", mContext.getApplicationContext().getPackageName());

      }


  /**
   * Removing before posting leaves at most one pending classic timeout; the description is only a
   * label.
   */
  private void setClassicTimeout(long delay, String desc) {
    mClassicKillOperationsHandler.removeCallbacks(mClassicKillOperations);
    mClassicKillOperationsHandler.postDelayed(mClassicKillOperations,delay);

  }

  private void cancelClassicTimeout() {
    mClassicKillOperationsHandler.removeCallbacks(mClassicKillOperations);
  }

  /**
   * Each classic setter sends its MODE and data commands, then "BP,STATE"; the ENDSTATE reply or
   * the timer ends the update.
   */
  public void setMuteModeClassic() {
    mUpdating = true;
    setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"mutemodeclassic");

    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID", "BP,MODE,0");
    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID", "BP,STATE");

    }



  public void setSpeedDialModeClassic(String number) {

    mUpdating = true;

    setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"setSpeedDialModeClassic");

    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID", "BP,MODE,1");
    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
        "BP,SPEEDDIAL," + trimForClassic(number));

    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
        "BP,STATE");


    }

  /**
   * Classic values are cut to 20 characters: a 25-character number keeps its first 20.
   */
  private String trimForClassic(String st) {
    st = st.substring(0, Math.min(st.length(), 20));
    return st;
  }

  /**
   * True when st2 starts with the first nine characters of st1: "abcdefghijk" becomes "abcdefghi"
   * and matches "abcdefghiZZ". An empty st1 matches any st2.
   */
  private boolean compare10(String st1, String st2) {
    st1 = st1.substring(0, Math.min(9, st1.length()));

    return st2.startsWith(st1);
  }



  /**
   * Package reported in the stat at ENDSTATE; only setPartnerAppModeClassic sets it, so later
   * updates report the last partner package.
   */
  String partnerAppPackageNameToUpdate = "";


  public void setPartnerAppModeClassic(String appKey, String partnerAppName,
                                       String partetnerAppPackageName) {

    mUpdating = true;

    setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"setPartnerAppModeClassic");

    partnerAppPackageNameToUpdate = partetnerAppPackageName;
    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID", "BP,MODE,2");
    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
        "BP,APPNAME," + trimForClassic(partnerAppName));
    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
        "BP,APPKEY," + trimForClassic(appKey));

    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
        "BP,STATE");


  }



  public void setLaunchAppModeClassic() {

    mUpdating = true;

    setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"setLaunchAppModeClassic");


    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID", "BP,MODE,3");
    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
          "BP,STATE");

    }

  public void setOtherModeClassic(int newMode) {

    mUpdating = true;

    setClassicTimeout(CLASSIC_CONNECT_CYCLE_TIMEOUT,"setOtherModeClassic");


    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
        "BP,MODE," + newMode);
    mBluetoothHeadset.sendVendorSpecificResultCode(hfpDevice, "+ANDROID",
        "BP,STATE");

  }


  /**
   * Registers once for vendor events in the filter's company-ID category and for ACL disconnects;
   * later calls reuse the existing receiver.
   */
  private void initClassic() {

    Log.d(TAG, "in initClassic");

    if (btReceiver == null) {
      btReceiver = new BTReceiver();
      btIntentFilter = new IntentFilter();
      btIntentFilter.addCategory(
          "android.bluetooth.headset.intent.category.companyid.224");
      btIntentFilter.addAction(
          BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
      btIntentFilter.addAction(
          BluetoothDevice.ACTION_ACL_DISCONNECTED);

      mContext.registerReceiver(btReceiver, btIntentFilter);
    }
  }

  /**
   * Unregistering a receiver that is not registered throws IllegalArgumentException; it is caught,
   * and btReceiver then keeps its current value.
   */
  private void exitClassic() {

    Log.d(TAG, "in exitClassic");
      try {
          mContext.unregisterReceiver(btReceiver);
          btReceiver = null;
      } catch(IllegalArgumentException e) {
          e.printStackTrace();
      }
  }





  /**
   * Finds the headset through the profile proxy, rejects names on the firmware list, and then
   * reuses an existing GATT link (progress 3) or scans (progress 4).
   */
  public synchronized void connectBLEDoIt() {

    statusUpdate(1);

    // Below Lollipop, BLE connection fails with code 11.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

      listenerHandler.post(new Runnable() {
      public void run() {
      for (BPHeadsetListener l : headsetListeners) {
        l.onConnectFailure(11);
      }
      }});
      return;
    }

    setConnectedState(1);

    // Ends any scan still running from an earlier attempt before starting a new one.
    stopBLEScan();

    final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    if ((btAdapter != null) && (btAdapter.isEnabled())) {


      btAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceDisconnected(int profile) {
          setConnectedState(0);
          listenerHandler.post(new Runnable() {
          public void run() {
          for (BPHeadsetListener l : headsetListeners) {
            l.onConnectFailure(9);
          }
          }});
        }


        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
          hfpDevice = null;
          boolean set = false;
          // take the first connected headset
          for (final BluetoothDevice d : proxy.getConnectedDevices()) {
            if (profile == BluetoothProfile.HEADSET) {
              statusUpdate(2);
              hfpDevice = d;
              set = true;
              break;
            }
          }
          if (!set) {
            setConnectedState(0);
            listenerHandler.post(new Runnable() {
            public void run() {
            for (BPHeadsetListener l : headsetListeners) {
              l.onConnectFailure(5);
            }
            }});
          } else {


            List<String> badList = new ArrayList<String>();
            badList.add("Vxi Redline");
            badList.add("Redline");
            badList.add("VXi B350-XT ver. 1.0");
            badList.add("VXi B350-XT ver. X801p");
            badList.add("VXi B350-XT ver. 2.0");
            badList.add("VXi B350-XT ver. 2.1");
            badList.add("VXi B350-XT ver. 2.2");
            badList.add("B350v23");
            badList.add("B350v24");
            badList.add("B350v25");
            badList.add("B350v26");
            badList.add("B350v27");
            badList.add("B350v28");
            badList.add("B350v29");

            if (badList.contains(hfpDevice.getName())) {
              // check for device needs update
              Log.d(TAG, "Headset needs new firmware");
              setConnectedState(0);
              listenerHandler.post(new Runnable() {
              public void run() {
              for (BPHeadsetListener l : headsetListeners) {
                l.onConnectFailure(7);
              }
              }});

            } else {
              if (connectByReuse(hfpDevice)) {
                statusUpdate(3);
              } else {
                statusUpdate(4);
                connectByScanning();
              }

            }

          }
          // Unlike the classic path, this proxy is closed straight away, because BLE only needs
          // hfpDevice's address.
          btAdapter.closeProfileProxy(profile, proxy);
        }


      }, BluetoothProfile.HEADSET);

    } else {
      setConnectedState(0);
      // Bluetooth not enabled.

      listenerHandler.post(new Runnable() {
      public void run() {
      for (BPHeadsetListener l : headsetListeners) {
        l.onConnectFailure(2);
      }
      }});

    }

  }

  /**
   * Searches the devices already connected over GATT for hfpDevice's address; on a match it
   * cancels the BLE timer and connects to that device object without scanning.
   */
  private boolean connectByReuse(BluetoothDevice hfpDevice) {

    BluetoothManager bm = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
    if (bm == null) {
      Log.d(TAG, "bm is NULL !");
      return false;
    }

    List<BluetoothDevice> devices = bm.getConnectedDevices(BluetoothProfile.GATT);

    Log.d(TAG, "Devices found " + devices.size());
    for (int i = 0; i < devices.size(); i++) {
      if (devices.get(i).getAddress().equals(hfpDevice.getAddress())) {
        Log.d(TAG, "Connecting to already connected device  " + devices.get(i).getName());
        mBLEKillOperationsHandler.removeCallbacks(mBLEKillOperations);
        bleConnect(devices.get(i));
        return  true;

      }
    }
    return false;
  }

  /**
   * Timeline: the 23 s kill timer is armed at 0 s, the low-latency scan filtered on hfpDevice's
   * address starts at 2 s and stops at 20 s, and the connection fails at 23 s unless a queued
   * operation has rearmed or cancelled the timer.
   */
  private void connectByScanning() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      stopBLEScan();

      // Armed before the scan starts, so a headset that is never found still ends in
      // mBLEKillOperations.
      mBLEKillOperationsHandler.postDelayed(mBLEKillOperations,BLE_CONNECT_CYCLE_TIMEOUT);

      scanning = true;

      final ScanSettings.Builder builder = new ScanSettings.Builder();

      builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

      final ScanSettings scanSettings = builder.build();

      final List<ScanFilter> scanFilters = new ArrayList<>();

      Log.d(TAG, "Creating filter for device " + hfpDevice.getAddress());
      scanFilters.add(new ScanFilter.Builder().setDeviceAddress(hfpDevice.getAddress()).build());

      scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();

      (new Handler(Looper.getMainLooper())).postDelayed(
          new Runnable() {
            @Override
            public void run() {
              Log.d(TAG, "starting scan");


              try
              {
                Log.d(TAG, "Scan in the trycatch");
                // startScan throws IllegalStateException when the adapter is off; that case
                // reports code 2 and clears the flag.
                scanner.startScan(scanFilters, scanSettings, scanCallback);
              }
              catch (java.lang.IllegalStateException e)
              {
                Log.d(TAG, "Catch in the trycatch");
                scanning = false;
                listenerHandler.post(new Runnable() {
                public void run() {
                for (BPHeadsetListener l : headsetListeners) {
                  l.onConnectFailure(2);
                }
                }});
                return;
              }


            }
          }, 2000);

      final int LONG_SCAN_PERIOD = 20000;

      (new Handler(Looper.getMainLooper())).postDelayed(
          new Runnable() {
            @Override
            public void run() {
              try {
                Log.d(TAG,"stopScan in the trycatch");
                // Stops the scan at 20 s but leaves scanning as it is unless an exception is
                // thrown.
                scanner.stopScan(scanCallback);
              }
              catch (java.lang.IllegalStateException e)
              {
                Log.d(TAG,"Catch in the trycatch for stopscan");
                scanning = false;
              }

            }
          }, LONG_SCAN_PERIOD);
    }
  }

  /**
   * The flag is cleared before stopScan so that results arriving late are rejected by the
   * callback.
   */
  private void stopBLEScan() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

      scanning = false;

      try {
        if (scanner != null) {
          Log.d(TAG, "Scanner is not null so calling stopscan");
          scanner.stopScan(scanCallback);
        } else {
          Log.d(TAG, "Scanner was null so not calling stopscan");

        }
      } catch (Exception e) {
        Log.d(TAG, "Something went wrong doing stopBLEScan");
      }
    }
  }

  /**
   * Returns early when already connected, closes any previous GATT client, then opens a new one
   * with mGattCallback; it returns true on every path.
   */
  private boolean bleConnect(BluetoothDevice device) {

    Log.d(TAG,"in bleConnect");

    if (connectedState == 2) {
      Log.d(TAG, "Kill asked to connect but already connectedin bleConnect  - current state is " + connectedState);
      return true;
    }

    if (mBluetoothGatt != null) {
      Log.d(TAG,"kill mBluetooth gatt is not null killing");
      // The old client is disconnected and closed so that its callbacks cannot mix with those of
      // the new connection.
      mBluetoothGatt.disconnect();
      if (mBluetoothGatt != null) {
        mBluetoothGatt.close();
      }
    }

    statusUpdate(6);

   try {

      Log.d(TAG,"About to do bluetoothGatt connect");

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        Log.d(TAG,"About to do bluetoothGatt connect using new API " + " M");
        // From API 23 the public four-argument connectGatt is used with autoConnect false.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback, 2);
      }
      else {
        // LE transport is only reachable through reflection before API 23
        try {
          Method connectGattMethod = device.getClass().getDeclaredMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class, int.class);
          Field TRANSPORT_LE = device.getClass().getDeclaredField("TRANSPORT_LE");
          int value = TRANSPORT_LE.getInt(null);
          Log.d(TAG, "Transport is " + value);
          // Before API 23 the hidden four-argument method is found by reflection and called with
          // autoConnect true.
          mBluetoothGatt = (BluetoothGatt) (connectGattMethod.invoke(device, mContext, true, mGattCallback, 2));
        } catch(NoSuchMethodException|InvocationTargetException e) {
          e.printStackTrace();
          Log.d(TAG,"No Such Method");
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
          Log.d(TAG,"NoSuchFieldException");
        }
      }


    } catch (IllegalAccessException e) {
      Log.d(TAG,"IllegalAccessException");
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Fails with onModeUpdateFailure(1) when there is no GATT client or no completed connection.
   */
  public void enableSDKModeBLE() {
      if (mBluetoothGatt == null || !(connected())) {

          listenerHandler.post(new Runnable() {
          public void run() {
          for (BPHeadsetListener l : headsetListeners) {
            l.onModeUpdateFailure(1);
          }
          }});
        return;
      }
      setPartnerAppMode("sdk", "sdk",
              mContext.getApplicationContext().getPackageName());
    }

  public void disableSDKModeBLE() {
    setMuteModeBLE();
  }


  /**
   * Mode setters pass true: the queue starts only when nothing is in flight, and otherwise the
   * running chain picks up the new entries. The connect path passes false, which always starts the
   * queue.
   */
  private synchronized void processOperations(boolean kick) {

    mUpdating = kick;
    if (kick && mOperationInFlight) {
      return;
    }
    handleNext("processOperations");

  }

  /**
   * Takes the next operation and rearms the 23 s timer for it; with an empty queue,
   * mOperationInFlight becomes false and the timer stays cancelled.
   */
  private synchronized void handleNext(String source) {

    mBLEKillOperationsHandler.removeCallbacks(mBLEKillOperations);

    BPHeadsetOperationQueueInt.BLEOperation operation = operationQueue.poll();
    mOperationInFlight = (operation != null);
    if (operation != null) {

        mBLEKillOperationsHandler.postDelayed(mBLEKillOperations, BLE_CONNECT_CYCLE_TIMEOUT);

      Log.d(TAG,"VXiReadWrite HandleNext found operation of type " + operation.getOperationType());

      switch (operation.getOperationType()) {

        case BLE_OPERATION_GATT_DISCOVER_SERVICES:
          // Completion arrives in onServicesDiscovered, which queues the reads and advances.
          mBluetoothGatt.discoverServices();
          break;

        case BLE_OPERATION_GATT_READ:
          requestCharacteristicValue(operation.getServiceUuid(),
              operation.getCharacteristicUuid());
          break;

        case BLE_OPERATION_GATT_WRITE:


          // A string value goes through the string write, truncated to 20 characters; otherwise
          // the integer value is written as UINT8.
          if (operation.getStringValue() != null) {
             writeCharacteristic(operation.getServiceUuid(), operation.getCharacteristicUuid(), operation.getStringValue());
          } else {
            writeCharacteristic(operation.getServiceUuid(), operation.getCharacteristicUuid(),Integer.valueOf(operation.getIntValue()));
          }


          break;

        case BLE_OPERATION_GATT_ASK_NOT:

          // askfornot advances the queue itself, since enabling local notification produces no
          // callback.
          askfornot(operation.getServiceUuid(), operation.getCharacteristicUuid());
          break;

        case BLE_OPERATION_UPDATE_SERVER:
          updateServerNew(operation.getStringValue());
          break;

        case BLE_OPERATION_CONNECTED:

          // Only logs the enterprise entries collected so far.
          getAllEnterpriseData();

          setConnectedState(2);

          // We're guaranteed to be connected - so we can stop the timer
          mBLEKillOperationsHandler.removeCallbacks(mBLEKillOperations);

          listenerHandler.post(new Runnable() {
          public void run() {
          for (BPHeadsetListener l : headsetListeners) {
            Log.d(TAG,"BLE_OPERATION_CONNECTED calling l.onConnect");
            l.onConnect();
          }
          }});

          // Entries queued after CONNECTED, such as a setter called early, continue without
          // waiting for any callback.
          handleNext("connected");
          break;
        case BLE_OPERATION_UPDATECOMPLETE:
          Log.d(TAG,"should be calling onModeUpdate");

          // The update is complete - so we can stop the timer
          mBLEKillOperationsHandler.removeCallbacks(mBLEKillOperations);


          listenerHandler.post(new Runnable() {
          public void run() {
          for (BPHeadsetListener l : headsetListeners) {
            Log.d(TAG,"calling l.onModeUpdate");
            l.onModeUpdate();
          }
          }});

          // Advances synchronously; an empty queue ends the chain with mOperationInFlight false.
          handleNext("updatecomplete");

          break;
      }
    }
  }


  /**
   * Truncates to 20 characters: a 24-character app name is written as its first 20. If the client,
   * service or characteristic is missing, it returns without advancing, so only the kill timer
   * ends the queue.
   */
  private void writeCharacteristic(String serviceUuid, String characteristicUuid, String valueToWrite) {

    valueToWrite = valueToWrite.substring(0, Math.min(valueToWrite.length(), 20));

    BluetoothGattService mModeService = null;
    BluetoothGattCharacteristic mModeCharacteristic = null;

    if (mBluetoothGatt == null) {
      Log.w(TAG, "No GATT connection for " + characteristicUuid);
      return;
    }
    mModeService = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
    if (mModeService == null) {
      Log.w(TAG, "BLE Service not found " + serviceUuid);
      return;
    }
    mModeCharacteristic = mModeService
        .getCharacteristic(UUID.fromString(characteristicUuid));
    if (mModeCharacteristic == null) {
      Log.w(TAG, "Characteristic " + characteristicUuid + " not found");
      return;
    }
    mModeCharacteristic.setValue(valueToWrite);
    if (!mBluetoothGatt.writeCharacteristic(mModeCharacteristic)) {
      Log.w(TAG, "VXiReadWrite FAILED to write mode characteristic try again " + characteristicUuid + " with value "+ valueToWrite);
    } else {
      Log.w(TAG, "VXiReadWrite complete");
    }

  }

  /**
   * Writes the value as one unsigned byte at offset 0; a missing client or service returns without
   * advancing the queue.
   */
  private void writeCharacteristic(String serviceUuid, String characteristicUuid, Integer valueToWrite) {

    if (mBluetoothGatt == null) {
      Log.w(TAG, "No GATT connection for " + characteristicUuid);
      return;
    }

    BluetoothGattService mModeService = null;
    BluetoothGattCharacteristic mModeCharacteristic = null;

    mModeService = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
    if (mModeService == null) {
      Log.w(TAG, "BLE Service not found " + serviceUuid);
      return;
    }
    mModeCharacteristic = mModeService
        .getCharacteristic(UUID.fromString(characteristicUuid));
    mModeCharacteristic.setValue(valueToWrite,BluetoothGattCharacteristic.FORMAT_UINT8,0);
    if (!mBluetoothGatt.writeCharacteristic(mModeCharacteristic)) {
      Log.w(TAG, "VXiReadWrite Failed  " + characteristicUuid );
    } else {
      Log.w(TAG, "VXiReadWrite Success characteristic" + characteristicUuid + "  " + valueToWrite);
    }

  }


  /**
   * A missing characteristic advances the queue here, because no read callback will follow. A
   * missing service or a refused read returns false without advancing.
   */
  private boolean requestCharacteristicValue(String serviceUuid, String characteristicUuid) {

    BluetoothGattService mModeService = null;
    BluetoothGattCharacteristic mModeCharacteristic = null;

    mModeService = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
    if (mModeService == null) {
      Log.w(TAG, "Service not found " + serviceUuid);
      return false;
    }
    mModeCharacteristic = mModeService
        .getCharacteristic(UUID.fromString(characteristicUuid));
    if (mModeCharacteristic == null) {
      Log.d(TAG, "Characteristic " + characteristicUuid + " not found");
      handleNext("Characteristic " + characteristicUuid + " not found");
      return false;
    } else {
      if (!mBluetoothGatt.readCharacteristic(mModeCharacteristic)) {
        Log.w(TAG, "Failed to request read of characteristic " + characteristicUuid);
        return false;
      } else {
        Log.v(TAG, "Request successful to read characteristic");
        return true;
      }
    }
  }

  /**
   * Turns on local notification delivery for the characteristic and advances the queue whether or
   * not that succeeded.
   */
  private void askfornot(String serviceUuid, String characteristicUuid) {

    Log.d(TAG,"Ready to askfornot " + characteristicUuid);
    BluetoothGattService mService = null;
    BluetoothGattCharacteristic mCharacteristic = null;

    mService = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
    if (mService == null) {
      Log.w(TAG, "Custom BLE Service not found");
      return;
    }
    mCharacteristic = mService
        .getCharacteristic(UUID.fromString(characteristicUuid));

    if (mCharacteristic == null) {
      Log.d(TAG, "Characteristic " + characteristicUuid + " not found");
      handleNext("Characteristic " + characteristicUuid + " not found");
      return;
    }

      boolean success = false;
      success = mBluetoothGatt.setCharacteristicNotification(mCharacteristic, true);
      if (!success) {
        Log.w(TAG, "Failed to set notification on  characteristic " + characteristicUuid);
      } else {
        Log.w(TAG, "Success in setting notitification on characteristic" + characteristicUuid);

      }
      handleNext("askfornot");
    }

  /**
   * Drives the BLE state machine: connection changes start discovery or tear down, and read and
   * write completions call handleNext to keep the queue moving.
   */
  private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      Log.i(TAG, "onConnectionStateChange newState is " + newState);

      if (newState == BluetoothProfile.STATE_CONNECTED) {
        // Marks BLE as the transport, replaces any queued work with a single service discovery and
        // starts it with kick=false.
        usingBLE = true;
        mConnections++;
        Log.i(TAG, "Connected to GATT server. with status " + status);
          macAddress = gatt.getDevice().getAddress();
        statusUpdate(7);
        operationQueue.clear();
        operationQueue.addOperation(BLE_OPERATION_GATT_DISCOVER_SERVICES);
        processOperations(false);
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

        // A disconnect with status 133 is ignored, leaving the state, the listeners and the GATT
        // client as they are.
        if (status == 133) {
          Log.d(TAG,"Status 133 - Ignoring Disconnect");
        } else {

          mConnections--;
          Log.i(TAG, "Disconnected from GATT server. with status " + status);
          setConnectedState(0);
          listenerHandler.post(new Runnable() {
          public void run() {
          for (BPHeadsetListener l : headsetListeners) {
            l.onDisconnect();
          }
          }});
          Log.d(TAG, "Closing mbluetoothgatt");
          // The client is closed and cleared here, so a later bleConnect starts from a fresh
          // connectGatt.
          mBluetoothGatt.close();
          mBluetoothGatt = null;
        }
      }
    }

    // Queues a read of every enterprise characteristic, then the button reads in a fixed order,
    // then the two notification requests, and CONNECTED last, so onConnect fires only after all of
    // them.
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      if (status == BluetoothGatt.GATT_SUCCESS) {

        Log.d(TAG, "onServicesDiscovered - " + gatt.getServices().size());

        for (int si = 0; si < gatt.getServices().size(); si++) {
          String serviceuuid = gatt.getServices().get(si).getUuid().toString();
          BluetoothGattService service = gatt.getServices().get(si);

          Log.d(TAG, "service " + serviceuuid);

          int numCharacteristics = service.getCharacteristics().size();
          // UUID.toString gives lowercase text, which matches these lowercase constants.
          if (serviceuuid.equals(ENT_SERVICE)) {
            Log.d(TAG, "enterprise service found");
            for (int ci = 0; ci < service.getCharacteristics().size(); ci++) {
              operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                  ENT_SERVICE,
                  service.getCharacteristics().get(ci).getUuid().toString());
            }
          }

          if (serviceuuid.equals(VXI_SERVICE)) {

            Log.d(TAG, "VXI service found");
            operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                VXI_SERVICE, VXI_CHARACTERISTIC_MODE);

            operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                VXI_SERVICE, VXI_CHARACTERISTIC_SPEEDDIAL_NUMBER);
            operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                VXI_SERVICE, VXI_CHARACTERISTIC_PARTNER_APPKEY);
            operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                VXI_SERVICE, VXI_CHARACTERISTIC_PARTNER_APPNAME);

            operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                VXI_SERVICE, VXI_CHARACTERISTIC_MODEL);
            operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                VXI_SERVICE, VXI_CHARACTERISTIC_PB_VERSION);
            operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                VXI_SERVICE, VXI_CHARACTERISTIC_FIRMWARE_VERSION);
            operationQueue.addOperation(BLE_OPERATION_GATT_READ,
                VXI_SERVICE, VXI_CHARACTERISTIC_PROXIMITY_STATUS_EVENT);


            operationQueue.addOperation(BLE_OPERATION_GATT_ASK_NOT,
                VXI_SERVICE,
                VXI_CHARACTERISTIC_PROXIMITY_STATUS_EVENT);
            operationQueue.addOperation(BLE_OPERATION_GATT_ASK_NOT,
                VXI_SERVICE,
                VXI_CHARACTERSTIC_BUTTON_EVENT);
          }
        }
        // All done - just have to wait for final read
        operationQueue.addOperation(BLE_OPERATION_CONNECTED);
        handleNext("onServices Discovered");
      } else {
        // A failed discovery only sets state 0; listeners hear nothing until the kill timer fires.
        setConnectedState(0);

        Log.w(TAG, "onServicesDiscovered received: " + status);
      }


    }

    // Only successful reads update fields and advance the queue; a failed read leaves the
    // operation pending until the kill timer fires.
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      if (status == BluetoothGatt.GATT_SUCCESS) {
        byte[] value = characteristic.getValue();
        boolean doit = true;
        if (value != null && value.length > 0) {
          String st = new String(value);
          if (characteristic.getService().getUuid().toString().equals(ENT_SERVICE)) {
            String fullKey = characteristic.getUuid().toString();
            int intValue = 0;
            // The key is the last two hex characters of the characteristic UUID: one ending in
            // "1a" is decoded as "0x1a", which is 26.
            if (fullKey.length() > 2) {
              fullKey = fullKey.substring(fullKey.length() - 2, fullKey.length());
            }
            intValue = Integer.decode("0x" + fullKey);
            enterpriseData.put(Integer.valueOf(intValue), characteristic.getStringValue(0));
          }

          if (characteristic.getUuid().compareTo(UUID.fromString(VXI_CHARACTERISTIC_MODE)) == 0) {
            // Mode comes from the first byte as a signed value, so bytes above 127 become
            // negative.
            mode = (int) value[0];
          } else if (characteristic.getUuid()
              .compareTo(UUID.fromString(VXI_CHARACTERISTIC_SPEEDDIAL_NUMBER)) == 0) {

            speedDialNumber = st;
          } else if (characteristic.getUuid()
              .compareTo(UUID.fromString(VXI_CHARACTERISTIC_PARTNER_APPKEY)) == 0) {
            partnerAppKey = st;
          } else if (characteristic.getUuid()
              .compareTo(UUID.fromString(VXI_CHARACTERISTIC_PARTNER_APPNAME)) == 0) {
            partnerAppName = st;
          } else if (characteristic.getUuid()
              .compareTo(UUID.fromString(VXI_CHARACTERISTIC_MODEL)) == 0) {
            headsetModel = st;
          } else if (characteristic.getUuid().compareTo(UUID.fromString(VXI_CHARACTERISTIC_FIRMWARE_VERSION)) == 0) {
            firmwareVersion=st;
          } else if (characteristic.getUuid()
              .compareTo(UUID.fromString(VXI_CHARACTERISTIC_PROXIMITY_STATUS_EVENT)) == 0) {
            int x = (int) value[0];
            handleProximityChangeEvent(x,false);
          } else if (characteristic.getUuid()
              .compareTo(UUID.fromString(VXI_CHARACTERISTIC_PB_VERSION)) == 0) {
            headsetPBVersion = st;

            // A version not starting with "2" posts code 8, disconnects and sets doit false, which
            // leaves the queue stopped.
            if (headsetPBVersion.startsWith(MAJOR_FIRMWARE_PARROTT_BUTTON_VERSION_SUPPORTED)) {

            } else {
              listenerHandler.post(new Runnable() {
              public void run() {
              for (BPHeadsetListener l : headsetListeners) {
                l.onConnectFailure(8);
              }
              }});
              mBluetoothGatt.disconnect();
              doit = false;
            }

          }
        }
        // Empty values skip all parsing but still advance the queue.
        if (doit) {
          handleNext("onCharactersiticRead");
        }
      }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      // Advances on every write completion, whatever the status.
      handleNext("onCharacteristicWrite");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
      // The button value is read as an unsigned byte and the proximity value as a signed byte;
      // both are passed to listeners.
      if (characteristic.getUuid().compareTo(UUID.fromString(VXI_CHARACTERSTIC_BUTTON_EVENT)) == 0) {
        int c = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        handleButtonEvent(c);
      } else if (characteristic.getUuid().compareTo(UUID.fromString(VXI_CHARACTERISTIC_PROXIMITY_STATUS_EVENT)) == 0) {
        int c = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0);
        handleProximityChangeEvent(c,true);
      }
    }

  };

  /**
   * Checks only the fine-location permission, which BLE scanning requires on these platform
   * versions.
   */
  public boolean hasBLEPermission() {

    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return false;
    }

    return true;

  }

  /**
   * usingBLE is set before the checks, so after a failure here disconnect still takes the BLE
   * path.
   */
  private void connectBLE() {

    Log.d(TAG, "in connectBLE");

    usingBLE = true;

    if (hasBLEPermission() == false) {

      listenerHandler.post(new Runnable() {
      public void run() {
      for (BPHeadsetListener l : headsetListeners) {
        Log.d(TAG,"sending to listener " + l);
        l.onConnectFailure(11);
      }
      }});

    } else if (Build.VERSION.SDK_INT >= 21) {
       connectBLEDoIt();
     } else {
        listenerHandler.post(new Runnable() {
        public void run() {
        for (BPHeadsetListener l : headsetListeners) {
          l.onConnectFailure(11);
        }
        }});
     }
  }


  /**
   * Stops any scan. With a GATT client, the disconnect callback reports onDisconnect; without one,
   * state 0 and onDisconnect are set here.
   */
  public void disconnectBLE() {

    Log.d(TAG,"About to disconnect BLE");
    stopBLEScan();

    if (mBluetoothGatt != null) {
      Log.d(TAG,"About to disconnect Gatt");
      mBluetoothGatt.disconnect();
    } else {
      setConnectedState(0);
      listenerHandler.post(new Runnable() {
      public void run() {
      for (BPHeadsetListener l : headsetListeners) {
        l.onDisconnect();
      }
      }});
    }
  }

  /**
   * Each BLE setter queues its writes, read-backs of what it wrote, a server stat and
   * UPDATECOMPLETE, then kicks the queue, so onModeUpdate follows the read-backs.
   */
  public void setMuteModeBLE() {
       operationQueue.addOperation(BLE_OPERATION_GATT_WRITE,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE, Integer.valueOf(0));
        operationQueue.addOperation(BLE_OPERATION_GATT_READ,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE);

      operationQueue.addOperation(BLE_OPERATION_UPDATE_SERVER,
            null, "");
      operationQueue.addOperation(BLE_OPERATION_UPDATECOMPLETE);
      processOperations(true);


    }

  /**
   * The number is written as a string, so writeCharacteristic cuts it to 20 characters.
   */
  public void setSpeedDialModeBLE(String number) {
          operationQueue.addOperation(BLE_OPERATION_GATT_WRITE,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE, Integer.valueOf(1));
          operationQueue.addOperation(BLE_OPERATION_GATT_WRITE,
              VXI_SERVICE, VXI_CHARACTERISTIC_SPEEDDIAL_NUMBER, number);


          operationQueue.addOperation(BLE_OPERATION_GATT_READ,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE);
          operationQueue.addOperation(BLE_OPERATION_GATT_READ,
              VXI_SERVICE, VXI_CHARACTERISTIC_SPEEDDIAL_NUMBER);


          operationQueue.addOperation(BLE_OPERATION_UPDATE_SERVER,
              null, "");
          operationQueue.addOperation(BLE_OPERATION_UPDATECOMPLETE);
          processOperations(true);

    }

  /**
   * The update-server step carries packageName, so the stat's app_id is the partner package.
   */
  public void setPartnerAppModeBLE(String key, String name, String packageName) {
      operationQueue.addOperation(BLE_OPERATION_GATT_WRITE,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE, Integer.valueOf(2));
          operationQueue.addOperation(BLE_OPERATION_GATT_WRITE,
              VXI_SERVICE, VXI_CHARACTERISTIC_PARTNER_APPKEY, key);
          operationQueue.addOperation(BLE_OPERATION_GATT_WRITE,
              VXI_SERVICE, VXI_CHARACTERISTIC_PARTNER_APPNAME, name);

          operationQueue.addOperation(BLE_OPERATION_GATT_READ,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE);
          operationQueue.addOperation(BLE_OPERATION_GATT_READ,
              VXI_SERVICE, VXI_CHARACTERISTIC_PARTNER_APPKEY);
          operationQueue.addOperation(BLE_OPERATION_GATT_READ,
              VXI_SERVICE, VXI_CHARACTERISTIC_PARTNER_APPNAME);


          operationQueue.addOperation(BLE_OPERATION_UPDATE_SERVER,
              null, null ,packageName);
          operationQueue.addOperation(BLE_OPERATION_UPDATECOMPLETE);


          processOperations(true);


    }

  public void setLaunchAppModeBLE() {
          operationQueue.addOperation(BLE_OPERATION_GATT_WRITE,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE, Integer.valueOf(3));
          operationQueue.addOperation(BLE_OPERATION_GATT_READ,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE);


          operationQueue.addOperation(BLE_OPERATION_UPDATE_SERVER,
              null, "");
          operationQueue.addOperation(BLE_OPERATION_UPDATECOMPLETE);


          processOperations(true);

      }

  /**
   * The mode value is written as one unsigned byte.
   */
  public void setOtherModeBLE(int newMode) {
          operationQueue.addOperation(BLE_OPERATION_GATT_WRITE,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE, Integer.valueOf(newMode));
          operationQueue.addOperation(BLE_OPERATION_GATT_READ,
              VXI_SERVICE, VXI_CHARACTERISTIC_MODE);

      operationQueue.addOperation(BLE_OPERATION_UPDATE_SERVER,
            null, "");
      operationQueue.addOperation(BLE_OPERATION_UPDATECOMPLETE);


      processOperations(true);

    }

  /**
   * Only logs each enterprise key and value; nothing is read from the headset.
   */
  public void getAllEnterpriseData() {
    for (Integer i : enterpriseData.keySet()) {
      Log.d(TAG,"Key = " + i);
      Log.d(TAG,"value=" + enterpriseData.get(i));
    }
  }


}
