package com.valnorel.android.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import valnorel.AccountCache;
import valnorel.AccountManager2;
import valnorel.AccountRegistry;
import valnorel.AccountStore;
import valnorel.ActionHolder;
import valnorel.ActionReceiver;
import valnorel.AppComponent;
import valnorel.AppContext;
import valnorel.AppServices;
import valnorel.AppStartupListener;
import valnorel.ApplicationComponent;
import valnorel.CallNotifier;
import valnorel.CertServerReporter;
import valnorel.ColorPalette;
import valnorel.ConfigItemsHelper;
import valnorel.ConfigLoaderFactory;
import valnorel.ConfigProvider;
import valnorel.ConfigStore2;
import valnorel.CrashHandler;
import valnorel.DebugLog;
import valnorel.DaggerAppComponent;
import valnorel.DaggerApplicationComponent;
import valnorel.DialModeState;
import valnorel.ExtraFeatureOne;
import valnorel.ExtraFeatureTwo;
import valnorel.FeatureStatus;
import valnorel.LoaderType;
import valnorel.LogFileManager;
import valnorel.NetworkConnectionManager;
import valnorel.NotificationChannels;
import valnorel.PhoneUtils;
import valnorel.PresenceEventHandler;
import valnorel.PresenceWatcher;
import valnorel.PushFeatureController;
import valnorel.PushManager;
import valnorel.ReceiverRegistry;
import valnorel.StartupStateTracker;
import valnorel.ThemeColorPalette;
import valnorel.ValnorelDatabase;

/**
 * The application: builds the Dagger graph, loads the bundled config at once and the remote one
 * in the background, and hands out the app-wide objects. Engine-bound objects (network manager,
 * account manager) exist only after initPhoneService, which runs once the config has loaded.
 */
public class ValnorelApp extends DaggerApplication {

    private static ValnorelApp instance;
    private static int logLevel = 0;
    private static boolean debugMode = false;

    /** Injected by ValnorelAppMembersInjector. */
    public ConfigLoaderFactory configLoader;
    public ConfigStore2 accountManager;
    public AccountStore settingsProvider;

    /** One account registry, read under several names. */
    public AccountRegistry accountSettings;
    public AccountRegistry accountUsers;
    public AccountRegistry sessionManager;
    public AccountRegistry extensionManager;
    public AccountCache accountCache;
    public ValnorelDatabase sipHelper;

    /** Set by initPhoneService; null until then. */
    public AccountManager2 nativeEngine;
    public AccountManager2 registrationManager;
    public NetworkConnectionManager phoneService;
    public NetworkConnectionManager networkMonitor;
    /** The app's dynamic receivers, registered once services start. */
    public ReceiverRegistry observerManager;
    private ActionReceiver actionReceiver;

    public String versionName = "";
    public int versionCode = 0;
    public String hardwareId;
    /** The app's private files directory, ending in "/". */
    public String dataDir;

    /** True once startServices ran: network changes may then start PollEventsService. */
    public boolean startFlag = false;
    /** Set when PollEventsService had to wait before a restart. */
    public boolean startupDelayed = false;

    private SharedPreferences preferences;
    private ApplicationComponent appComponent;
    private AppComponent appSettings;
    private CrashHandler uncaughtHandler;
    private PushManager pushManager;
    private LogFileManager mediaHelper;
    private final DialModeState eventDispatcher = new DialModeState();
    private final StartupStateTracker stateTracker = new StartupStateTracker();
    private final PushFeatureController featureController = new PushFeatureController();
    private final Set<Long> activeCallIds = Collections.synchronizedSet(new HashSet<Long>());
    private ConnectivityManager.NetworkCallback networkCallback;
    private long startTime;
    private boolean freshInstall;
    /** Provisioning already ran in this process. */
    private boolean active = false;
    /** The native file logger was set up. */
    private boolean configured = false;
    /** Set by the dialpad unlock phrase; cleared on exit. */
    private boolean licenseOverride = false;
    /** The limited-version check is still due in this process. */
    private boolean incomingAllowed = true;
    /** The debug-mail offer is still due in this process. */
    private boolean outgoingAllowed = true;

