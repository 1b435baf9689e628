package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * App-level helpers for the service and the system receivers.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * True once the application exists and its config has loaded.
     */
    public static boolean isInitialized() {
        return ValnorelApp.getInstance() != null && ConfigProvider.getConfigStore().isLoaded();
    }

    /**
     * The device is shutting down: exits the app as the menu's exit does.
     */
    public static void shutdown() {
        PhoneUtils.exitApp();
    }

    public static void logError(String tag, Exception e) {
        PhoneUtils.logException(tag, e);
    }

    /**
     * PollEventsService is going away without a stop request.
     */
    public static void onServiceStopping() {
        ValnorelApp.getInstance().setServiceRunning(false);
    }
}
