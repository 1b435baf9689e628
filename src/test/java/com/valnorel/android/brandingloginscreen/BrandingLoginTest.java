package com.valnorel.android.brandingloginscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valnorel.android.AppFlowTest;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import valnorel.Account2;
import valnorel.AccountUser;
import valnorel.ConfigProvider;
import valnorel.ConfigStore2;
import valnorel.LoginScreen;
import valnorel.RegistrationState;
import valnorel.ValnorelDatabase;

/**
 * With the branded login on (1901 and the login screen of 1906, as a branding gives them) and
 * no account, the launcher opens the branded login; with provisioning on (1723) the credentials go
 * to the provisioning URL of 1904 and the accounts of the stand-in's answer are stored and register.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandingLoginTest extends AppFlowTest {

    private ConfigStore2 config;

    @Before
    public void brandedLogin() throws Exception {
        config = ConfigProvider.getConfigStore();
        config.setString(1901, "true");
        config.setValue(1906, new Persister().read(LoginScreen.class, "<login_screen><views>"
                + "<view name='username'><enabled>true</enabled></view>"
                + "<view name='password'><enabled>true</enabled></view>"
                + "<view name='save-credentials'><enabled>true</enabled></view></views></login_screen>"));
        config.setString(1723, "true");
        config.setString(2324, "true");
        config.setString(1904, server.url("provisioning?username={{USERNAME}}&password={{PASSWORD}}&v={{VERSION}}"));
        config.setString(1905, "1");
    }

    @Test
    public void provisionedAccountsRegister() throws Exception {
        ValnorelDatabase.getInstance().deleteAllAccounts(); // the other case may have stored one
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BrandingLoginScreenActivity.class.getName(), login.intent.getComponent().getClassName());

        BrandingLoginScreenActivity screen = Robolectric.buildActivity(BrandingLoginScreenActivity.class,
                login.intent).setup().get();
        logIn(screen, "carl", "carl-2026");
        run(screen::isFinishing);
        assertEquals(701, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(login.intent, 701, null);

        List<Account2> accounts = ValnorelDatabase.getInstance().getAccounts(null);
        assertEquals(2, accounts.size());
        run(() -> registered(accounts));
        assertTrue(registered(accounts));
    }

    /**
     * The validator's message for an empty password; the provisioning answer for unknown
     * credentials (no accounts) as the app's error, an account with a transport it can't use as
     * the provisioning error dialog; with provisioning off, the account built here
     * from the branding's host (201); back without back navigation ends with 702 and sends the main
     * screen the exit request.
     */
    @Test
    public void errorsLocalAccountAndBack() throws Exception {
        int stored = ValnorelDatabase.getInstance().getAccounts(null).size();
        BrandingLoginScreenActivity screen = Robolectric.buildActivity(BrandingLoginScreenActivity.class).setup().get();
        logIn(screen, "carl", " ");
        assertEquals("Please enter the Password", ShadowToast.getTextOfLatestToast());

        logIn(screen, "carl", "wrong");
        run(() -> ShadowToast.getTextOfLatestToast().startsWith("The account"));
        assertEquals(app.getString(R.string.toast_qr_create_account_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        logIn(screen, "gus", "gus-2026");
        run(() -> screen.getSupportFragmentManager().findFragmentByTag("ProvisioningErrorDialogFragment") != null);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("ProvisioningErrorDialogFragment"));
        assertEquals(stored, ValnorelDatabase.getInstance().getAccounts(null).size());

        config.setString(1723, "false");
        config.setString(201, "pbx.branding.example");
        logIn(screen, "dora", "dora-pw");
        run(screen::isFinishing);
        List<Account2> accounts = ValnorelDatabase.getInstance().getAccounts(null);
        assertEquals(stored + 1, accounts.size());
        assertEquals("dora", accounts.get(stored).getUsername());
        assertEquals("pbx.branding.example", accounts.get(stored).getHost());

        BrandingLoginScreenActivity again = Robolectric.buildActivity(BrandingLoginScreenActivity.class).setup().get();
        again.onBackPressed();
        assertEquals(702, shadowOf(again).getResultCode());
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("exit_valnorel", false));
    }

    private static void logIn(BrandingLoginScreenActivity screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.username)).setText(username);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
    }

    private boolean registered(List<Account2> accounts) {
        for (Account2 account : accounts) {
            AccountUser user = app.accountSettings.getByAccountId(account.getAccountId());
            if (user == null || user.getRegistrationState() != RegistrationState.READY) {
                return false;
            }
        }
        return true;
    }
}