    /**
     * Something to run when the application starts.
     */
    public interface ContextListener {
        void onAppStart(Context context);
    }

    @Override
    public void onCreate() {
        instance = this;
        AppContext.app = this;
        startTime = System.currentTimeMillis();
        accountSettings = AccountRegistry.getInstance();
        accountUsers = accountSettings;
        sessionManager = accountSettings;
        extensionManager = accountSettings;
        // Injects configLoader, accountManager and settingsProvider.
        super.onCreate();

        uncaughtHandler = new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        readPackageInfo();
        hardwareId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        dataDir = getFilesDir().getAbsolutePath() + "/";

        // The bundled config is read synchronously, so the logger and the preference defaults
        // below can use it.
        configLoader.createLoader(LoaderType.LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER).onEvent();
        ConfigStore2 config = ConfigProvider.getConfigStore();
        try {
            logLevel = config.getIntegerValue(1304);
        } catch (NumberFormatException e) {
            logLevel = 0;
        }
        AppServices.getInstance().init(this, config);

        // The database migrations read the config, so the database opens after it.
        AccountCache.init(getContentResolver());
        accountCache = AccountCache.getInstance();
        sipHelper = ValnorelDatabase.getInstance();
        observerManager = new ReceiverRegistry(this);

        // Read before onAppStart marks the first start as done.
        freshInstall = AppStartupListener.isFirstStart(this);
        if (freshInstall) {
            new AppStartupListener().onAppStart(this);
        }
        // The themed views read the palette from their constructors.
        ThemeColorPalette.getInstance().init(this);
        ColorPalette.getInstance().init(this);

        // The remote config loads in the background; when it is done, ActivityRecreateAction
        // calls initPhoneService and startServices.
        configLoader.createLoader(LoaderType.COMMON_CONFIG_LOADER).onEvent();
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        appComponent = DaggerApplicationComponent.builder().setApplication(this).build();
        return appComponent;
    }

