/*
 * Edits an IAX account on top of the shared account preference screen, adding caller number and
 * context fields. onCreate sets the account type to IAX after the base setup; bindPreferences
 * looks up the two fields, populateForm fills them and registers this fragment as their change
 * listener, resetForm blanks them and applyFormTo copies their trimmed text into the account. The
 * two fields stay null until bindPreferences has run, so the form methods depend on that order.
 */
package valnorel;

import android.os.Bundle;

import androidx.preference.EditTextPreference;

import com.we.kall.R;

public class IaxAccountPreferenceFragment extends AccountPreferenceFragment
{
    private EditTextPreference callerNumberPref;
    private EditTextPreference contextPref;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        accountSettings.setAccountType(Protocol.PROTO_IAX);
    }

    @Override
    public void logAccountChanges(final Account2 oldAccount, final Account2 newAccount)
    {
        // Only name and ringtone URL are compared; changes to the caller number or context are not
        // marked here.
        markChangedIfDiffers(oldAccount.getName(), newAccount.getName(), "name");
        markChangedIfDiffers(oldAccount.getRingtoneUrl(), newAccount.getRingtoneUrl(), "ringtone_url");
    }

    @Override
    public Protocol getAccountType()
    {
        return accountSettings.getAccountType();
    }

    @Override
    protected Account2 applyFormTo(final Account2 iaxAccount)
    {
        Account2 account = super.applyFormTo(iaxAccount);
        String callerNumber = callerNumberPref.getText();
        // A null text leaves the account's existing value untouched; otherwise surrounding
        // whitespace is trimmed, so " 100 " is stored as "100".
        if (callerNumber != null)
        {
            account.setCallerNumber(callerNumber.trim());
        }
        String context = contextPref.getText();
        if (context != null)
        {
            account.setContext(context.trim());
        }
        return account;
    }

    @Override
    protected void resetForm()
    {
        super.resetForm();
        callerNumberPref.setText("");
        contextPref.setText("");
    }

    @Override
    protected void populateForm(final Account2 account)
    {
        super.populateForm(account);
        callerNumberPref.setText(account.getCallerNumber());
        callerNumberPref.setOnPreferenceChangeListener(this);
        contextPref.setText(account.getContext());
        contextPref.setOnPreferenceChangeListener(this);
    }

    @Override
    protected void bindPreferences()
    {
        super.bindPreferences();
        callerNumberPref = (EditTextPreference) findPreference(getString(R.string.pref_key_caller_number));
        contextPref = (EditTextPreference) findPreference(getString(R.string.pref_key_context));
    }

    @Override
    public void onAccountSaved(final int savedAccountId)
    {

    }

    @Override
    public int getPreferencesXmlRes()
    {
        return R.xml.iax_preferences;
    }

    @Override
    public int getTitleRes()
    {
        return R.string.pref_label_iax_account;
    }
}
