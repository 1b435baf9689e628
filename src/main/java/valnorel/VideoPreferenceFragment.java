/*
 * Video settings screen. A change to the video size or the frame rate restarts the video library
 * setup through VideoManager. It adds nothing to shared-preference change handling beyond the base
 * class.
 */
package valnorel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.we.kall.R;

public class VideoPreferenceFragment extends PreferenceFragmentBase {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached after super.onViewCreated. Both keys must exist in
        // video_preferences, since findPreference returns null for a missing key.
        Preference videoPreferenceSize = findPreference(getString(R.string.pref_key_video_size));
        videoPreferenceSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The change listener runs before the new value is stored; returning true lets the
                // library save it.
                VideoManager.getInstance().restartLibraryVideoSetup();
                return true;
            }
        });

        Preference frameRatePreference = findPreference(getString(R.string.pref_key_video_fps));
        frameRatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                VideoManager.getInstance().restartLibraryVideoSetup();
                return true;
            }
        });
    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.video_preferences;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_title_video;
    }

    @Override
    protected void onPreferenceKeyChanged(SharedPreferences prefs, String key) {
    }

}
