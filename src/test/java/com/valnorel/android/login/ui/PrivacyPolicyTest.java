package com.valnorel.android.login.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;
import com.we.kall.server.StandInServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import valnorel.ConfigProvider;

/**
 * With the privacy screen asked for (1605, as a branding does), the launcher shows it when the
 * server's policy version (the stand-in's 2.0) is newer than the one accepted; accepting stores the
 * new version and the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ConfigProvider.getConfigStore().setString(1605, "true");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerPolicyIsShownAndAccepted() throws Exception {
        accepted(1.0f);
        MainActivity main = launch();
        ShadowActivity.IntentForResult policy = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PrivacyPolicyAndTermsActivity.class.getName(), policy.intent.getComponent().getClassName());

        PrivacyPolicyAndTermsActivity screen = Robolectric.buildActivity(PrivacyPolicyAndTermsActivity.class,
                policy.intent).setup().get();
        screen.findViewById(R.id.agree_button).performClick();
        shadowOf(main).receiveResult(policy.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitForMainContent(main);

        assertEquals(701, shadowOf(screen).getResultCode());
        assertEquals(2.0f, PreferenceManager.getDefaultSharedPreferences(app)
                .getFloat(app.getString(R.string.pref_key_privacy_policy_version), 0), 0);
    }

    private void accepted(float version) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putFloat(app.getString(R.string.pref_key_privacy_policy_version), version)
                .putBoolean(app.getString(R.string.pref_key_is_privacy_policy_ever_shown), true)
                .commit();
    }

    private MainActivity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The startup tasks run after about a second, the policy request on its own thread.
        for (int i = 0; i < 50 && shadowOf(main).peekNextStartedActivityForResult() == null
                && main.findViewById(R.id.splash_id).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return main;
    }

    private static void waitForMainContent(MainActivity main) throws Exception {
        for (int i = 0; i < 50 && main.findViewById(R.id.splash_id).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_container).getVisibility());
    }
}
