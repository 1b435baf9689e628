package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.whatsnew.WhatsNewActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import valnorel.ConfigProvider;

/**
 * The first start after an update (1601 on, as a branding sets it) shows what's new
 * (startup state 4); its last page's button goes on to the main screen, and the new version is
 * remembered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WhatsNewTest.UpdatedApp.class)
public class WhatsNewTest extends RegisteredAccountTest {

    /** The app started after an update of the installed package, as the package manager tells. */
    public static class UpdatedApp extends ValnorelApp {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).lastUpdateTime += 1;
            super.onCreate();
        }
    }

    @Test
    public void updateShowsWhatsNew() throws Exception {
        ConfigProvider.getConfigStore().setString(1601, "true");
        startRegistered("nina");
        ShadowActivity.IntentForResult whatsNew = shadowOf(launcher.get()).getNextStartedActivityForResult();
        assertEquals(WhatsNewActivity.class.getName(), whatsNew.intent.getComponent().getClassName());

        WhatsNewActivity screen = Robolectric.buildActivity(WhatsNewActivity.class, whatsNew.intent).setup().get();
        ((ViewPager) screen.findViewById(R.id.whats_new_view_pager)).setCurrentItem(1);
        TextView next = screen.findViewById(R.id.skip_text);
        assertEquals(app.getString(R.string.next_button_text), next.getText().toString());
        next.performClick();
        shadowOf(launcher.get()).receiveResult(whatsNew.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        run(5);

        assertEquals(701, shadowOf(screen).getResultCode());
        assertEquals(View.GONE, launcher.get().findViewById(R.id.splash_id).getVisibility());
        assertEquals(app.versionCode, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(app.getString(R.string.pref_key_app_last_version_code), 0));
    }
}
