package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.net.NetworkCapabilities;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.we.kall.R;
import com.we.kall.server.StandInServer;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valnorel.ConfigProvider;

/**
 * With rating prompts on (1604), the tenth start, five days after the first, asks whether the
 * user is happy; "no" offers the help topics, whose "other" opens the feedback form; what is
 * written there is posted to the maker's contact form (the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest extends RegisteredAccountTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void unhappyUserSendsFeedback() throws Exception {
        server = StandInServer.start();
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        ConfigProvider.getConfigStore().setString(1604, "true");
        // Nine starts so far, the first six days ago.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launchcount", 9)
                .putLong("datefirstlaunch", System.currentTimeMillis() - 6 * 86400000L).commit();
        startRegistered("mia");

        Dialog happy = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.are_you_happy_with, app.getString(R.string.app_name)), title(happy));
        happy.findViewById(R.id.negButton).performClick();
        run(1);
        Dialog topics = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_options_rate_dialog), title(topics));
        topics.findViewById(R.id.other).performClick();
        run(1);

        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.leave_feedback), title(feedback));
        assertFalse(feedback.findViewById(R.id.posButton).isEnabled());
        ((EditText) feedback.findViewById(R.id.rating_mail_body)).setText("Calls drop after a minute");
        feedback.findViewById(R.id.posButton).performClick();
        for (int i = 0; i < 50 && server.received("/contact.php").isEmpty(); i++) {
            run(1);
        }
        String form = URLDecoder.decode(server.received("/contact.php").get(0), "UTF-8");
        assertTrue(form, form.contains("Softphone " + app.versionName + " ]   Calls drop after a minute"));
        run(2);
        assertEquals(app.getString(R.string.msg_email_successful_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dontshowagain", false));
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }
}
