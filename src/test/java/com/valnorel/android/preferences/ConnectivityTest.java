package com.valnorel.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.phone.PollEventsService;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import valnorel.Account2;
import valnorel.ConfigProvider;
import valnorel.DigitsDialogFragment;
import valnorel.RegistrationState;
import valnorel.TransportType;

/**
 * A changed connectivity setting restarts the registration service when the screen is left,
 * and the account registers again; a port field takes digits only and puts back its default
 * when the port is out of range, with the screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest extends RunningAppTest {

    @Test
    public void changedPortRestartsTheRegistration() throws Exception {
        Account2 account = save("pbx.example.net", TransportType.E_TRANSPORT_UDP, "alice");
        startApp();
        until(() -> state(account) == RegistrationState.READY);
        PollEventsService before = PollEventsService.getInstance();

        ValnorelPreferenceActivityContainer screen = Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class,
                new Intent(app, ValnorelPreferenceActivityContainer.class).putExtra("PreferenceFragmentTag", 105))
                .setup().get();
        PreferenceFragmentCompat connectivity =
                (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        EditTextPreference port = connectivity.findPreference(app.getString(R.string.pref_key_sip_port));
        port.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment digits = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(port.getKey());
        assertTrue(digits instanceof DigitsDialogFragment);
        Dialog dialog = digits.getDialog();
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(R.id.edit_text_container)).getChildAt(0);
        field.setText("");
        for (int key : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_0}) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("0", field.getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.toast_min_port_number), ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigProvider.getConfigStore().getString(1108), port.getText());

        screen.onBackPressed();
        until(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertNotSame(before, PollEventsService.getInstance());
        until(() -> state(account) == RegistrationState.READY);
        assertEquals(RegistrationState.READY, state(account));
    }
}
