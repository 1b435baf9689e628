package valnorel;

import android.content.Context;

import com.we.kall.R;

/**
 * Writes video properties to the property update.
 */
public class VideoPreferences implements SettingsSection {
    private final VideoConfig settings;
    private final Context context;
    private final PropertyValidator writer;

    /**
     * Creates VideoPreferences.
     *
     * @param settings VideoConfig to read video settings from
     * @param writer PropertyValidator to store properties to
     */
    public VideoPreferences(
            VideoConfig settings,
            PropertyValidator writer,
            Context context) {
        this.settings = settings;
        this.context = context;
        this.writer = writer;
    }

    /**
     * Writes video properties to the property update.
     */
    public void writeVideo() {

        writer.acceptBoolean(
                2701,
                settings.getAlwaysOfferVideo());

        writer.acceptBoolean(
                2702,
                settings.getAutomaticallyEnableSpeakerOnVideoCall());

        // Removes case and every "fps" suffix, so "30FPS" becomes "30". A null value becomes "",
        // which rejects key 2704.
        String selectVideoFps = settings.getSelectVideoFps();
        String videoFps = "";
        if (selectVideoFps != null) {
            videoFps = selectVideoFps.toLowerCase().replace("fps", "");
        }
        // Index 0 is 5, 1 is 15 and 2 is 30 fps, so the array needs at least three entries.
        String[] videoFpsValues = context.getResources().
                getStringArray(R.array.pref_select_video_fps_values);
        switch (videoFps) {
            case "5":
                writer.acceptString(
                        2704,
                        videoFpsValues[0]);
                break;

            case "15":
                writer.acceptString(
                        2704,
                        videoFpsValues[1]);
                break;

            case "30":
                writer.acceptString(
                        2704,
                        videoFpsValues[2]);
                break;

            default:
                writer.rejectKey(
                        2704);
                break;
        }

        // Unlike fps, the size is compared exactly as given, so "640X480" does not match and
        // rejects key 2703.
        String videoSize = "";
        if (settings.getSelectVideoSize() != null) {
            videoSize = settings.getSelectVideoSize();
        }
        // Index 0 is 176x144, 1 is 352x288 and 2 is 640x480. The order must match the cases below.
        String[] videoSizeValues = context.getResources().
                getStringArray(R.array.pref_select_video_size_values);
        switch (videoSize) {
            case "176x144":
                writer.acceptString(
                        2703,
                        videoSizeValues[0]);
                break;

            case "352x288":
                writer.acceptString(
                        2703,
                        videoSizeValues[1]);
                break;

            case "640x480":
                writer.acceptString(
                        2703,
                        videoSizeValues[2]);
                break;

            default:
                writer.rejectKey(
                        2703);
                break;
        }

        // The bitrate is always written, after both switches.
        writer.acceptInteger(
                2705,
                settings.getVideoBitrate());
    }
}
