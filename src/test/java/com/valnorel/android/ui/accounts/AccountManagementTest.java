package com.valnorel.android.ui.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.AppFlowTest;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountUser;
import valnorel.DialString;
import valnorel.IaxAccountPreferenceFragment;
import valnorel.NumberPrefixTable;
import valnorel.PhoneUtils;
import valnorel.ProtocolPagerAdapter;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.SipPreferencesFragment;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/**
 * On two registered SIP accounts: one renamed in its editor (the database, the engine's user and
 * the list follow), the other made default from the drawer's account list, the first disabled
 * from its status icon.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest extends AppFlowTest {

    @Test
    public void renameMakeDefaultAndDisable() throws Exception {
        Account2 erin = store("erin");
        Account2 finn = store("finn");
        PhoneUtils.startPollEventsService();
        run(() -> state(erin) == RegistrationState.READY && state(finn) == RegistrationState.READY);

        ActivityController<AccountsActivity> screen = Robolectric.buildActivity(AccountsActivity.class).setup();
        AccountsActivity accounts = screen.get();
        ListView list = accounts.findViewById(R.id.account_list);
        run(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(accounts).getNextStartedActivityForResult();
        screen.pause();
        ValnorelPreferenceActivityContainer editor = Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, edit.intent).setup().get();
        SipPreferencesFragment form = (SipPreferencesFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        ((EditTextPreference) form.findPreference(app.getString(R.string.pref_key_account_name))).setText("Erin at work");
        editor.onBackPressed();
        shadowOf(accounts).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        screen.resume();
        assertEquals("Erin at work", ValnorelDatabase.getInstance().getAccount(erin.getAccountId()).getName());
        assertEquals("Erin at work", app.accountSettings.getByAccountId(erin.getAccountId()).getAccountName());
        run(() -> "Erin at work".equals(name(list.getChildAt(0))));
        assertEquals("Erin at work", name(list.getChildAt(0)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run(() -> main.findViewById(R.id.main_container).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.nav_drawer_accounts_menu).performClick();
        ListView drawer = main.findViewById(R.id.navigation_list_id);
        drawer.performItemClick(null, 1, 0);
        assertTrue(ValnorelDatabase.getInstance().getAccount(finn.getAccountId()).isDefault());
        assertFalse(ValnorelDatabase.getInstance().getAccount(erin.getAccountId()).isDefault());
        assertSame(app.accountSettings.getByUserId(app.accountSettings.getByAccountId(finn.getAccountId()).getUserId()),
                app.accountSettings.getDefault());

        list.getChildAt(0).findViewById(R.id.statusIcon).performClick();
        run(() -> state(erin) != RegistrationState.READY);
        assertFalse(ValnorelDatabase.getInstance().getAccount(erin.getAccountId()).isActive());
        assertEquals(RegistrationState.NOT_REGISTERED, state(erin));
        assertEquals(RegistrationState.READY, state(finn));
    }

    /**
     * Number rewriting (103) opened from an account's editor: outgoing rewriting to Germany with
     * prefix 00, handed back to the editor and saved with the account; the app's dial string then
     * rewrites a German national number.
     */
    @Test
    public void numberRewritingFromTheEditor() throws Exception {
        Account2 gina = store("gina");
        Intent edit = new Intent(app, ValnorelPreferenceActivityContainer.class)
                .putExtra("PreferenceFragmentTag", 111)
                .putExtra("com.we.kall.ui.preferences.accountpreferences.extra.action",
                        "com.we.kall.ui.preferences.accountpreferences.action.edit")
                .putExtra(Intent.EXTRA_UID, gina.getAccountId());
        ValnorelPreferenceActivityContainer editor = Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, edit).setup().get();
        SipPreferencesFragment form = (SipPreferencesFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        Preference rewritingRow = form.findPreference(app.getString(R.string.pref_key_number_rewriting));
        rewritingRow.getOnPreferenceClickListener().onPreferenceClick(rewritingRow);
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        ValnorelPreferenceActivityContainer rewriting = Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, open.intent).setup().get();
        PreferenceFragmentCompat rules = (PreferenceFragmentCompat) rewriting.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        ((CheckBoxPreference) rules.findPreference(app.getString(R.string.pref_key_enable_number_rewriting))).setChecked(true);
        ((ListPreference) rules.findPreference(app.getString(R.string.pref_key_number_rewriting_countries_list))).setValue("DE");
        ((EditTextPreference) rules.findPreference(app.getString(R.string.pref_key_number_rewriting_prefix))).setText("00");
        rewriting.onBackPressed();
        shadowOf(editor).receiveResult(open.intent, shadowOf(rewriting).getResultCode(), shadowOf(rewriting).getResultIntent());
        editor.onBackPressed();
        NumberPrefixTable saved = ValnorelDatabase.getInstance().getNumberPrefix(gina.getAccountId());
        assertTrue(saved.isRewriteOutgoing());
        assertEquals("DE", saved.getNumberRewritingCountry());
        assertEquals("00", saved.getNumberRewritingPrefix());
        PhoneUtils.startPollEventsService();
        run(() -> state(gina) == RegistrationState.READY);
        app.nativeEngine.setDefaultAccount(gina);
        DialString dial = new DialString("030 1234567");
        dial.rewriteNumber();
        assertEquals("0049301234567", dial.getString());
    }

    /** An IAX account's row in the IAX tab opens the IAX editor (112) for it. */
    @Test
    public void iaxAccountOpensTheIaxEditor() throws Exception {
        Account2 hugo = store("hugo", Protocol.PROTO_IAX);
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        ViewPager pager = accounts.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        ListView iax = ((ProtocolPagerAdapter) pager.getAdapter()).getFragments()[1].getView()
                .findViewById(R.id.account_list);
        run(() -> iax.getChildCount() == 1);
        iax.performItemClick(iax.getChildAt(0), 0, 0);
        Intent edit = shadowOf(accounts).getNextStartedActivityForResult().intent;
        assertEquals(hugo.getAccountId(), edit.getIntExtra(Intent.EXTRA_UID, -1));
        assertTrue(Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, edit).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.container) instanceof IaxAccountPreferenceFragment);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.accountName)).getText().toString();
    }

    private RegistrationState state(Account2 account) {
        AccountUser user = app.accountSettings.getByAccountId(account.getAccountId());
        return user == null ? null : user.getRegistrationState();
    }

    private Account2 store(String username) throws Exception {
        return store(username, Protocol.PROTO_SIP);
    }

    private Account2 store(String username, Protocol protocol) throws Exception {
        Account2 account = new AccountFactory("sip.example.org", "secret", protocol,
                TransportType.E_TRANSPORT_UDP, username).buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        return account;
    }
}
