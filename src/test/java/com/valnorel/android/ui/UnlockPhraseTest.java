package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valnorel.android.dialpad.DialpadView;
import com.valnorel.android.phone.ValnorelApp;
import com.we.kall.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import valnorel.ConfigProvider;

/**
 * Unlock phrases: the debug phrase (1306/1307, as a branding sets them) dialled on the
 * dialpad opens UnlockMessageActivity with its message; Gold's phrase does nothing without its
 * allow flag (2406).
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockPhraseTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();

    @Test
    public void dialledUnlockPhraseShowsItsMessage() throws Exception {
        ConfigProvider.getConfigStore().setString(1306, "true");
        ConfigProvider.getConfigStore().setString(1307, "*#3342#");
        // Gold's phrase without its allow flag (2406) is no unlock code.
        ConfigProvider.getConfigStore().setString(2407, "*#4653#");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run(30);
        main.findViewById(R.id.floating_action_button).performClick();
        run(30);

        dial(main, "*#4653#");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.isLicenseValid());

        dial(main, "*#3342#");
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockMessageActivity.class.getName(), unlock.getComponent().getClassName());
        UnlockMessageActivity screen = Robolectric.buildActivity(UnlockMessageActivity.class, unlock).setup().get();
        run(5);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("UnlockDebugModeController");
        assertEquals(app.getString(R.string.unlock_debug_mode_dialog_msg),
                ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        dialog.getDialog().findViewById(R.id.posButton).performClick();
        run(5);
        assertTrue(screen.isFinishing());
    }

    /** Types the number on the dialpad and presses its call button, after what was started before. */
    private void dial(MainActivity main, String number) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started at launch (permissions)
        }
        View dialpad = main.getSupportFragmentManager().findFragmentByTag("dialpad").getView();
        ((DialpadView) dialpad.findViewById(R.id.dialpad_view)).getDigits().setText(number);
        ArrayList<View> buttons = new ArrayList<>();
        dialpad.findViewsWithText(buttons, main.getString(R.string.dialpad_dial_button),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        run(10);
    }

    private static void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
