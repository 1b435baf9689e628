/*
 * Shows the incoming-calls settings screen from its XML resource under its title, and takes no
 * action when any of its preference keys change.
 */
package valnorel;

import android.content.SharedPreferences;

import com.we.kall.R;

public class IncomingCallsPreferenceFragment extends PreferenceFragmentBase
{
    @Override
    protected void onPreferenceKeyChanged(final SharedPreferences sharedPreferences, final String key)
    {

    }

    @Override
    public int getPreferencesXmlRes()
    {
        return R.xml.incoming_calls;
    }

    @Override
    public int getTitleRes()
    {
        return R.string.config_label_incoming_calls;
    }
}
