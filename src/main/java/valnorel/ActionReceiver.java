/*
 * Receives in-process local broadcasts that place a call to a number or open a message
 * conversation with it, and builds the intents that trigger them. Constructing an instance
 * registers it with LocalBroadcastManager for both actions. onReceive runs a fixed chain of gates:
 * the number must be present, unlock codes dialed from the dialer are intercepted, the canSendCall
 * preconditions must pass, and a throttle must allow it. Only then does it act. A call resolves an
 * account (the default one when no user id is given), may be taken by CallThroughHandler, and
 * otherwise goes through number normalization to a dial action. A message opens the existing
 * thread for the number or a new compose screen.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.UnlockMessageActivity;

public class ActionReceiver extends BroadcastReceiver {
    public static final String ACTION_CALL = "com.valnorel.android.context.ACTION_CALL";
    public static final String ACTION_SEND_MESSAGE = "com.valnorel.android.context.ACTION_SEND_MESSAGE";
    public static final String EXTRA_IS_VIDEO = "EXTRA_IS_VIDEO";
    public static final String EXTRA_NUMBER = "EXTRA_NUMBER";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_ANALYTICS_ACTION = "EXTRA_ANALYTICS_ACTION";
    public static final String EXTRA_ANALYTICS_LABEL = "EXTRA_ANALYTICS_LABEL";
    public static final String EXTRA_PLACE_CALL_FROM_DIALER = "EXTRA_PLACE_CALL_FROM_DIALER";
    public static final String EXTRA_SHOW_UNLOCK_VALNOREL_GOLD = "EXTRA_SHOW_UNLOCK_VALNOREL_GOLD";
    public static final String EXTRA_SHOW_UNLOCK_DEBUG_MODE = "EXTRA_SHOW_UNLOCK_DEBUG_MODE";
    private final static String TAG = "ActionBroadcastReceiver";

    /**
     * Minimum gap between two handled actions. With 2000, an action accepted at 10,000 ms elapsed
     * blocks any action arriving before 12,000 ms.
     */
    private int throttleIntervalMs = 2000;
    /**
     * Elapsed-realtime stamp of the last action that passed the throttle. It starts at 0, so the
     * first action passes once the device has been up longer than the interval.
     */
    private long lastActionTime;

    /**
     * Registration happens here, so constructing the object is enough for intents sent through
     * LocalBroadcastManager with either action to reach onReceive.
     */
    public ActionReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CALL);
        filter.addAction(ACTION_SEND_MESSAGE);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent brIntent) {
        String action = brIntent.getAction();
        DebugLog.log(TAG, "onReceive action=" + action);

        // Both actions need a number, so an intent without one is dropped before any unlock check,
        // toast or throttle.
        if (!brIntent.hasExtra(EXTRA_NUMBER)) {
            return;
        }

        String num = brIntent.getStringExtra(EXTRA_NUMBER);

        // Only calls placed from the dialer are compared with the unlock codes. A match consumes
        // the intent and no call is placed.
        final boolean placeCallFromDialer = brIntent.getBooleanExtra(EXTRA_PLACE_CALL_FROM_DIALER, false);
        if (placeCallFromDialer) {
            if (handleUnlockCode(context, num)) {
                return;
            }
        }

        final boolean showToast = true;
        // canSendCall with toasts enabled tells the user which precondition failed (no account,
        // wrong network or an active call).
        if (!canSendCall(showToast)) {
            return;
        }

        // The null-action check comes after the preconditions, so their toasts still appear for an
        // intent without an action.
        if (action == null)
            return;

        // The throttle is checked last, so intents rejected earlier do not refresh lastActionTime.
        // An intent that passes stamps the time even if the call or lookup later fails.
        if (isThrottled())
            return;

        // A call without microphone permission only shows a toast. It still counts toward the
        // throttle.
        if (action.equals(ACTION_CALL)) {
            if (PermissionHelperFactory.microphoneHelper().arePermissionsGranted(context))
                placeCall(context, brIntent);
            else
                ToastUtils.showToast(context, context.getResources().getString(R.string.missing_microphone_permission_error_toast));
        } else if (action.equals(ACTION_SEND_MESSAGE)) {
            ContentResolver contentResolver = context.getContentResolver();
            // Looks up messages whose recipient equals the number. The first column of the first
            // matching row is read as the thread id.
            String selection = "(recipient=  ?)";

            Cursor cursor =
                    contentResolver.query(MessageContract.CONTENT_URI, MessageContract.PROJECTION, selection,
                            new String[]{String.valueOf(num)}, null);

            // A null cursor means neither screen is opened.
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // start compose activity with num
                    context.startActivity(ComposeMessageActivity.createNewMessageIntent(context, num));
                } else {
                    // start compose activity with thread id
                    cursor.moveToFirst();
                    context.startActivity(ComposeMessageActivity.createThreadIntent(context, cursor.getLong(0)));
                }
                cursor.close();
            }
        }
    }

    /**
     * Has a side effect: a false result also records the current time, so two back-to-back calls
     * return false and then true.
     */
    private boolean isThrottled() {
        long rightNow = SystemClock.elapsedRealtime();
        if ((rightNow - lastActionTime) < throttleIntervalMs) {
            return true;
        }

        lastActionTime = rightNow;
        return false;
    }

    /**
     * A userId of -1 selects the default account; any other value is looked up by id. Returns null
     * when no holder is found.
     */
    private AccountUser getAccount(int userId) {
        ActionHolder ah;
        if (userId == -1) {
            ah = ValnorelApp.getInstance().accountSettings.getDefault();
        } else {
            ah = ValnorelApp.getInstance().accountSettings.getById(userId);
        }

        if (ah != null) {
            return ah.getHandler();
        }
        return null;
    }

    private boolean isAccountReady(AccountUser acc) {
        return acc != null && acc.isStunActive();
    }

    /**
     * The boolean result is not read by onReceive; failures are reported to the user only through
     * toasts.
     */
    private boolean placeCall(Context context, Intent brIntent) {
        // Calls need a running PollEventsService instance; without one the call is refused with a
        // toast.
        if (!PollEventsService.hasInstance()) {
            ToastUtils.showToast(context, R.string.call_not_send_service_not_running);
            return false;
        }

        String num = brIntent.getStringExtra(EXTRA_NUMBER);
        boolean isVideo = brIntent.getBooleanExtra(EXTRA_IS_VIDEO, false);
        int userId = brIntent.getIntExtra(EXTRA_USER_ID, -1);

        AccountUser acc = getAccount(userId);

        // Without EXTRA_USER_ID the id is taken from the default account. For example, -1 becomes
        // 3 when the default account has id 3. If there is no default account the id stays -1 and
        // the call is refused.
        if (userId == -1) {
            userId = resolveUserId(userId, acc);
            if (userId == -1) {
                ToastUtils.showToast(context, R.string.call_not_send_missing_default_account);
                return false;
            }
        }

        // When this gate is on and CallThroughHandler accepts the number, it places the call
        // itself. It uses the raw number, skipping normalization and the dial action.
        if (FeatureGates.isGate1728Enabled()) {
            CallThroughHandler cth = new CallThroughHandler(num);
            if (cth.canCallThrough()) {
                cth.placeCall();

                return true;
            }
        }

        // Account readiness is passed to the dial action rather than blocking the call here.
        boolean accountReady = isAccountReady(acc);
        num = normalizeNumber(num);

        return DialActionFactory.create(num, isVideo, accountReady, userId).execute();
    }

    /**
     * Returns the caller's id unchanged when there is no account, which is how placeCall detects a
     * missing default.
     */
    private int resolveUserId(int userId, AccountUser acc) {
        if (acc != null) {
            return acc.getUserId();
        }
        return userId;
    }

    /**
     * The three rewrites run in a fixed order, each on the previous result: add the local prefix,
     * strip filtered characters, then rewrite the number.
     */
    private String normalizeNumber(String num) {
        DialString dial = new DialString(num);
        dial.applyLocalPrefix();
        dial.stripFilteredChars();
        dial.rewriteNumber();
        return dial.toString();
    }

    /**
     * Two configured codes are checked, each enabled by its own config flag and compared
     * case-insensitively with the dialed number. The first code sets the license override, stores
     * the resulting license validity into the wideband codec rows, shows the unlock screen and
     * republishes the user's own presence. The second code turns on diagnostics and the global
     * flags. Returns true only when a code matched.
     */
    private boolean handleUnlockCode(Context context, String num) {
        // are we trying to enter unlockcode?
        if (ConfigProvider.getInstance().getBoolean(2406) && num.equalsIgnoreCase(ConfigProvider.getInstance().getString(2407))) {
            ValnorelApp app = ValnorelApp.getInstance();
            ValnorelDatabase db = app.sipHelper;

            // The override is set before the codec update, so isLicenseValid is read after the
            // override is already in place.
            app.setLicenseOverride(true);
            db.updateWidebandCodecs("is_enabled", app.isLicenseValid());

            startUnlockActivity(context, EXTRA_SHOW_UNLOCK_VALNOREL_GOLD);

            PresenceRecord presence = PresenceWatcher.getInstance().getOwnRecord();
            PresenceWatcher.getInstance().setOwnPresence(presence);

            return true;
        }

        if (ConfigProvider.getInstance().getBoolean(1306)
                && num.equalsIgnoreCase(ConfigProvider.getInstance().getString(1307))) {
            DebugSettings.setDiagnosticsEnabled(true);
            GlobalFlags.setActive(true);

            startUnlockActivity(context, EXTRA_SHOW_UNLOCK_DEBUG_MODE);

            return true;
        }

        return false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because the context passed to a receiver need not be an
     * activity.
     */
    private void startUnlockActivity(Context context, String extraName) {
        Intent unlock = new Intent(context, UnlockMessageActivity.class);
        unlock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        unlock.putExtra(extraName, true);
        context.startActivity(unlock);
    }

    /**
     * All three checks run without short-circuiting, so every failing check can show its toast.
     * Each check returns true when it finds a problem, so the result is true only when none did.
     */
    public static boolean canSendCall(boolean showToasts) {
        boolean checkAccountCacheSize = checkAccountCache(showToasts);
        boolean checkNetwork = checkNetworkType(showToasts);
        boolean checkMultipleCalls = checkActiveCall(showToasts);

        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "canSendCall: checkAccountCacheSize=" + checkAccountCacheSize
                    + " checkNetwork=" + checkNetwork + " checkMultipleCalls=" + checkMultipleCalls);
        }

        return !checkAccountCacheSize && !checkNetwork && !checkMultipleCalls;
    }

    /**
     * Same intent as getCallIntent with EXTRA_IS_VIDEO set, which placeCall passes to the dial
     * action.
     */
    public static Intent getVideoCallIntent(Context context, String number, String analyticsAction, String analyticsLabel) {
        Intent singleCallIntent = getCallIntent(context, number, analyticsAction, analyticsLabel);
        singleCallIntent.putExtra(ActionReceiver.EXTRA_IS_VIDEO, true);

        return singleCallIntent;
    }

    /**
     * No EXTRA_USER_ID is added, so calls built here always use the default account.
     */
    public static Intent getCallIntent(Context context, String number, String analyticsAction, String analyticsLabel) {
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "getCallIntent - " + number);
            DebugLog.logStackTrace(TAG);
        }

        Intent i = new Intent(ACTION_CALL);
        i.putExtra(EXTRA_NUMBER, number);
        i.putExtra(EXTRA_ANALYTICS_ACTION, analyticsAction);
        i.putExtra(EXTRA_ANALYTICS_LABEL, analyticsLabel);
        i.setClass(context, ActionReceiver.class);
        return i;
    }

    public static Intent getSendMessageIntent(Context context, String number) {
        Intent messageIntent = new Intent(ACTION_SEND_MESSAGE);
        messageIntent.setClass(context, ActionReceiver.class);
        messageIntent.putExtra(EXTRA_NUMBER, number);

        return messageIntent;
    }

    /**
     * Returns true, a blocking problem, when the phone service reports that it cannot run on the
     * current network.
     */
    private static boolean checkNetworkType(boolean showToasts) {
        if (!ValnorelApp.getInstance().phoneService.canRunOnCurrentNetwork()) {
            if (SipStatus.isSipActive()) {
                DebugLog.log(TAG, "wrong network type");
            }
            if (showToasts) {
                ToastUtils.showToast(R.string.wrong_wireless_network_type);
            }
            return true;
        }
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "network supported");
        }
        return false;
    }

    /**
     * Returns true when the account cache is empty, which means there is nothing to dial with.
     */
    private static boolean checkAccountCache(boolean showToasts) {
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "checkAccountCacheSize: showToast=true");
        }
        AccountCache ac = AccountCache.getInstance();
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "checkAccountCacheSize: cache.size()=" + ac.size());
        }
        if (ac.size() == 0) {
            if (showToasts) {
                ToastUtils.showToast(R.string.toast_no_account_to_dial);
            }
            return true;
        }

        return false;
    }

    /**
     * Blocks only while a call is active, and only when the feature gate is on; with the gate off
     * it never blocks.
     */
    private static boolean checkActiveCall(boolean showToasts) {
        if (FeatureGates.isGate2314Enabled()) {
            Call2 call = CallRegistry.getInstance().getActiveCall();

            if (SipStatus.isSipActive()) {
                DebugLog.log(TAG, "call=" + call);
            }
            if (call != null) {
                if (showToasts) {
                    ToastUtils.showToast(R.string.toast_has_active_call);
                }
                return true;
            }
        }

        return false;
    }
}
