package valnorel;

import android.content.Context;

import com.we.kall.R;

import java.util.List;

/**
 * Does nothing when the flag check fails. Otherwise it appends the video settings key to the list
 * the store returns for 2003 and the video codec preference key to the list for 2201.
 */
public class VideoCodecMenuAction implements ConfigListener2 {
    @Override
    public void onConfigure(ConfigStore2 store, Context ctx) {
        boolean isVisible = new FeatureFlags().shouldShowWarning();

        if (!isVisible) {
            return;
        }

        List<String> menuList = store.getStringList(2003);
        menuList.add(ctx.getString(R.string.settings_key_video));

        List<String> prefs = store.getStringList(2201);
        prefs.add(ctx.getString(R.string.pref_key_video_codec_settings));
    }
}
