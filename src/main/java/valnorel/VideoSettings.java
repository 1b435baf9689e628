/*
 * Derives video capture settings from the app preferences each time one is requested. A stored
 * size index is looked up in a fixed table, the frame rate is parsed from a stored string, and the
 * bitrate comes from an int preference.
 */
package valnorel;

import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the video settings from the preferences.
 */
public class VideoSettings {
    static class Resolution {

        public Resolution(int aWidth, int aHeight) {
            width = aWidth;
            height = aHeight;
        }

        public int width;
        public int height;
    }

    /**
     * Keyed by the stored size index, as the size list names them (width x height). Index 2 gives
     * width 352 and height 288.
     */
    private static final Map<Integer, Resolution> resolutions = new HashMap<Integer, Resolution>() {{
        put(1, new Resolution(176, 144));
        put(2, new Resolution(352, 288));
        put(3, new Resolution(640, 480));
    }};

    public static int getVideoWidth() {
        ValnorelApp app = ValnorelApp.getInstance();
        // The index is stored as a string. When it is unset the default "0" is used, which is not
        // in the table, so the width falls back to 352 and the height below to 288. A non-numeric
        // value makes Integer.valueOf throw NumberFormatException.
        int res_index = Integer.valueOf(app.getPreferences().getString(app.getText(R.string.pref_key_video_size).toString(), Integer.toString(0)));

        if (resolutions.containsKey(res_index)) {
            return resolutions.get(res_index).width;
        }

        return 352;
    }

    public static int getVideoHeight() {
        ValnorelApp app = ValnorelApp.getInstance();
        int res_index = Integer.valueOf(app.getPreferences().getString(app.getText(R.string.pref_key_video_size).toString(), Integer.toString(0)));

        if (resolutions.containsKey(res_index)) {
            return resolutions.get(res_index).height;
        }

        return 288;
    }

    public static float getVideoFps() {
        ValnorelApp app = ValnorelApp.getInstance();
        // When unset, "15.0" is used. The value is parsed with Float.valueOf, so a non-numeric
        // string throws.
        return Float.valueOf(app.getPreferences().getString(app.getText(R.string.pref_key_video_fps).toString(), "15.0"));
    }

    public static int getVideoBitrate() {
        // Read from the app's default shared preferences. When the key is absent, the integer the
        // config store holds for 2705 is used.
        return PreferenceManager.getDefaultSharedPreferences(
                ValnorelApp.getInstance()
        ).getInt(
                "video_bitrate_int_value",
                ConfigProvider.getConfigStore().getIntegerValue(2705));
    }
}
