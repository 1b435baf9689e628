/*
 * Shows details about a provider, passed in through the launching activity's intent. The
 * provider's name appears in a custom layout. Two preferences open the rates and signup URLs from
 * the intent extras in WebViewActivity. The intent is expected to carry the provider_name,
 * url_rates and url_signup extras.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.WebViewActivity;

public class ProviderInfoFragment extends PreferenceFragmentBase implements Preference.OnPreferenceClickListener {
    private Intent intent;
    private TextView providerNameView;
    private Preference ratesPreference;
    private Preference signupPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is kept so the name view and later clicks can read their extras from it.
        intent = getActivity().getIntent();
        // findPreference works this early because super.onCreate has already inflated the
        // preference XML.
        ratesPreference = findPreference(getString(R.string.pref_key_url_rates));
        ratesPreference.setOnPreferenceClickListener(this);
        signupPreference = findPreference(getString(R.string.pref_key_url_signup));
        signupPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        providerNameView = (TextView) view.findViewById(R.id.provider_name);
        providerNameView.setText(intent.getStringExtra("provider_name"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.provider_info_layout, container, false);
    }

    @Override
    protected void onPreferenceKeyChanged(final SharedPreferences prefs, final String key) {
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_label_provider_info;
    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.provider_info;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Only these two preferences have this listener, so any key other than the rates key is
        // treated as signup. Returning false leaves the click unconsumed, so the library's default
        // handling still runs.
        if (preference.getKey().equals(getString(R.string.pref_key_url_rates))) {
            openUrl(intent.getStringExtra("url_rates"));
        } else {
            openUrl(intent.getStringExtra("url_signup"));
        }
        return false;
    }

    private static void openUrl(final String url) {
        final Context context = ValnorelApp.getInstance();
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("load_web_site", url);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
