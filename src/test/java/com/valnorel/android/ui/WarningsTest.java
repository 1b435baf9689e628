package com.valnorel.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.ui.warnings.WarningsActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.IncomingScreenMissingFragment;

/**
 * With the incoming-call notifications set to low importance, the start opens the warnings
 * screen on the missing incoming screen explanation, over the list of warnings.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningsTest extends RegisteredAccountTest {

    @Test
    public void lowIncomingCallChannelOpensTheWarnings() throws Exception {
        app.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("incoming-call-channel", "Incoming calls", NotificationManager.IMPORTANCE_LOW));
        startRegistered("ivy");
        run(10);
        Intent warnings;
        do {
            warnings = shadowOf(app).getNextStartedActivity();
        } while (warnings.getComponent() == null
                || !warnings.getComponent().getClassName().equals(WarningsActivity.class.getName()));

        WarningsActivity screen = Robolectric.buildActivity(WarningsActivity.class, warnings).setup().get();
        assertTrue(screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof IncomingScreenMissingFragment));
        RecyclerView list = screen.findViewById(R.id.warnings_recycler);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
