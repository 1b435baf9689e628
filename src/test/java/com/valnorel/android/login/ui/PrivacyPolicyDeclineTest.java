package com.valnorel.android.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;
import com.we.kall.server.StandInServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import valnorel.ConfigProvider;

/**
 * Declined: backing out of the privacy screen (result 702) with no account exits the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDeclineTest {

    @Test
    public void backingOutWithNoAccountExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        try {
            ConfigProvider.getConfigStore().setString(1605, "true");
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putFloat(app.getString(R.string.pref_key_privacy_policy_version), 1.0f)
                    .putBoolean(app.getString(R.string.pref_key_is_privacy_policy_ever_shown), true).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
            ShadowActivity.IntentForResult policy = null;
            // The start may ask for permissions first; the policy screen follows the server's answer.
            for (int i = 0; i < 50 && (policy == null || policy.intent.getComponent() == null); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                policy = shadowOf(main).getNextStartedActivityForResult();
            }
            assertEquals(PrivacyPolicyAndTermsActivity.class.getName(), policy.intent.getComponent().getClassName());

            PrivacyPolicyAndTermsActivity screen = Robolectric.buildActivity(PrivacyPolicyAndTermsActivity.class,
                    policy.intent).setup().get();
            screen.onBackPressed();
            shadowOf(main).receiveResult(policy.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertEquals(702, shadowOf(screen).getResultCode());
            assertTrue(main.isFinishing());
        } finally {
            server.stop();
        }
    }
}
