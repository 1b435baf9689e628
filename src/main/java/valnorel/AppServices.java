/*
 * Process-wide singleton holding the connection state, the logger initializer and a registration
 * wake lock. init must run before the other methods except the wake lock ones. It keeps the config
 * store, builds the ConnectionState from integer setting 1304 and starts the logger from boolean
 * 1305. The other methods delegate to these objects, and reloadSettings reads 1305 again from the
 * kept store.
 */
package valnorel;

import android.content.Context;

public final class AppServices {
    private static final AppServices instance = new AppServices();
    private LoggerInitializer callManager;
    private ConfigStore2 settings;
    private ConnectionState sipStack;
    /**
     * Built together with the instance, so acquireWakeLock and releaseWakeLock work even before
     * init.
     */
    private RegistrationWakeLock wakeLock = new RegistrationWakeLock();

    private AppServices() {
    }

    public void init(Context appContext, ConfigStore2 settings) {
        this.settings = settings;
        sipStack = new ConnectionState(settings.getIntegerValue(1304));
        callManager = new LoggerInitializer(appContext);
        callManager.init(settings.getBoolean(1305));
    }

    public LogSink getCallInfo() {
        return callManager.getLogger();
    }

    public void reloadSettings() {
        callManager.init(settings.getBoolean(1305));
    }

    public void setAudioEnabled(boolean z) {
        callManager.startLogger(z);
    }

    ConnectionState getSipStack() {
        return sipStack;
    }

    public void startSip() {
        sipStack.setActive();
    }

    public void stopSip() {
        sipStack.reset();
    }

    public void acquireWakeLock() {
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        wakeLock.release();
    }

    public static AppServices getInstance() {
        return instance;
    }
}
