package com.valnorel.android.licence;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import valnorel.ConfigProvider;
import valnorel.QuitValnorelStopService;

/**
 * Time limit: a limited build (1801, expiry 1802 as the application config gives them) shows,
 * once past its expiry, the expiry dialog, which can't be cancelled and exits the app when closed;
 * before its expiry the same dialog only informs and the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitedVersionTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();

    @Test
    public void expiredBuildShowsTheExpiryDialogAndClosingExits() throws Exception {
        MainActivity main = launchLimitedUntil(today().minusDays(1));
        DialogFragment expiry = expiryDialog(main);
        assertFalse(shadowOf(expiry.getDialog()).isCancelable());

        expiry.getDialog().findViewById(R.id.valnorel_expire_dilaog_button).performClick();
        run(10);
        assertNull(expiryDialog(main));
        assertTrue(main.isFinishing());
        assertTrue(QuitValnorelStopService.getInstance().isStarted());
    }

    @Test
    public void buildBeforeItsExpiryInformsAndGoesOn() throws Exception {
        MainActivity main = launchLimitedUntil(today().plusMonths(1));
        expiryDialog(main).getDialog().findViewById(R.id.valnorel_expire_dilaog_button).performClick();
        run(10);
        assertNull(expiryDialog(main));
        assertFalse(main.isFinishing());
    }

    private MainActivity launchLimitedUntil(LocalDate expiry) throws Exception {
        ConfigProvider.getConfigStore().setString(1801, "true");
        ConfigProvider.getConfigStore().setString(1802, expiry.format(DateTimeFormatter.BASIC_ISO_DATE));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        for (int i = 0; i < 50 && expiryDialog(main) == null; i++) {
            run(1);
        }
        assertNotNull(expiryDialog(main));
        return main;
    }

    /** Today as the device's clock has it. */
    private static LocalDate today() {
        return LocalDate.ofInstant(Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()), ZoneId.systemDefault());
    }

    private static DialogFragment expiryDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ValnorelExpireDialogFragment");
    }

    private static void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
