/*
 * Coordinates the in-call screen with the call registry through a single lazily created instance.
 * setUp registers this object and a group of audio, notification, proximity, wake-lock and headset
 * helpers as listeners. Registry callbacks then reduce the registry to an integer state with
 * getStateForCallList, pass it through startOrFinishUi to launch or finish the activity, update
 * audio and the wake lock, and send the old and new states to listeners. The activity attaches
 * through registerActivity and detaches through unregisterActivity, and its liveness gates most UI
 * work. setUp must run before registry callbacks, which use callList, context and audioRouter, and
 * cleanUp releases every reference only once the activity is detached, tearDown has cleared
 * setUpDone and the state is 1.
 */
package valnorel;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.we.kall.R;
import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.util.MaterialColorMapUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InCallPresenter2 implements CallDialogLauncher.DialogListener, CallRegistry.CallListener {

    /**
     * Created on first use by getPresenter.
     */
    private static InCallPresenter2 sInstance;

    /**
     * Receives the state before and after each recomputation in onCallListChanged, as produced by
     * getStateForCallList and possibly held back by startOrFinishUi.
     */
    public interface CallListChangeListener {
        void onCallListChanged(int oldState, int newState, CallRegistry callList);
    }

    /**
     * Called from onIncomingCall after callState is updated; newState can equal oldState when the
     * pending incoming UI was refused.
     */
    public interface IncomingCallListener {
        void onIncomingCall(int oldState, int newState, Call2 call2);
    }

    public interface UiVisibilityListener {
        void onUiVisibilityChanged(boolean uiVisible);
    }

    public interface UiActionListener {
        void onUiAction(int actionCode);
    }

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    /**
     * Declares no methods; a listener's only effect is membership in markerListeners, where setUp
     * places the proximity sensor and cleanUp removes it.
     */
    public interface MarkerListener {}

    public interface FullscreenAnimationListener {
        void onAnimationChanged(boolean isAnimating);
    }

    private Context context;
    private CallRegistry callList;
    private InCallActivity inCallActivity;
    private CallLogLogger callLogLogger;
    /**
     * Copy-on-write list, so dispatch iterates a snapshot and listeners may add or remove
     * themselves during a callback.
     */
    private final List<IncomingCallListener> incomingCallListeners = new CopyOnWriteArrayList<>();
    private AnswerPresenter callTracker = new AnswerPresenter();
    private AudioModeProvider audioRouter;
    private AudioDriverResetHandler audioListener = new AudioDriverResetHandler();
    private AudioQualityMonitor activityFinisher;
    /**
     * Starts at 0, a value getStateForCallList never returns and onIncomingCall never passes, so
     * the first computed state always counts as a change in startOrFinishUi.
     */
    private int callState;
    /**
     * Set when an update arrives while the call card animates; refreshCallList replays that
     * update, and any processed update clears the flag.
     */
    private boolean pendingCallListUpdate = false;
    /**
     * Created on the first getPendingKeys call.
     */
    private Set<Integer> pendingKeys = null;
    private ContactCache cacheHelper;
    private CallNotificationManager callUi;
    private ProximitySensor notifier;
    private AudioStatisticsCollector uiHelper;
    private CallListenerRegistry playbackHelper = null;
    private PowerManager.WakeLock wakeLock;

    /**
     * Captured when the UI is hidden; while true, dispatchUiVisibility suppresses foreground
     * reports, so an activity recreated for a configuration change is not reported as leaving and
     * re-entering the foreground.
     */
    private boolean changingConfigurations = false;
    private boolean fullscreen = false;
    /**
     * Keeps a second setUp from registering helpers again, and is one of the three conditions
     * cleanUp checks before releasing references.
     */
    private boolean setUpDone = false;
    private MaterialColorMapUtils.MaterialPalette palette;
    private CallStateReceiver callStateReceiver;

    private final Set<CallListChangeListener> callListListeners = ConcurrentSets.newConcurrentSet();
    private final Set<UiActionListener> uiActionListeners = ConcurrentSets.newConcurrentSet();
    private final Set<UiVisibilityListener> uiVisibilityListeners = ConcurrentSets.newConcurrentSet();
    private final Set<FullscreenListener> fullscreenListeners = ConcurrentSets.newConcurrentSet();
    private final Set<MarkerListener> markerListeners = ConcurrentSets.newConcurrentSet();
    private final Set<FullscreenAnimationListener> animationListeners = ConcurrentSets.newConcurrentSet();
    /**
     * Answer and reject commands built in onAnswerCall and onRejectCall are handed to this
     * handler.
     */
    private CallCommandHandler actionDispatcher = new DirectTaskExecutor();
    private CallRecordingReceiver callRecordingReceiver;
    private CallLogInitReceiver callLogReceiver;

    private InCallPresenter2() {}

    public AudioStatisticsCollector getUiHelper() {
        return uiHelper;
    }

    /**
     * A repeated call only checks that context, callList and audioRouter are the same objects and
     * then returns, so helpers are not registered twice; the other arguments of a repeated call
     * are ignored.
     */
    public void setUp(Context context, CallRegistry callList, AudioModeProvider audioRouter, CallNotificationManager callUi, ContactCache cacheHelper, ProximitySensor notifier, AudioQualityMonitor activityFinisher) {
        if (setUpDone) {
            Preconditions2.checkState(this.context == context);
            Preconditions2.checkState(this.callList == callList);
            Preconditions2.checkState(this.audioRouter == audioRouter);
            return;
        }

        this.callStateReceiver = new CallStateReceiver(context);
        this.callRecordingReceiver = new CallRecordingReceiver(context);
        Preconditions2.checkNotNull(context);
        this.context = context;
        this.cacheHelper = cacheHelper;
        this.callUi = callUi;
        addCallListListener(this.callUi);
        this.audioRouter = audioRouter;
        this.notifier = notifier;
        addMarkerListener(this.notifier);
        addIncomingCallListener(this.callTracker);
        addUiVisibilityListener(this.callTracker);
        this.callList = callList;
        this.setUpDone = true;
        this.callList.addListener(this);
        this.activityFinisher = activityFinisher;
        this.callList.addListener(this.activityFinisher);

        // Must follow the callList assignment above, because initCallLogLogger registers the
        // logger on callList.
        initCallLogLogger(context);
        CallEventTracker.getInstance().setUp(this);

        // Within this class these helpers are referenced only from the listener collections, so
        // they stay reachable until cleanUp clears those collections.
        InCallWakeLock voiceCallWakeLock2 = new InCallWakeLock(context);
        addCallListListener(voiceCallWakeLock2);
        addIncomingCallListener(voiceCallWakeLock2);
        addCallListListener(new ProximityListener());
        addCallListListener(new WifiCallLock(context));

        MusicMuter musicMuter2 = new MusicMuter(context);
        addCallListListener(musicMuter2);
        addIncomingCallListener(musicMuter2);

        BluetoothCallHandler bluetoothCallHandler = new BluetoothCallHandler(context);
        addCallListListener(bluetoothCallHandler);
        addIncomingCallListener(bluetoothCallHandler);

        WiredHeadsetController wiredHeadsetController = new WiredHeadsetController(context);
        addCallListListener(wiredHeadsetController);
        addIncomingCallListener(wiredHeadsetController);

        FeatureFlags directCallflags = new FeatureFlags();
        // The audio listener is attached only when the flags are active.
        if (directCallflags.isActive()) {
            VideoManager.getInstance();
            audioRouter.addListener(this.audioListener);
        }

        // Held only while callState is 2, through updateWakeLock; the flag value and tag are
        // fixed.
        this.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(268435482, "InCallPresenter");
        this.uiHelper = new AudioStatisticsCollector(this);
    }

    /**
     * Clears setUpDone before cleanUp, so the full release happens now if the activity is already
     * detached and the state is 1; otherwise it waits for updateActivity(null) or finishIfNoCalls.
     * Must follow setUp, because both receivers are dereferenced.
     */
    public void tearDown() {
        this.setUpDone = false;
        cleanUp();

        CallEventTracker.getInstance().tearDown();
        this.callStateReceiver.tearDown();
        this.callRecordingReceiver.tearDown();
        this.callStateReceiver = null;
        this.callRecordingReceiver = null;

        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }

        if (this.callLogReceiver != null) {
            BroadcastHelper.unregister(context, this.callLogReceiver);
        }
    }

    public void addCallListListener(CallListChangeListener listener) {
        this.callListListeners.add(listener);
    }

    public void addIncomingCallListener(IncomingCallListener listener) {
        Preconditions2.checkNotNull(listener);
        this.incomingCallListeners.add(listener);
    }

    public void addUiVisibilityListener(UiVisibilityListener uiVisibilityListener) {
        this.uiVisibilityListeners.add(uiVisibilityListener);
    }

    public MaterialColorMapUtils.MaterialPalette getPalette() {
        return palette;
    }

    /**
     * Rebuilds the palette even without an activity, so getPalette stays current; the task
     * description is only applied to an attached activity.
     */
    public void updateTaskDescription(Context context) {
        this.palette = createPalette(context);

        if (this.inCallActivity == null) {
            return;
        }
        // Resources.getColor(int, Theme) exists from API 23. In landscape the status-bar color
        // replaces the palette's primary color.
        if (Build.VERSION.SDK_INT >= 23) {
            Resources resources = this.inCallActivity.getResources();
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(resources.getString(R.string.notification_ongoing_call), null, this.inCallActivity.isLandscape() ? resources.getColor(R.color.statusbar_background_color, null) : palette.primaryColor);
            this.inCallActivity.setTaskDescription(taskDescription);
        }
    }

    /**
     * The context argument is not used; both colors come from the ThemeColorPalette singleton.
     */
    public MaterialColorMapUtils.MaterialPalette createPalette(Context context) {
        int primaryColor = ThemeColorPalette.getInstance().getColor(R.color.primary_light);
        int primaryDarkColor = ThemeColorPalette.getInstance().getColor(R.color.primary_dark);
        return new MaterialColorMapUtils.MaterialPalette(primaryColor, primaryDarkColor);
    }

    /**
     * Forces the call card visible, refreshes it if present, then lets CallDialogLauncher update
     * against the activity's fragment manager; without an activity nothing happens.
     */
    @Override
    public void onDialogShown(FragmentManager fm) {
        if (this.inCallActivity != null) {
            this.inCallActivity.showCallCard(true);
            CallCardFragment callCardFragment = this.inCallActivity.getCallCardFragment();
            if (callCardFragment != null) {
                callCardFragment.refresh();
            }
            CallDialogLauncher.update(this.inCallActivity.getSupportFragmentManager());
        }
    }

    /**
     * A non-null activity replaces the current one, but listeners are re-notified only when none
     * was attached before. A disconnect error is shown again so a newly attached activity displays
     * it, and with state 1 the activity is finished at once and the method returns before
     * notifying. Null detaches, re-notifies listeners with the current registry, then runs
     * cleanUp. Example: attaching during a call when no activity was attached recomputes the state
     * and notifies all call-list listeners; swapping one activity for another does neither.
     */
    public void updateActivity(InCallActivity inCallActivity2) {
        boolean updateListeners = false;
        boolean doCleanup = false;
        if (inCallActivity2 != null) {
            if (this.inCallActivity == null) {
                updateListeners = true;
            }
            this.inCallActivity = inCallActivity2;
            if (SdkVersion.isApi21OrLater()) {
                // Undoes the exclusion from recents that attemptFinishActivity sets before
                // finishing.
                this.inCallActivity.setExcludeFromRecents(false);
            }
            if (this.callList != null) {
                if (this.callList.getDisconnectedCall() != null) {
                    handleCallDisconnect(this.callList.getDisconnectedCall());
                }
            }
            if (this.callState == 1) {
                attemptFinishActivity();
                return;
            }
        } else {
            updateListeners = true;
            doCleanup = true;
            this.inCallActivity = null;
        }
        if (updateListeners) {
            onCallListChanged(this.callList);
        }
        if (doCleanup) {
            cleanUp();
        }
    }

    /**
     * Only the currently attached activity can detach itself; an unregister from an older instance
     * after a newer one registered is ignored, so the newer one stays attached.
     */
    public void unregisterActivity(InCallActivity callActivity) {
        if (callActivity == null) {
            throw new IllegalArgumentException("Cannot unregister activity with null");
        } else if (this.inCallActivity == null || this.inCallActivity != callActivity) {
        } else {
            updateActivity(null);
        }
    }

    public void removeCallListListener(CallListChangeListener listener) {
        if (listener != null) {
            this.callListListeners.remove(listener);
        }
    }

    /**
     * Checks in priority order: incoming gives 2, pending outgoing 4, outgoing 5, any other
     * active, held, disconnecting, disconnected, waiting or conference-candidate call 3, otherwise
     * 1; a null registry is 1. Example: an incoming call during an active call yields 2, because
     * incoming is tested first.
     */
    public static int getStateForCallList(CallRegistry callList2) {
        if (callList2 == null) {
            return 1;
        }
        if (callList2.getIncomingCall() != null) {
            return 2;
        }
        if (callList2.getPendingOutgoingCall() != null) {
            return 4;
        }
        if (callList2.getOutgoingCall() != null) {
            return 5;
        }
        // Calls merged into a conference (state 9) are in a call too.
        if (callList2.getBackgroundCall() != null || callList2.getActiveCall() != null || callList2.getDisconnectingCall() != null || callList2.getDisconnectedCall() != null || callList2.getWaitingCall() != null
                || callList2.getConferenceCandidate() != null) {
            return 3;
        }
        return 1;
    }

    /**
     * Uses the same checks as getStateForCallList except disconnected and waiting calls, so a
     * registry holding only a disconnected call counts as having no active call while
     * getStateForCallList reports 3. The registry must be non-null.
     */
    public static boolean hasNoActiveCall(CallRegistry callList2) {
        if (callList2.getIncomingCall() != null) {
            return false;
        }
        if (callList2.getPendingOutgoingCall() != null) {
            return false;
        }
        if (callList2.getOutgoingCall() != null) {
            return false;
        }
        if (callList2.getBackgroundCall() != null || callList2.getActiveCall() != null || callList2.getDisconnectingCall() != null
                || callList2.getConferenceCandidate() != null) {
            return false;
        }
        return true;
    }

    /**
     * True for states 2, 5 and 3; false for 1 and 4.
     */
    public static boolean isIncomingState(int state) {
        return state == 2 || state == 5 || state == 3;
    }

    /**
     * The synchronized static method and the inner block both lock the class object, so the
     * instance is created at most once.
     */
    public static synchronized InCallPresenter2 getPresenter() {
        InCallPresenter2 inCallPresenter;
        synchronized (InCallPresenter2.class) {
            if (sInstance == null) {
                sInstance = new InCallPresenter2();
            }
            inCallPresenter = sInstance;
        }
        return inCallPresenter;
    }

    /**
     * True only when leaving state 1 for 2, 5 or 4; onStateChanged uses it to reset the speaker at
     * the start of a call.
     */
    private boolean shouldShowUi(int state, int oldState) {
        return oldState == 1 && (state == 2 || state == 5 || state == 4);
    }

    @Override
    public void onCallStarted(Call2 call) {}

    /**
     * Requests state 2 directly instead of recomputing from the registry; startOrFinishUi may keep
     * the old state when the pending UI is refused. The wake lock is acquired even then, whereas
     * onCallListChanged releases it in every state but 2.
     */
    @Override
    public void onIncomingCall(Call2 call) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("InCallPresenter", "onIncomingCall ");
        }
        int state = startOrFinishUi(2);
        int oldState = this.callState;
        this.callState = state;
        onStateChanged(state, oldState);
        for (IncomingCallListener listener : this.incomingCallListeners) {
            listener.onIncomingCall(oldState, this.callState, call);
        }
        updateWakeLock(true);
    }

    @Override
    public void onCallListChanged(CallRegistry callRegistry) {
        if (SipStatus.isSipActive()) {
            DebugLog.log("InCallPresenter", "onCallListChange callList=" + callRegistry);
            DebugLog.log("InCallPresenter", "inCallActivity != null - " + (this.inCallActivity != null));
            if (this.inCallActivity != null) {
                DebugLog.log("InCallPresenter", "inCallActivity.getCallCardFragment() != null - " + (this.inCallActivity.getCallCardFragment() != null));
                if (this.inCallActivity.getCallCardFragment() != null) {
                    DebugLog.log("InCallPresenter", "inCallActivity.getCallCardFragment().isAnimating() - " + this.inCallActivity.getCallCardFragment().isAnimating());
                }
            }
        }
        // While the call card animates, the update is only flagged for refreshCallList; a null
        // registry leaves both state and flag unchanged.
        if (this.inCallActivity != null && this.inCallActivity.getCallCardFragment() != null && this.inCallActivity.getCallCardFragment().isAnimating()) {
            this.pendingCallListUpdate = true;
        } else if (callRegistry == null) {
        } else {
            this.pendingCallListUpdate = false;
            int newState = getStateForCallList(callRegistry);
            if (SipStatus.isSipActive()) {
                DebugLog.log("InCallPresenter", "onCallListChange: newState=" + newState);
            }
            int oldState = this.callState;
            if (SipStatus.isSipActive()) {
                DebugLog.log("InCallPresenter", "onCallListChange: oldState=" + oldState);
            }
            // startOrFinishUi can return the old state, for example when the attached activity is
            // already finishing, so callState and listeners see the state that took effect rather
            // than newState.
            this.callState = startOrFinishUi(newState);
            onStateChanged(this.callState, oldState);
            for (CallListChangeListener listener : this.callListListeners) {
                listener.onCallListChanged(oldState, this.callState, callRegistry);
            }
            if (isActivityAlive()) {
                // The keyguard is dismissed only while an active, held or outgoing call exists.
                boolean dismissKeyguard = (callRegistry.getActiveOrBackgroundCall() == null && callRegistry.getOutgoingCall() == null) ? false : true;
                this.inCallActivity.setDismissKeyguard(dismissKeyguard);
            }
            // The wake lock is kept only for an incoming call; every other state releases it.
            updateWakeLock(this.callState == 2);
        }
    }

    /**
     * Shows the disconnect error first, recomputes the state, then clears keyguard dismissal,
     * overriding the value onCallListChanged just set. The recomputation can reach state 1 and run
     * cleanUp.
     */
    @Override
    public void onCallDisconnected(Call2 call) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("InCallPresenter", "onDisconnect call state: " + call.getState());
            DebugLog.log("InCallPresenter", "onDisconnect call id: " + call.getId());
            DebugLog.log("InCallPresenter", "onDisconnect Disconnect Cause: " + call.getDisconnectCause().getCode());
        }
        handleCallDisconnect(call);
        onCallListChanged(this.callList);
        if (isActivityAlive()) {
            this.inCallActivity.setDismissKeyguard(false);
        }
        if (ConfigProvider.getConfigStore().getBoolean(2601) && call.shouldAutoDisconnect()) {
            this.callUi.bindCallerInfo(call);
        }
    }

    public boolean isCallUiVisible() {
        return isActivityAlive() && this.inCallActivity.isVisible();
    }

    public void onCallUiModeChanged(int mode) {
        if (this.callUi != null) {
            this.callUi.showVoicemailNotification(mode);
        }
    }

    public void onCallUiShown() {
        if (this.callUi != null) {
            this.callUi.cancelVoicemailNotification();
        }
    }

    /**
     * Activity.isDestroyed exists from API 17, so older releases only check that the activity is
     * not finishing.
     */
    public boolean isActivityAlive() {
        if (SdkVersion.isApi17OrLater()) {
            return ActivityUtils.isActivityAlive(this.inCallActivity);
        }
        return this.inCallActivity != null && !this.inCallActivity.isFinishing();
    }

    public boolean isCallCardVisible() {
        return this.inCallActivity != null && this.inCallActivity.getCallCardFragment() != null && this.inCallActivity.getCallCardFragment().isVisible();
    }

    public void launchInCallUi(boolean showDialpad, boolean newOutgoingCall) {
        this.context.startActivity(buildInCallIntent(showDialpad, newOutgoingCall));
    }

    /**
     * The dialpad extra is added only when requested, while the new-outgoing-call extra is always
     * present with the passed value; the flag value is fixed.
     */
    public Intent buildInCallIntent(boolean showDialpad, boolean newOutgoingCall) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.setFlags(268697600);
        intent.setClass(this.context, InCallActivity.class);
        if (showDialpad) {
            intent.putExtra("InCallActivity.show_dialpad", true);
        }
        intent.putExtra("InCallActivity.new_outgoing_call", newOutgoingCall);
        return intent;
    }

    /**
     * Closes the screen once the state has reached 1; cleanUp still releases everything only if
     * setUp was undone and the activity detached.
     */
    public void finishIfNoCalls() {
        if (this.callState == 1) {
            attemptFinishActivity();
            cleanUp();
        }
    }

    public void removeIncomingCallListener(IncomingCallListener listener) {
        if (listener != null) {
            this.incomingCallListeners.remove(listener);
        }
    }

    /**
     * The proximity sensor is always forced off. The full release, including clearing every
     * listener collection, needs no attached activity, setUpDone false and state 1. Example:
     * tearDown while the activity is attached only turns proximity off, and the later
     * updateActivity(null) completes the release.
     */
    private void cleanUp() {
        boolean shouldCleanupPresenter = false;
        if (this.inCallActivity == null && !this.setUpDone && this.callState == 1) {
            shouldCleanupPresenter = true;
        }
        if (this.notifier != null) {
            this.notifier.forceProximityOff();
        }
        if (shouldCleanupPresenter) {
            this.changingConfigurations = false;
            if (this.cacheHelper != null) {
                this.cacheHelper.clearCache();
            }
            this.cacheHelper = null;
            if (this.notifier != null) {
                removeMarkerListener(this.notifier);
                this.notifier.tearDown();
            }
            this.notifier = null;
            if (this.audioRouter != null) {
                this.audioRouter.removeListener(this.audioListener);
            }
            this.audioRouter = null;
            if (this.callUi != null) {
                removeCallListListener(this.callUi);
            }
            this.callUi = null;
            if (this.callList != null) {
                this.callList.removeListener(this);
                if (this.callLogLogger != null) {
                    this.callList.removeListener(this.callLogLogger);
                }
            }
            this.callList = null;
            this.context = null;
            this.inCallActivity = null;
            this.callListListeners.clear();
            this.incomingCallListeners.clear();
            this.uiActionListeners.clear();
            this.uiVisibilityListeners.clear();
            this.fullscreenListeners.clear();
            this.markerListeners.clear();
            this.animationListeners.clear();
        }
    }

    /**
     * Called from updateActivity as well as onCallDisconnected, so an activity attached after the
     * disconnect still shows the error.
     */
    private void handleCallDisconnect(Call2 call) {
        if (isActivityAlive() && call.getState() == 8) {
            this.inCallActivity.showCallError(call.getDisconnectCause());
        }
    }

    private void updateUiForState(int newState, int oldState) {
        if (shouldShowUi(newState, oldState)) {
            this.audioRouter.resetSpeaker(this.context);
        }
    }

    /**
     * Returns at once when the state is unchanged, so the UI is not relaunched or finished twice.
     * If an attached activity is finishing or destroyed, the old state is returned and the
     * transition is dropped until the next recomputation. Otherwise it launches the UI, runs the
     * incoming sequence or finishes on state 1, and returns newState unless the incoming sequence
     * was refused.
     */
    private int startOrFinishUi(int newState) {
        if (SipStatus.isSipActive()) {
            DebugLog.log("InCallPresenter", "enter startOrFinishUi");
        }
        if (newState == this.callState) {
            return newState;
        }
        boolean shouldStartIncomingCallSequence = 2 == newState;
        boolean callUiHidden = !(isCallUiVisible() && isCallCardVisible());
        // Shows the UI when entering 4 or 5 while the screen or call card is hidden, or when 4
        // becomes 3 with no live activity. Example: callState 4, newState 3 and no activity launch
        // the UI with new_outgoing_call false.
        boolean shouldShowCallUi = false | (4 == newState && callUiHidden) | (5 == newState && callUiHidden) | (4 == this.callState && 3 == newState && !isActivityAlive());
        if (this.inCallActivity != null && !isActivityAlive()) {
            return this.callState;
        }
        if (SipStatus.isSipActive()) {
            DebugLog.log("InCallPresenter", DebugLog.format("startOrFinishUi showCallUi=%s, startIncomingCallSequence=%s", Boolean.valueOf(shouldShowCallUi), Boolean.valueOf(shouldStartIncomingCallSequence)));
        }
        if (shouldShowCallUi) {
            launchInCallUi(false, newState == 4 || newState == 5);
        } else if (shouldStartIncomingCallSequence) {
            if (isActivityAlive() && this.inCallActivity != null) {
                this.inCallActivity.dismissDialogs();
            }
            // A refused sequence keeps the previous state, so the next update computing 2 runs the
            // incoming sequence again.
            if (!tryShowPendingUi()) {
                return this.callState;
            }
        } else if (newState == 1) {
            if (SipStatus.isSipActive()) {
                DebugLog.log("InCallPresenter", "startOrFinishUi newState == NO_CALLS");
            }
            attemptFinishActivity();
            cleanUp();
        }
        if (SipStatus.isSipActive()) {
            DebugLog.log("InCallPresenter", DebugLog.format("return startOrFinishUi newState=%s", Integer.valueOf(newState)));
        }
        return newState;
    }

    /**
     * Before finishing, the activity is excluded from recents and AudioQualityMonitor shows its
     * alert; without a live activity nothing happens.
     */
    private void attemptFinishActivity() {
        boolean doFinish = this.inCallActivity != null && isActivityAlive();
        if (SipStatus.isSipActive()) {
            DebugLog.log("InCallPresenter", DebugLog.format("attemptFinishActivity doFinish=%s", Boolean.valueOf(doFinish)));
        }
        if (doFinish) {
            if (SdkVersion.isApi21OrLater()) {
                this.inCallActivity.setExcludeFromRecents(true);
            }
            if (this.activityFinisher != null) {
                this.activityFinisher.showAudioQualityAlert();
            }
            if (SipStatus.isSipActive()) {
                DebugLog.log("InCallPresenter", "attemptFinishActivity execute finish");
            }
            this.inCallActivity.finish();
        }
    }

    /**
     * An incoming call alongside an active or held call launches the UI, unless
     * notifier.isScreenOff holds and the activity is alive; then the activity is finished, and
     * false makes startOrFinishUi keep the old state. A lone incoming call only refreshes the
     * notification. Requires notifier and callUi to be set.
     */
    private boolean tryShowPendingUi() {
        boolean attend = false;
        if (!(this.callList.getBackgroundCall() == null || this.callList.getIncomingCall() == null)) {
            attend = true;
        }
        if (!attend) {
            attend = (this.callList.getActiveCall() == null || this.callList.getIncomingCall() == null) ? false : true;
        }
        if (attend) {
            if (this.notifier.isScreenOff() && isActivityAlive()) {
                this.inCallActivity.finish();
                return false;
            }
            launchInCallUi(false, false);
        } else {
            this.callUi.refresh(this.callList);
        }
        return true;
    }

    public ProximitySensor getNotifier() {
        return this.notifier;
    }

    /**
     * Refreshes the notification and the proximity request, and on hide records whether the
     * activity is only changing configurations, which later gates dispatchUiVisibility.
     */
    public void notifyUiVisibility(boolean visible) {
        if (this.callUi != null) {
            this.callUi.refresh(this.callList);
        }
        if (this.notifier != null) {
            this.notifier.setScreenOffRequested(visible);
        }
        if (!visible) {
            this.changingConfigurations = false;
            if (this.inCallActivity != null) {
                this.changingConfigurations = this.inCallActivity.isChangingConfigurations();
            }
        }
        for (UiVisibilityListener visibilityListener : this.uiVisibilityListeners) {
            visibilityListener.onUiVisibilityChanged(visible);
        }
    }

    /**
     * Replays an update deferred while the call card was animating; otherwise nothing happens.
     */
    public void refreshCallList() {
        if (this.pendingCallListUpdate) {
            onCallListChanged(this.callList);
        }
    }

    /**
     * The speaker is reset on entry into a call, while audio and ringer modes change only on a
     * real state change. Needs audioRouter to be set.
     */
    private void onStateChanged(int state, int oldState) {
        updateUiForState(state, oldState);
        if (oldState != state) {
            this.audioRouter.updateAudioManagerMode(this.context, state);
            this.audioRouter.updateRingerMode(this.context, state);
        }
    }

    /**
     * Acquires or releases only when the held status would change, so repeated calls have no
     * effect; with no wake lock nothing happens.
     */
    private void updateWakeLock(boolean enabled) {
        if (this.wakeLock != null) {
            if (enabled) {
                if (!this.wakeLock.isHeld()) {
                    this.wakeLock.acquire();
                }
            } else if (this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        }
    }

    /**
     * Created once under this object's lock, with the context current at that moment.
     */
    public CallListenerRegistry getPlaybackHelper() {
        CallListenerRegistry callListenerRegistry;
        synchronized (this) {
            if (this.playbackHelper == null) {
                this.playbackHelper = new CallListenerRegistry(this.context);
            }
            callListenerRegistry = this.playbackHelper;
        }
        return callListenerRegistry;
    }

    /**
     * Without a registry, only notifications are cancelled. Otherwise the incoming call is
     * answered through actionDispatcher before the UI is launched; with no incoming call nothing
     * happens.
     */
    public void onAnswerCall(Context context2) {
        if (this.callList == null) {
            CallNotificationManager.cancelCallNotifications(context2);
            return;
        }
        Call2 call = this.callList.getIncomingCall();
        if (call != null) {
            this.actionDispatcher.handle(new AnswerAudioCommand(call));
            launchInCallUi(false, false);
        }
    }

    public void onRejectCall(Context context2) {
        if (this.callList == null) {
            CallNotificationManager.cancelCallNotifications(context2);
            return;
        }
        Call2 call = this.callList.getIncomingCall();
        if (call != null) {
            this.actionDispatcher.handle(new UserRejectTask(call));
        }
    }

    /**
     * Drops the outgoing call if there is one, else the active or held call, through
     * Call2.resolveHoldable. Without a registry, notifications are cancelled only when callUi is
     * also gone.
     */
    public void onDropCall(Context context2) {
        if (this.callList == null) {
            if (this.callUi == null) {
                CallNotificationManager.cancelCallNotifications(context2);
            }
            return;
        }
        Call2 call = this.callList.getOutgoingCall();
        if (call == null) {
            call = this.callList.getActiveOrBackgroundCall();
        }
        if (call != null) {
            Call2.resolveHoldable(call).disconnect();
        }
    }

    /**
     * Resets the internal state of the video-upgrade-request call to 0 and starts video actions on
     * it; onToggleHold below performs the same reset without starting video.
     */
    public void onCallActionFinish(Context context2) {
        if (this.callList == null) {
            CallNotificationManager.cancelCallNotifications(context2);
            return;
        }
        Call2 call = this.callList.getVideoUpgradeRequestCall();
        if (call != null) {
            call.setInternalState(0);
            VideoCallActions videoCallActions = new VideoCallActions(call);
            videoCallActions.onCallStartedWithVideo();
        }
    }

    public void onToggleHold(Context context2) {
        if (this.callList == null) {
            CallNotificationManager.cancelCallNotifications(context2);
            return;
        }
        Call2 call = this.callList.getVideoUpgradeRequestCall();
        if (call != null) {
            call.setInternalState(0);
        }
    }

    public int getCallState() {
        return this.callState;
    }

    public void notifyUiAction(int actionId) {
        for (UiActionListener uiActionListener : this.uiActionListeners) {
            uiActionListener.onUiAction(actionId);
        }
    }

    public void addUiActionListener(UiActionListener listener) {
        Preconditions2.checkNotNull(listener);
        this.uiActionListeners.add(listener);
    }

    public void removeUiActionListener(UiActionListener listener) {
        if (listener != null) {
            this.uiActionListeners.remove(listener);
        }
    }

    public void addFullscreenListener(FullscreenListener listener) {
        Preconditions2.checkNotNull(listener);
        this.fullscreenListeners.add(listener);
    }

    public void removeFullscreenListener(FullscreenListener listener) {
        if (listener != null) {
            this.fullscreenListeners.remove(listener);
        }
    }

    public void addMarkerListener(MarkerListener listener) {
        Preconditions2.checkNotNull(listener);
        this.markerListeners.add(listener);
    }

    public void removeMarkerListener(MarkerListener listener) {
        if (listener != null) {
            this.markerListeners.remove(listener);
        }
    }

    public void addAnimationListener(FullscreenAnimationListener listener) {
        Preconditions2.checkNotNull(listener);
        this.animationListeners.add(listener);
    }

    public void removeAnimationListener(FullscreenAnimationListener listener) {
        if (listener != null) {
            this.animationListeners.remove(listener);
        }
    }

    public void setConferenceVisible(boolean b) {
        if (this.inCallActivity == null) {
            return;
        }
        this.inCallActivity.showConference(b);
    }

    public void setHeldCallListVisible(boolean b) {
        if (this.inCallActivity == null) {
            return;
        }
        this.inCallActivity.showHeldCallList(b);
    }

    public void onCallUiHidden() {
        if (this.callUi != null) {
            this.callUi.clearMissedCalls();
        }
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    /**
     * Listeners are notified only on a real change, whereas toggleFullscreen always notifies.
     */
    public void setFullScreen(boolean fullscreen2) {
        if (this.fullscreen != fullscreen2) {
            this.fullscreen = fullscreen2;
            notifyFullscreenChanged(this.fullscreen);
        }
    }

    public void notifyAnimationChanged(boolean isAnimating) {
        for (FullscreenAnimationListener animationListener : this.animationListeners) {
            animationListener.onAnimationChanged(isAnimating);
        }
    }

    public void notifyFullscreenChanged(boolean isFullscreen) {
        for (FullscreenListener listener : this.fullscreenListeners) {
            listener.onFullscreenChanged(isFullscreen);
        }
    }

    public boolean toggleFullscreen() {
        this.fullscreen = !this.fullscreen;
        notifyFullscreenChanged(this.fullscreen);
        return this.fullscreen;
    }

    // true clears FLAG_KEEP_SCREEN_ON, false sets it
    public void setKeepScreenOn(boolean flag) {
        if (this.inCallActivity == null) {
            return;
        }
        Window window = this.inCallActivity.getWindow();
        if (flag) {
            window.clearFlags(128);
        } else {
            window.addFlags(128);
        }
    }

    /**
     * Returns the same mutable set every time, created on first use, so all callers share it.
     */
    public Set<Integer> getPendingKeys() {
        if (this.pendingKeys == null) {
            this.pendingKeys = new HashSet<>();
        }
        return this.pendingKeys;
    }

    public void onUiStarted() {
        dispatchUiVisibility(true);
    }

    public void onCallEnded() {
        dispatchUiVisibility(false);
    }

    /**
     * Both onUiStarted and onCallEnded end here; foreground changes are not reported while a
     * configuration change is in progress.
     */
    private void dispatchUiVisibility(boolean show) {
        if (!this.changingConfigurations) {
            CallEventTracker.getInstance().onForegroundChanged(show);
        }
    }

    /**
     * Each call with the config flag set creates a new logger and registers it on callList, so
     * callList must already be set; the field keeps only the newest logger.
     */
    private void initCallLogLogger(Context context2) {
        ConfigStore2 configStore = ConfigProvider.getConfigStore();
        boolean shouldLogCalls = configStore.getBoolean(403);
        if (shouldLogCalls) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("InCallPresenter", "initCallLogLogger - create new CallLogLogger instance");
            }
            this.callLogLogger = new CallLogLogger(context2);
            this.callList.addListener(this.callLogLogger);
        }
    }

    /**
     * Same capture that notifyUiVisibility performs on hide.
     */
    public void updateChangingConfigurations() {
        this.changingConfigurations = false;
        if (this.inCallActivity != null) {
            this.changingConfigurations = this.inCallActivity.isChangingConfigurations();
        }
    }

    InCallActivity getActivity() {
        return this.inCallActivity;
    }

    /**
     * Rejects null, then attaches through updateActivity.
     */
    public void registerActivity(InCallActivity callActivity) {
        if (callActivity == null) {
            throw new IllegalArgumentException("Cannot register activity with null");
        }
        updateActivity(callActivity);
    }

    AnswerPresenter getCallTracker() {
        return this.callTracker;
    }

    /**
     * Re-runs initCallLogLogger with the broadcast's context for each broadcast received.
     */
    class CallLogInitReceiver extends BroadcastReceiver {
        InCallPresenter2 presenter;

        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.initCallLogLogger(context);
        }
    }
}
