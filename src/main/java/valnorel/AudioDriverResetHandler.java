/*
 * Resets the VoIP audio builder after a configured delay on a background thread. Audio mode
 * changes trigger it, but only when a config flag is on and the device maker matches. Settings are
 * read once in the constructor, so an existing instance does not see later config changes.
 */
package valnorel;

import android.os.Build;

public class AudioDriverResetHandler implements Runnable, AudioModeProvider.AudioModeListener {

    public AudioDriverResetHandler() {
        settings = ConfigProvider.getConfigStore();
        // This is the delay in milliseconds for Thread.sleep; a negative value makes sleep throw
        // IllegalArgumentException.
        resetDelayMs = settings.getIntegerValue(1409);
        resetEnabled = settings.getBoolean(2108);
    }

    public void resetIfEnabled() {
        if (isEnabled()) {
            startResetThread();
        }
    }

    @Override
    public void run() {
        if (SipStatus.isSipAvailable())
            DebugLog.log("AudioDriverHandler", "reset delay = " + resetDelayMs);

        // An interrupted sleep is printed and the reset still runs, only earlier.
        try {
            Thread.sleep(resetDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (SipStatus.isSipAvailable())
            DebugLog.log("AudioDriverHandler", "resetAudioBuilder()");

        try {
            VoipContext.getInstance().resetAudioBuilder();
        } catch (AccountException3 accountException) {
            accountException.printStackTrace();
        }

    }

    @Override
    public void onAudioModeChanged(int mode, boolean bluetoothAvailable) {
        // Each mode change starts a fresh thread, so quick successive changes can run several
        // resets.
        resetIfEnabled();
    }

    @Override
    public void onMuteChanged(boolean muted, boolean previousMute) {
        // ignore
    }

    @Override
    public void onInCallStateChanged(int state, boolean active) {
    }

    private boolean isEnabled() {
        return resetEnabled && isAffectedManufacturer(Build.MANUFACTURER);
    }

    private void startResetThread() {
        new Thread(this).start();
    }

    /**
     * A null manufacturer counts as affected; otherwise only "samsung", in any letter case,
     * matches.
     */
    private boolean isAffectedManufacturer(String manufacturer) {
        if (manufacturer == null) {
            return true;
        }
        if (manufacturer.equalsIgnoreCase("samsung")) {
            return true;
        }
        return false;
    }

    private ConfigStore2 settings;
    private int resetDelayMs;

    private boolean resetEnabled;
}
