package com.valnorel.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.phone.ValnorelApp;
import com.we.kall.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valnorel.ClearDebugLogDialogController;
import valnorel.ConfigProvider;

/**
 * With debug mail on (1302, to 1310, as a branding sets them), a start that finds crash dumps
 * offers to mail them; Send hands them to a mail app, and the dumps are cleared afterwards if the
 * user agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMailTest extends RegisteredAccountTest {

    @Test
    public void crashDumpsAreOfferedByMail() throws Exception {
        File dump = mailDumps();

        // Then it asks whether to clear the debug log: no keeps the dumps.
        Dialog clear = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.clear_devug_log_msg),
                ((TextView) clear.findViewById(R.id.message)).getText().toString());
        clear.findViewById(R.id.negButton).performClick();
        assertTrue(dump.exists());

        // Asked again, yes clears them.
        new ClearDebugLogDialogController(launcher.get()).show2(launcher.get().getSupportFragmentManager());
        run(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.posButton).performClick();
        assertEquals(0, dump.getParentFile().list().length);
    }

    /** A start finds a crash dump and the offer is taken: the dump goes to the mail app, readable. */
    private File mailDumps() throws Exception {
        ConfigProvider.getConfigStore().setString(1302, "true");
        ConfigProvider.getConfigStore().setString(1310, "crashes@kall.example");
        File dump = new File(ValnorelApp.getDumpDir(), "1.dmp");
        dump.getParentFile().mkdirs();
        Files.write(dump.toPath(), new byte[] {1, 2, 3});
        startRegistered("olga");

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.send_debug_mail_dialog_msg),
                ((TextView) offer.findViewById(R.id.message)).getText().toString());
        offer.findViewById(R.id.posButton).performClick();
        Intent mail = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[] {"crashes@kall.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // Shared through the app's file provider, as another app may not open a file: address.
        assertEquals("content://com.we.kall.provider.file/external" + dump.getPath().substring(
                Environment.getExternalStorageDirectory().getPath().length()), files.get(0).toString());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        run(1);
        return dump;
    }
}
