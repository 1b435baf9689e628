package com.valnorel.android.ui.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.valnorel.android.AppFlowTest;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.PhoneUtils;
import valnorel.Protocol;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/**
 * The accounts screen lists the stored SIP account; a long press offers to delete it, and
 * confirming takes it out of the database, the engine and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest extends AppFlowTest {

    @Test
    public void storedAccountIsListedAndDeleted() throws Exception {
        Account2 account = new AccountFactory("sip.example.org", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "erin").buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        PhoneUtils.startPollEventsService();
        run(() -> app.accountSettings.getByAccountId(account.getAccountId()) != null);
        assertNotNull(app.accountSettings.getByAccountId(account.getAccountId()));

        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.account_list);
        run(() -> list.getCount() == 1);
        assertEquals("erin", ((Account2) list.getItemAtPosition(0)).getUsername());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        run(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.posButton).performClick();
        run(() -> app.accountSettings.getByAccountId(account.getAccountId()) == null);

        assertTrue(ValnorelDatabase.getInstance().getAccounts(null).isEmpty());
        assertNull(app.accountSettings.getByAccountId(account.getAccountId()));
        assertEquals(0, list.getCount());
    }
}
