package com.valnorel.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkCapabilities;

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

import valnorel.DiagnosticPreferenceFragment;
import valnorel.SettingsNavigator;

/**
 * The drawer's diagnostics row opens the diagnostics screen; an uncaught exception is reported
 * by the crash handler to the report server (the stand-in) before the process ends.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest extends RegisteredAccountTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void diagnosticsScreenAndACrashIsReported() throws Exception {
        server = StandInServer.start();
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        startRegistered("hank");

        // The drawer's diagnostics row opens the diagnostics screen.
        SettingsNavigator.navigateTo(launcher.get(), 14);
        Intent diagnostics = shadowOf(launcher.get()).getNextStartedActivity();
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
