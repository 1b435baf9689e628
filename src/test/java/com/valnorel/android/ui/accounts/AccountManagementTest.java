package com.valnorel.android.ui.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.EditTextPreference;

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
import valnorel.PhoneUtils;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.SipPreferencesFragment;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/**
 * J5 on two registered SIP accounts: one renamed in its editor (the database, the engine's user and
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

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.accountName)).getText().toString();
    }

    private RegistrationState state(Account2 account) {
        AccountUser user = app.accountSettings.getByAccountId(account.getAccountId());
        return user == null ? null : user.getRegistrationState();
    }

    private Account2 store(String username) throws Exception {
        Account2 account = new AccountFactory("sip.example.org", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, username).buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        return account;
    }
}
