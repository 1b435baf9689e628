/*
 * Wraps one account's registration user and drives a single keep-alive task that all accounts
 * share, because the task field is static. Instance methods build the AccountUser and resolve
 * ringtone URIs. Static methods choose an interval from the protocol and push transport, clamp it
 * against the task's current interval, and schedule or cancel the task on a VoipWakeupTimer.
 * Keep-alive is skipped when the app is always in background or when the account has push
 * notifications enabled. A scheduler must be set first, because start returns without scheduling
 * if none is set.
 */
package valnorel;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class AccountHandler implements ActionHolder{

    /**
     * Created lazily by startKeepAlive or startKeepAliveTimer. It keeps the last scheduler and
     * interval across accounts.
     */
    private static KeepAliveTask keepAliveTask;
    private Account2 settings;
    private AccountUser registration;

    public AccountHandler(SipStackContext stack, Account2 account) {
        this.settings = account;
        // The poll-events service is started before the AccountUser is built, once for each
        // handler created.
        PhoneUtils.startPollEventsService();
        registration = new AccountUser(stack, account);
    }

    @Override
    public AccountUser getHandler() {
        return registration;
    }

    /**
     * This reuses the task's last interval. On a freshly created task that interval is 0, so
     * start(0) returns without scheduling anything.
     */
    public void startKeepAlive(VoipWakeupTimer scheduler) {
        if (isKeepAliveDisabled(settings)) {
            return;
        }
        if (keepAliveTask == null) {
            keepAliveTask = new KeepAliveTask();
        }
        keepAliveTask.setScheduler(scheduler);
        keepAliveTask.start();
    }

    @Override
    public String toString() {
        String str = "";
        if (registration != null) {
            str = "User Id : " + registration.getUserId()
                    + " Account name : " + registration.getAccountName();
        }
        return str;
    }

    /**
     * Resolve the real ringtone's URI
     *
     * @param ringtoneUri returned as is when not null and the feature flag is off,
     *                    otherwise the account's ringtone URL is used
     * @return the ringtone
     */
    public Uri resolveRingtoneUri(Uri ringtoneUri) {
        String url = null;
        // With the flag on, the ringtoneUri argument is ignored and only the "ringtone_url"
        // preference is used. With the flag off, a non-null argument wins over the account's URL.
        // If no URL is found, the method falls through to return null.
        if (ConfigItemsHelper.isFeatureFlagEnabled()) {
            url = getRingtoneUrl();
            if (url != null) {
                return Uri.parse(url);
            }
        } else {
            if (ringtoneUri != null) {
                return ringtoneUri;
            } else {
                url = settings.getRingtoneUrl();
                if (url != null) {
                    return Uri.parse(url);
                }
            }
        }
        return null;
    }

    public void setRingtoneUrl(String ringtoneUrl) {
        settings.setRingtoneUrl(ringtoneUrl);
    }

    private String getRingtoneUrl() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        return prefs.getString("ringtone_url", null);
    }

    public static synchronized void startKeepAliveForAccount(Account2 account, VoipWakeupTimer scheduler) {
        if (isKeepAliveDisabled(account)) {
            return;
        }
        // The default is 60 and is used for other protocols and other SIP transports. IAX and SIP
        // over UDP get 30, and SIP over TCP gets 600. The value is multiplied by 1000 when
        // scheduled.
        int interval = 60;
        if (account.getAccountType() == Protocol.PROTO_IAX) {
            interval = 30;
        } else if (account.getAccountType() == Protocol.PROTO_SIP) {
            String transport = PushUtils.getPushTransport(account);
            if (transport.equals(TransportType.E_TRANSPORT_UDP.toString())) {
                interval = 30;
            } else if (transport.equals(TransportType.E_TRANSPORT_TCP.toString())) {
                interval = 600;
            }
        }

        startKeepAliveWithInterval(account, interval, scheduler);
    }

    public static synchronized void startKeepAliveWithInterval(AccountBase account,
            int interval, VoipWakeupTimer scheduler) {

        // Outside idle-in-background mode, neither branch runs, so nothing is stopped or started.
        if (BackgroundModeHelper.isAlwaysInBackground() || account.isEnablePushNotification()) {
            // no idle KeepAlive in this mode or for push-enabled accounts
            return;
        }

        if (BackgroundModeHelper.isIdleInBackground()) {
            // The stop only takes effect when isIdleAndUnregistered returns true. Otherwise the
            // pending run is cancelled inside start() before rescheduling.
            stopKeepAlive(); // always stop before restarting
            startKeepAliveTimer(interval, scheduler);
        }
    }

    public static synchronized void stopKeepAlive() {
        // Check here all the registered accounts
        if (keepAliveTask != null && isIdleAndUnregistered()) {
            keepAliveTask.stop();
        }
    }

    public static synchronized void resumeKeepAlive(AccountBase account) {
        // no KeepAlive for push-enabled accounts
        if (account.isEnablePushNotification()) {
            return;
        }

        if (keepAliveTask != null) {
            keepAliveTask.start();
        }
    }

    private static boolean isKeepAliveDisabled(Account2 account) {
        if (BackgroundModeHelper.isAlwaysInBackground() || account.isEnablePushNotification()) {
            return true;
        }
        return false;
    }

    private static synchronized void startKeepAliveTimer(int interval, VoipWakeupTimer scheduler) {
        if (keepAliveTask == null) {
            keepAliveTask = new KeepAliveTask();
        }

        keepAliveTask.setScheduler(scheduler);
        int curTaskInterval = keepAliveTask.getInterval();
        // Requests below 30 are raised to 30. A longer request is held to the current interval
        // unless every account allows a long one. For example, with the current interval at 30 and
        // a request of 600, a registered UDP account keeps it at 30. A shorter request, such as 30
        // against a current 600, always lowers it.
        if (interval < 30) {
            interval = 30;
        } else if (interval >= curTaskInterval && curTaskInterval > 0 && !allAccountsAllowLongInterval()) {
            interval = curTaskInterval;
        }

        keepAliveTask.start(interval);
    }

    /**
     * Iterates all the accounts and checks whether each one uses TCP transport or is not registered
     *
     * @return true if all accounts use TCP or are not registered
     */
    private static boolean allAccountsAllowLongInterval() {
        // Any null list, handler, account, transport or state makes the result false, which keeps
        // the shorter interval.
        AccountRegistry2 accountSettings = ValnorelApp.getInstance().accountSettings;
        List<ActionHolder> users = accountSettings.getAccounts();

        if (users == null) {
            return false;
        }

        for(int i=0;i<users.size();i++) {
            AccountUser ah = users.get(i).getHandler();
            if (ah == null) {
                return false;
            }

            Account2 acc = (Account2)ah.getAccount();
            if (acc == null) {
                return false;
            }

	        String pushTrasnport = PushUtils.getPushTransport(acc);
	        RegistrationState regState = ah.getRegistrationState();
            if (pushTrasnport == null || regState == null) {
                return false;
            }

            // An account blocks the long interval only when it is both non-TCP and in a state
            // other than NOT_REGISTERED.
            if (!pushTrasnport.equals(TransportType.E_TRANSPORT_TCP.toString()) &&
                    !regState.equals(RegistrationState.NOT_REGISTERED)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isIdleAndUnregistered() {
        AccountRegistry2 accountSettings = ValnorelApp.getInstance().accountSettings;

        List<ActionHolder> users = accountSettings.getAccounts();

        // Any call state other than IDLE returns true at once, without checking accounts. When the
        // state is IDLE, the result is true only if every account is NOT_REGISTERED, and an empty
        // list also gives true.
        if (!accountSettings.getState().equals(CallState.IDLE)) {
            return true;
        }

        for (int i=0;i<users.size();i++) {
            AccountUser ah = users.get(i).getHandler();
            RegistrationState regState = ah.getRegistrationState();
            if (regState != RegistrationState.NOT_REGISTERED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same instance is passed to schedule and to cancel, so it identifies its own pending run
     * on the timer.
     */
    static class KeepAliveTask implements Runnable {

        private VoipWakeupTimer scheduler;
        private int interval;
        private boolean running = false;

        private KeepAliveTask() {
        }

        void setScheduler(VoipWakeupTimer timerScheduler) {
            this.scheduler = timerScheduler;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                DebugLog.log("KeepAliveProcess", "Error during sleep process");
            }
        }

        void start() {
            start(interval);
        }
        void start(int interval) {
            // Any pending run is cancelled before validation, so at most one run stays scheduled
            // per task.
            if (running) {
                scheduler.cancel(this);
            }
            if (interval<=0) {
                return;
            }
            if (scheduler == null) {
                return;
            }

            running = true;
            this.interval = interval;

            // The interval is stored only when a run is actually scheduled, so getInterval reports
            // the last interval that was scheduled.
            scheduler.schedule(this.interval * 1000, this);
        }
        int getInterval() {
            return interval;
        }
        void stop() {
            // This cancels through the stored scheduler and clears running, so a later start does
            // not cancel again.
            running = false;
            scheduler.cancel(this);
        }
    }
}