    private void readPackageInfo() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty defaults
        }
    }

    /**
     * Creates the network manager and binds the account manager. Runs again after each config
     * load; the objects are created once.
     */
    public synchronized void initPhoneService() {
        if (phoneService == null) {
            phoneService = new NetworkConnectionManager(this);
            // Stored crash reports are sent again when the network changes.
            phoneService.addStateListener(uncaughtHandler);
            networkMonitor = phoneService;
        }
        if (nativeEngine == null) {
            nativeEngine = AccountManager2.getInstance();
            registrationManager = nativeEngine;
        }
    }

    /**
     * Creates the notification channels and the missed-call notifier, registers the app's
     * receivers and lets network changes start PollEventsService.
     */
    public synchronized void startServices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannels(this);
        }
        if (CallNotifier.getInstance() == null) {
            CallNotifier.init(this);
        }
        observerManager.register();
        // Dial and message requests from the lists and the dialpad (LB ACTION_CALL / _SEND_MESSAGE).
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver(this);
        }
        startFlag = true;
    }

    /**
     * Follows the system's default network with a callback (API 21+). Disabling removes it.
     */
    public synchronized void setNetworkCallbackEnabled(boolean enabled) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        if (enabled && networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    onNetworkChanged(network);
                }

                @Override
                public void onLost(Network network) {
                    onNetworkChanged(network);
                }
            };
            manager.registerNetworkCallback(new android.net.NetworkRequest.Builder().build(), networkCallback);
        } else if (!enabled && networkCallback != null) {
            manager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    private void onNetworkChanged(Network network) {
        NetworkConnectionManager manager = phoneService;
        if (manager != null) {
            manager.onNetworkAvailable(network);
        }
    }

    /**
     * Runs when PollEventsService has started while an activation-bound feature is enabled but
     * not yet active: asks for activation when config 2813 says so.
     */
    public void onServiceStarted() {
        if (ConfigProvider.getConfigStore().getBoolean(2813)) {
            new CertServerReporter().sendCertificateReport();
        }
    }

    /**
     * Runs when PollEventsService stops while an activation-bound feature is enabled.
     */
    public void onServiceStopped() {
        DebugLog.log("ValnorelApp", "onServiceStopped");
    }

    /**
     * Records whether the app counts as running (read by PhoneUtils.isValnorelRunning).
     */
    public void setServiceRunning(boolean running) {
        PhoneUtils.setValnorelRunning(running);
    }

    public void setCallServiceRunning(boolean running) {
        PhoneUtils.setValnorelRunning(running);
    }

    /**
     * Valnorel Gold: the purchased Gold status, or the unlock phrase in this process.
     */
    public boolean isLicenseValid() {
        return licenseOverride || new FeatureStatus().isValid();
    }

    public void setLicenseOverride(boolean override) {
        licenseOverride = override;
    }

    /** G729 (config 2810). */
    public boolean isPrimaryFeatureEnabled() {
        return new ExtraFeatureOne().isEnabled();
    }

    /** H264 (config 2809). */
    public boolean isSecondaryFeatureEnabled() {
        return new ExtraFeatureTwo().isEnabled();
    }

    public static ValnorelApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Verbose logging until disableDebugMode.
     */
    public static void enableDebugMode() {
        debugMode = true;
        AppServices.getInstance().startSip();
    }

    public static void disableDebugMode() {
        debugMode = false;
        AppServices.getInstance().stopSip();
    }

    /** Native crash dumps. */
    public static String getDumpDir() {
        return ConfigItemsHelper.getExternalLogPath() + "dumps";
    }

    /** Descriptors of the native crash dumps. */
    public static String getDumpDescriptorDir() {
        return ConfigItemsHelper.getExternalLogPath() + "dump_descriptors";
    }

    /** Call recordings; StartRecordingThread appends the file name to this path. */
    public static String getCallRecordingsDir() {
        return ConfigItemsHelper.getExternalLogPath() + "recordings/";
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public ApplicationComponent getAppComponent() {
        return appComponent;
    }

    public synchronized AppComponent getAppSettings() {
        if (appSettings == null) {
            appSettings = DaggerAppComponent.builder().build();
        }
        return appSettings;
    }

    /**
     * Created on first use, so a push arriving before the config has loaded still finds it.
     */
    public synchronized PushManager getPushManager() {
        if (pushManager == null) {
            pushManager = new PushManager(this, AccountManager2.getInstance(), accountSettings,
                    ConfigProvider.getConfigStore().getString(1003), Executors.newSingleThreadExecutor());
        }
        return pushManager;
    }

    public PresenceEventHandler getSettingsStore() {
        return PresenceWatcher.getInstance();
    }

    /**
     * The native library's log files; created on first use.
     */
    public synchronized LogFileManager getMediaHelper() {
        if (mediaHelper == null) {
            mediaHelper = new LogFileManager();
        }
        return mediaHelper;
    }

    public DialModeState getEventDispatcher() {
        return eventDispatcher;
    }

    public StartupStateTracker getStateTracker() {
        return stateTracker;
    }

    public PushFeatureController getFeatureController() {
        return featureController;
    }

    /** The default account. */
    public ActionHolder getActiveAccount() {
        return accountSettings.getDefaultAccount();
    }

    public ActionHolder getAccountSettings() {
        return accountSettings.getDefaultAccount();
    }

    /** Message threads already announced in this run. */
    public Set<Long> getActiveCallIds() {
        return activeCallIds;
    }

    public Thread.UncaughtExceptionHandler getUncaughtHandler() {
        return uncaughtHandler;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isFreshInstall() {
        return freshInstall;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void resetActive() {
        active = false;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public boolean isIncomingAllowed() {
        return incomingAllowed;
    }

    public void setIncomingAllowed(boolean allowed) {
        incomingAllowed = allowed;
    }

    public boolean isOutgoingAllowed() {
        return outgoingAllowed;
    }

    public void setOutgoingAllowed(boolean allowed) {
        outgoingAllowed = allowed;
    }
}
