package com.valnorel.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.ui.accounts.AccountsActivity;
import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import valnorel.Account2;
import valnorel.ActionReceiver;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.CodecType;
import valnorel.OrderedItem;
import valnorel.RegistrationState;
import valnorel.TransportType;

/**
 * An account's codec screen, opened from its settings on the accounts screen, moves a codec to
 * the top and turns one off; saved, the engine gets that order and the next call uses the top
 * codec. A locked codec keeps its lock, and without the premium offer its name only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecsTest extends RunningAppTest {

    @Test
    public void reorderedCodecsReachTheEngine() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Account2 account = save("pbx.example.net", TransportType.E_TRANSPORT_UDP, "alice");
        startApp();
        until(() -> state(account) == RegistrationState.READY);
        assertEquals(RegistrationState.READY, state(account));

        // The account's settings, from the accounts screen.
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        ListView accountList = accounts.findViewById(R.id.account_list);
        until(() -> accountList.getCount() == 1);
        accountList.performItemClick(accountList.getChildAt(0), 0, 0);
        Intent editing = shadowOf(accounts).getNextStartedActivityForResult().intent;
        ValnorelPreferenceActivityContainer editor =
                Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, editing).setup().get();
        PreferenceFragmentCompat settings =
                (PreferenceFragmentCompat) editor.getSupportFragmentManager().findFragmentById(R.id.container);
        ((CheckBoxPreference) settings.findPreference(app.getString(R.string.pref_key_use_specific_codec_setup)))
                .performClick();
        settings.findPreference(app.getString(R.string.pref_key_audio_codec_settings)).performClick();

        // PCMA to the top, GSM off; G.722 stays locked.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        CodecActivity codecs = Robolectric.buildActivity(CodecActivity.class, request).setup().get();
        ListView list = codecs.findViewById(R.id.codec_list);
        codecs.dropListener.drop(names(list).indexOf("CODEC_PCMA"), 0);
        row(list, "CODEC_GSM").findViewById(R.id.codecItemIsActiveId).performClick();
        View locked = row(list, "CODEC_G722");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.codec_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.codecItemIsActiveId).getVisibility());
        locked.findViewById(R.id.codecItemNameId).performClick();
        assertEquals(app.getString(R.string.feature_not_available), ShadowToast.getTextOfLatestToast());
        codecs.onBackPressed();
        assertTrue(codecs.isFinishing());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(codecs).getResultIntent());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        shadowOf(accounts).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        until(() -> state(account) == RegistrationState.READY);

        LocalBroadcastManager.getInstance(app).sendBroadcast(
                ActionReceiver.getCallIntent(app, "200", "A Dial Event", "A Dial from Contacts"));
        until(() -> CallRegistry.getInstance().getActiveCall() != null
                && CallRegistry.getInstance().getActiveCall().getCallGroup() != null);
        Call2 call = CallRegistry.getInstance().getActiveCall();
        assertEquals(CodecType.CODEC_PCMA, call.getCallGroup());
        call.disconnect();
        run(5);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((OrderedItem) list.getItemAtPosition(i)).address);
        }
        return names;
    }

    private static View row(ListView list, String codec) {
        int position = names(list).indexOf(codec);
        return list.getAdapter().getView(position, null, list);
    }
}
