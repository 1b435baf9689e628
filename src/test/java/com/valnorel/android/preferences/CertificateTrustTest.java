package com.valnorel.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.ui.CertErrorActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valnorel.Account2;
import valnorel.ConfigProvider;
import valnorel.RegistrationState;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/**
 * A TLS account whose server certificate is not trusted gets the certificate screen from the
 * engine's error; proceeding stores the certificate and the account registers; going back leaves
 * another host's account unregistered; the advanced settings clear the stored certificates.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTrustTest extends RunningAppTest {

    @Test
    public void acceptedCertificateRegistersRejectedDoesNot() throws Exception {
        Account2 trusted = save("tls.example.net", TransportType.E_TRANSPORT_TLS, "alice");
        startApp();
        Dialog dialog = certificateScreen();
        TextView details = dialog.findViewById(R.id.moreText);
        dialog.findViewById(R.id.moreButton).performClick();
        assertTrue(details.getText().toString().contains("Subject: CN=tls.example.net"));
        assertTrue(details.getText().toString().contains("Expected Name: tls.example.net"));
        dialog.findViewById(R.id.proceedButton).performClick();
        until(() -> state(trusted) == RegistrationState.READY);
        assertEquals(RegistrationState.READY, state(trusted));
        assertEquals(1, ValnorelDatabase.getInstance().getAllCertificates().size());

        Account2 other = save("sip.example.org", TransportType.E_TRANSPORT_TLS, "bob");
        certificateScreen().findViewById(R.id.backButton).performClick();
        until(() -> state(other) == null);
        assertFalse(ValnorelDatabase.getInstance().getAccount(other.getAccountId()).isActive());
        assertNull(app.accountSettings.getByAccountId(other.getAccountId()));

        // The TLS options are there for a branding with the encryption feature.
        ConfigProvider.getConfigStore().setString(2803, "true");
        PreferenceFragmentCompat advanced = (PreferenceFragmentCompat) Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, new Intent(app, ValnorelPreferenceActivityContainer.class)
                        .putExtra("PreferenceFragmentTag", 106)).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.container);
        advanced.findPreference(app.getString(R.string.pref_key_clear_tls_cert_list)).performClick();
        assertEquals(0, ValnorelDatabase.getInstance().getAllCertificates().size());
    }

    /** The certificate screen the engine's TLS error started, with its dialog up. */
    private Dialog certificateScreen() throws Exception {
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            run(1);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && CertErrorActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started = next;
                }
            }
        }
        Robolectric.buildActivity(CertErrorActivity.class, started).setup();
        run(1);
        return ShadowDialog.getLatestDialog();
    }
}
