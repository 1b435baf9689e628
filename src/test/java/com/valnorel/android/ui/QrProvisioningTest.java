package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnorel.android.AppFlowTest;
import com.valnorel.android.ui.login.LoginActivity;
import com.we.kall.R;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valnorel.Account2;
import valnorel.ConfigProvider;
import valnorel.ValnorelDatabase;

/**
 * The main screen's QR icon opens the scanner; the QR image in its frame names a QR id of the
 * stand-in under the scheme of 2501, which QrProvisioner provisions through 2507; the scanner ends
 * with 2009. At the account limit (102) the icon only offers more accounts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrProvisioningTest extends AppFlowTest {

    @Before
    public void qrConfig() {
        ConfigProvider.getConfigStore().setString(2501, "kall");
        ConfigProvider.getConfigStore().setString(2507, server.url("qr/{{QR_ID}}"));
    }

    @Test
    public void scannedCodeProvisionsAccount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        main.findViewById(R.id.action_bar_qr_icon).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        frame("kall://QR7A1NNA");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        run(scanner::isFinishing);
        assertEquals(2009, shadowOf(scanner).getResultCode());
        Account2 anna = ValnorelDatabase.getInstance().getAccountByName("Anna");
        assertEquals("anna", anna.getUsername());
        assertEquals("sip.nordwind.example", anna.getHost());

        ConfigProvider.getConfigStore().setString(102, "1");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started meanwhile (the permission prompt)
        }
        main.findViewById(R.id.action_bar_qr_icon).performClick();
        run(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.add_additional_accounts_dialog_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    /**
     * From the login wizard's QR button (2008): a code of another scheme is refused with the app's
     * message and the wizard stays; a code whose account lacks a username asks for the
     * credentials, and the account saved with them ends the wizard with 701.
     */
    @Test
    public void wizardScanRefusedThenCompletedWithCredentials() throws Exception {
        LoginActivity wizard = Robolectric.buildActivity(LoginActivity.class).setup().get();
        frame("other://QR7A1NNA");
        CaptureActivity refused = scanFrom(wizard);
        run(refused::isFinishing);
        assertEquals(app.getString(R.string.toast_qr_url_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        shadowOf(wizard).receiveResult(refused.getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(wizard.isFinishing());

        frame("kall://QRFE0001:fenna-pw");
        CaptureActivity scanner = scanFrom(wizard);
        run(() -> scanner.getSupportFragmentManager().findFragmentByTag("CredentialsDialogFragment") != null);
        Dialog credentials = ShadowDialog.getLatestDialog();
        ((EditText) credentials.findViewById(R.id.username)).setText("fenna");
        ((EditText) credentials.findViewById(R.id.password)).setText("fenna-pw");
        credentials.findViewById(R.id.posButton).performClick();
        run(scanner::isFinishing);
        assertEquals(2009, shadowOf(scanner).getResultCode());
        shadowOf(wizard).receiveResult(scanner.getIntent(), 2009, null);
        assertTrue(wizard.isFinishing());
        assertEquals(701, shadowOf(wizard).getResultCode());
        Account2 fenna = ValnorelDatabase.getInstance().getAccountByName("Fenna");
        assertEquals("fenna", fenna.getUsername());
        assertEquals("fenna-pw", fenna.getPassword());
    }

    private CaptureActivity scanFrom(LoginActivity wizard) {
        ((FragmentStatePagerAdapter) ((ViewPager) wizard.findViewById(R.id.view_pager_login_id)).getAdapter())
                .getItem(0).getView().findViewById(R.id.imageview_qr_id).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(2008, scan.requestCode);
        return Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
    }

    private void frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap image = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (OutputStream out = app.openFileOutput("qr_frame.png", 0)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
