/*
 * Gives PreferenceFragmentBase the XML and title resources for the audio settings screen, and
 * ignores key changes with an empty handler.
 */
package valnorel;

import android.content.SharedPreferences;

import com.we.kall.R;

public class AudioPreferenceFragment extends PreferenceFragmentBase {
    @Override
    protected void onPreferenceKeyChanged(SharedPreferences preferences, String key) {

    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.audio_preferences;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_title_audio;
    }
}
