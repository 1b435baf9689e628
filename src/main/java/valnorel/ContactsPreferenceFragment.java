/*
 * Opens an account filter screen when the contact-sources preference is clicked, and applies the
 * filter it returns. onPreferenceClick fetches the filter controller and launches the picker with
 * request code 2 and the current filter. onActivityResult acts only on that code with RESULT_OK
 * and a contactListFilter extra, and hands the filter to the controller fetched at click time.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.contacts.account.ContactListFilter;
import com.valnorel.android.preferences.api.PreferenceWrapper;

/**
 * Preference fragment used to showcase contact preferences.
 */
public class ContactsPreferenceFragment extends
    PreferenceFragmentBase implements Preference.OnPreferenceClickListener {

  /**
   * Assigned on each click; while it is still null, onActivityResult drops any returned filter.
   */
  private ContactListFilterController contactSourceManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    PreferenceWrapper preferenceWrapper = (PreferenceWrapper)
        findPreference(getString(R.string.pref_key_contacts_sources));
    preferenceWrapper.setOnPreferenceClickListener(this);
  }

  @Override
  public boolean onPreferenceClick(Preference clicked) {
    contactSourceManager = ContactListFilterController.getInstance(getActivity());
    AccountFilterUtil.startAccountFilterActivityForResult(this, 2, contactSourceManager.getFilter());

    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
      // Results without the filter extra are ignored, so the current filter stays in place.
      if (data.hasExtra("contactListFilter")) {
        ContactListFilter filterObject = (ContactListFilter) data.getParcelableExtra("contactListFilter");

        if (contactSourceManager != null) {
          contactSourceManager.setContactListFilter(filterObject, true);
        }
      }
    }
  }

  @Override
  protected void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String key) { }

  @Override
  public int getPreferencesXmlRes() {
    return R.xml.contacts_preferences;
  }

  @Override
  public int getTitleRes() {
    return R.string.pref_title_contacts;
  }
}
