package com.valnorel.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkCapabilities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.we.kall.R;
import com.we.kall.server.StandInServer;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.ActionReceiver;
import valnorel.ConfigProvider;
import valnorel.DebugSettings;
import valnorel.DiagnosticPreferenceFragment;

/**
 * J27: the debug phrase (1306/1307, as a branding sets them) dialled from the dialpad unlocks the
 * diagnostics screen; an uncaught exception is reported by the crash handler to the report server
 * (the stand-in) before the process ends.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest extends RegisteredAccountTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void debugPhraseUnlocksDiagnosticsAndACrashIsReported() throws Exception {
        server = StandInServer.start();
        ConfigProvider.getConfigStore().setString(1306, "true");
        ConfigProvider.getConfigStore().setString(1307, "*#1234#");
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        startRegistered("hank");

        assertFalse(DebugSettings.isDiagnosticsEnabled());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ActionReceiver.ACTION_CALL)
                .putExtra(ActionReceiver.EXTRA_NUMBER, "*#1234#")
                .putExtra(ActionReceiver.EXTRA_PLACE_CALL_FROM_DIALER, true));
        run(2);
        Intent unlock;
        do {
            unlock = shadowOf(app).getNextStartedActivity();
        } while (unlock.getComponent() == null
                || !unlock.getComponent().getClassName().equals(UnlockMessageActivity.class.getName()));
        assertTrue(unlock.getBooleanExtra(ActionReceiver.EXTRA_SHOW_UNLOCK_DEBUG_MODE, false));
        assertTrue(DebugSettings.isDiagnosticsEnabled());
        Intent diagnostics = new Intent(app, ValnorelPreferenceActivityContainer.class)
                .putExtra("PreferenceFragmentTag", 104);
        assertTrue(Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, diagnostics).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.container) instanceof DiagnosticPreferenceFragment);

        // A crash on some thread: the handler stores and sends its report, then ends the process
        // (here the exit is refused, so the test goes on).
        assertTrue(server.received("/report-forward/report_forward_json.php").isEmpty());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
            @Override public void checkPermission(Permission permission) {
            }
        });
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            crashing.join();
        } finally {
            System.setSecurityManager(before);
        }
        for (int i = 0; i < 50 && server.received("/report-forward/report_forward_json.php").isEmpty(); i++) {
            run(1);
        }
        assertFalse(server.received("/report-forward/report_forward_json.php").isEmpty());
        assertTrue(server.received("/report-forward/report_forward_json.php").get(0).contains("boom"));
    }
}
