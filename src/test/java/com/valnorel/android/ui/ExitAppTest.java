package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.we.kall.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountUser;
import valnorel.CallRegistry;
import valnorel.Protocol;
import valnorel.QuitValnorelStopService;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;
import valnorel.VoipContext;

/**
 * The drawer's Exit closes the main screen and stops the registration service after its
 * grace period; during a call the exit is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAppTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;
    private MainActivity activity;

    @Test
    public void drawerExitClosesTheAppAndStopsTheService() throws Exception {
        start();
        exitFromDrawer();
        assertTrue(activity.isFinishing());

        Intent stop = null;
        for (int i = 0; i < 80 && stop == null; i++) {
            Thread.sleep(100);
            stop = shadowOf(app).getNextStoppedService();
        }
        assertEquals(PollEventsService.class.getName(), stop.getComponent().getClassName());
    }

    @Test
    public void exitIsRefusedDuringACall() throws Exception {
        Account2 account = new AccountFactory("pbx.example.net", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "carol").buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        start();
        AccountUser user = null;
        for (int i = 0; i < 50 && user == null; i++) {
            frames(6);
            user = app.accountSettings.getByAccountId(account.getAccountId());
        }

        // The engine reports a new call (methodId 1).
        VoipContext.getInstance().onStringNotice(user.getUserId(), 7, "bob");
        for (int i = 0; i < 50 && !CallRegistry.getInstance().hasActiveCalls(); i++) {
            frames(6);
        }
        exitFromDrawer();

        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_cannot_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(QuitValnorelStopService.getInstance().isStarted());

        // The caller gives up; the account goes as the accounts screen deletes it.
        VoipContext.getInstance().onPairB(7, 0);
        for (int i = 0; i < 50 && CallRegistry.getInstance().hasActiveCalls(); i++) {
            frames(6);
        }
        app.nativeEngine.unregisterAccount(account, true, true, false);
        ValnorelDatabase.getInstance().deleteAccount(account);
        frames(30);
    }

    /** Launches the app and hands the service start to PollEventsService, as the system would. */
    private void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(PollEventsService.class, start).create().startCommand(0, 1);
    }

    /** Opens the drawer and taps Exit; the drawer acts once it has closed. */
    private void exitFromDrawer() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_id);
        drawer.openDrawer(GravityCompat.START);
        frames(40);
        ListView list = activity.findViewById(R.id.navigation_list_id);
        for (int i = 0; i < list.getCount(); i++) {
            if ("6".equals(((Map) list.getItemAtPosition(i)).get("configIndex"))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        frames(40);
    }

    /** Runs the main looper frame by frame and draws each frame, so the drawer animates. */
    private void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(16);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(
                    new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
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
