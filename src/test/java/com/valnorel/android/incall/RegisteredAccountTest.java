package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountUser;
import valnorel.ActionReceiver;
import valnorel.Call2;
import valnorel.CallLogTable;
import valnorel.CallRegistry;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.TransportType;

/**
 * The tests' common start: a SIP account saved as the login wizard does, Wi-Fi up, the launcher,
 * and the registration service it starts, until the account is READY through the engine stand-in. Every
 * service the app starts gets its start, as the system would hand it on.
 */
public abstract class RegisteredAccountTest {

    protected final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    /** The launcher the start went through. */
    protected ActivityController<MainActivity> launcher;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int starts;
    private ActivityController<InCallActivity> screen;

    protected AccountUser startRegistered(String username) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        online();
        Account2 account = save(username);
        launcher = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AccountUser user = null;
        for (int i = 0; i < 80 && (user == null || user.getRegistrationState() != RegistrationState.READY); i++) {
            run(1);
            user = app.accountSettings.getByAccountId(account.getAccountId());
        }
        assertEquals(RegistrationState.READY, user.getRegistrationState());
        return user;
    }

    /**
     * Wi-Fi up, with internet, on a device up for a while (ActionReceiver drops a call asked for
     * within 2 s of the last, counted from boot).
     */
    protected void online() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        connect(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Stores a SIP account on pbx.example.net as the login wizard does. */
    protected Account2 save(String username) throws Exception {
        return save("pbx.example.net", TransportType.E_TRANSPORT_UDP, username);
    }

    /** Stores a SIP account on the host over the transport as the login wizard does. */
    protected Account2 save(String host, TransportType transport, String username) throws Exception {
        Account2 account = new AccountFactory(host, "secret", Protocol.PROTO_SIP, transport, username)
                .buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        return account;
    }

    /** The settings screen of the tag, as the settings list opens it. */
    protected PreferenceFragmentCompat settings(int tag) {
        return (PreferenceFragmentCompat) Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class,
                new Intent(app, ValnorelPreferenceActivityContainer.class).putExtra("PreferenceFragmentTag", tag))
                .setup().get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Rows of the app's call log that match the selection. */
    protected int count(String selection) {
        try (Cursor log = app.getContentResolver().query(
                CallLogTable.CONTENT_URI.buildUpon().appendPath("limit").appendPath("10").build(), null, selection, null, null)) {
            return log.getCount();
        }
    }

    /** Dials the number as the lists do; the call, once the engine has connected it. */
    protected Call2 dial(String number) throws Exception {
        call(number);
        Call2[] found = new Call2[1];
        until(() -> {
            for (Call2 call : CallRegistry.getInstance().getCalls()) {
                if (number.equals(call.getNumber()) && call.getState() == 2) {
                    found[0] = call;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Asks for a call to the number as the dialpad and the lists do. */
    protected void call(String number) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                ActionReceiver.getCallIntent(app, number, "A Dial Event", "A Dial from Contacts"));
    }

    /** The in-call screen the app started last, brought up. */
    protected InCallActivity inCallScreen() throws Exception {
        Intent next, started = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null
                    && InCallActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        return inCallScreen(started);
    }

    /** The in-call screen brought up by the intent; one the app finished is closed first. */
    protected InCallActivity inCallScreen(Intent started) throws Exception {
        if (screen != null && screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
        screen = Robolectric.buildActivity(InCallActivity.class, started).setup();
        run(5);
        return screen.get();
    }

    /** The action of the app's notifications with the given title. */
    protected Notification.Action notificationAction(int title) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                if (app.getText(title).equals(notification.actions[i].title)) {
                    return notification.actions[i];
                }
            }
        }
        throw new AssertionError("no action " + app.getText(title));
    }

    /** Runs the app until the condition holds, at most 5 s. */
    protected void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            run(1);
        }
    }

    /** The active network becomes a validated one of the transport, as when the phone goes online. */
    protected void connect(int transport) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(transport);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), online);
    }

    /** Registrations the app's debug log counts (UserStats), once they have reached awaited. */
    protected long registrations(int awaited) throws Exception {
        long count = 0;
        for (int i = 0; i < 50; i++) {
            count = ShadowLog.getLogsForTag("UserStats").stream().filter(l -> l.msg.contains(" registered,")).count();
            if (count >= awaited) {
                break;
            }
            run(1);
        }
        return count;
    }

    /** Lets the poll thread run and the main looper follow, count times 100 ms. */
    protected void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                if (start.getComponent() == null) {
                    continue; // another app's service (Play services), not on this device
                }
                String name = start.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(
                            Class.forName(name).asSubclass(Service.class), start).create());
                }
                services.get(name).withIntent(start).startCommand(0, ++starts);
                // The registration service stops itself when a start asks it to (RestartPollEventsTask):
                // the system then destroys it, and the next start creates it again.
                if (start.hasExtra("internal_force_stop")) {
                    services.remove(name).destroy();
                }
            }
        }
    }

    /** The first shown TextView under view whose text contains the given text. */
    protected static TextView find(View view, String text) {
        for (View each : views(view)) {
            if (each instanceof TextView && each.isShown() && ((TextView) each).getText().toString().contains(text)) {
                return (TextView) each;
            }
        }
        return null;
    }

    /** The view and all views under it. */
    protected static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    /** Stops the services, the poll service as RestartPollEventsTask does, so no thread outlives the test. */
    @After
    public void stopService() throws Exception {
        ServiceController<? extends Service> poll = services.remove(PollEventsService.class.getName());
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        if (poll != null) {
            poll.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, ++starts).destroy();
            for (int i = 0; i < 100 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
