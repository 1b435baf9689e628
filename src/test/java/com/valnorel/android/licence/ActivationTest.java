package com.valnorel.android.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.DeactivateApplicationActivity;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import valnorel.ActivationState;
import valnorel.ConfigProvider;
import valnorel.FeatureFlags;
import valnorel.FetchResult;
import valnorel.QuitValnorelStopService;
import valnorel.VoipContext;

/**
 * Activation: with an activation-bound feature (video, 2804) and activation on start (2813),
 * as a licence config gives them, the service's start sends the activation request, which the
 * licence server refuses; the feature stays inactive and, with exit on failure (2817), the next
 * resume shows the exit dialog. Depleted prepaid licences deactivate the app at its next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;

    @Test
    public void refusedActivationLeavesTheFeatureInactiveAndExitsOnFailure() throws Exception {
        for (int key : new int[] {2804, 2813, 2817, 2819}) {
            ConfigProvider.getConfigStore().setString(key, "true");
        }
        ActivityController<MainActivity> main = launch();
        for (int i = 0; i < 50 && !new ActivationState().isFailure(); i++) {
            run(1);
        }
        assertTrue(new ActivationState().isFailure());
        assertFalse(new FeatureFlags().isActive());
        assertTrue(new FeatureFlags().isUsePrevented());

        main.pause().resume();
        run(5);
        DialogFragment exit = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("ActivationExit");
        Dialog dialog = exit.getDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.message_exit_on_failure, ConfigProvider.getConfigStore().getString(1006)),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.posButton).performClick();
        run(5);
        assertTrue(main.get().isFinishing());
        assertTrue(QuitValnorelStopService.getInstance().isStarted());
    }

    @Test
    public void depletedLicencesDeactivateTheAppAtStart() throws Exception {
        launch();
        // The licence server's answer when no prepaid licence is left.
        VoipContext.getInstance().onEndpoint(FetchResult.FAILED, "No more prepaid certificates", "", "", "", "", "");
        assertTrue(new ActivationState().isDepleted());

        MainActivity main = launch().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DeactivateApplicationActivity.class.getName(), started.getComponent().getClassName());
        DeactivateApplicationActivity screen = Robolectric.buildActivity(DeactivateApplicationActivity.class, started)
                .setup().get();
        screen.findViewById(R.id.deactivation_button).performClick();
        run(5);
        assertTrue(screen.isFinishing());
        assertTrue(main.isFinishing());
    }

    /** Launches the app and hands the service start to PollEventsService, as the system would. */
    private ActivityController<MainActivity> launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        run(30);
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PollEventsService.class, start).create();
            }
            service.withIntent(start).startCommand(0, 1);
        }
        run(10);
        return main;
    }

    private static void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Stops the service as RestartPollEventsTask does, so no poll thread outlives the test. */
    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, 2).destroy();
            for (int i = 0; i < 100 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
