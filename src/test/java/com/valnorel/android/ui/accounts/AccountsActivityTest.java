package com.valnorel.android.ui.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.we.kall.R;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.PhoneUtils;
import valnorel.Protocol;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/**
 * J5: the accounts screen lists the stored SIP account; a long press offers to delete it, and
 * confirming takes it out of the database, the engine and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;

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

    /** Runs the main looper and the service's starts until the condition holds, at most 10 s. */
    private void run(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(PollEventsService.class, start).create();
                }
                service.withIntent(start).startCommand(0, 1);
            }
        }
    }

    /** Stops the service as RestartPollEventsTask does, so no poll thread outlives the test. */
    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, 2).destroy();
            for (int i = 0; i < 100 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
