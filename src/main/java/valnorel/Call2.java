/*
 * Represents one call: its id, number, display name and account, flags such as incoming, answered,
 * held and muted, a current CallState2 and single-slot listeners notified by the notify methods.
 * setCallState records the previous state id, marks the call answered on states 3 or 11, forwards
 * the state to CallAnalytics, and on state 7 starts a one-second DisconnectingTimeout that enters
 * DisconnectedState on the main thread unless state 8 arrives first. hold, unhold and disconnect
 * hand task objects to a MainThreadExecutor, and CallRegistry is told about connecting, start, end
 * and internal state changes. Calls compare by numeric id, highest first.
 */
package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class Call2 implements Comparable, CallHoldable {
    /**
     * Its getElapsedStart feeds getDuration and its getTime feeds shouldAutoDisconnect.
     */
    private CallTimer callTimer;
    private OnConnectListener connectListener;
    private OnEstablishListener establishListener;
    private OnDisconnectListener disconnectListener;
    private OnAnswerListener answerListener;
    private OnHangupListener hangupListener;
    private OnTransferListener transferListener;
    /**
     * Id of the state before the latest setCallState; 1 until a second state is set.
     */
    private int previousState;
    private CallState2 callState;
    /**
     * Called in order by notifyStateListeners; duplicates are kept, so a listener added twice runs
     * twice.
     */
    private List<OnMuteListener> stateCallbacks;
    private String id;
    private String number;
    private String displayName;
    protected AccountUser account;
    private boolean incoming;
    private boolean answered;
    private boolean accepted;
    private boolean onHold;
    private boolean muted;
    private boolean disconnectedFlag;
    private long connectedTime;
    /**
     * Bits tested by can(int).
     */
    private int capabilities;
    private ErrorInfo disconnectCause;
    private ChannelHolder callTimes;
    private CallAnalytics callStateHandler;
    private CallTransfer conferenceCall;
    private final CallCommandHandler callActions;
    private long creationTime;
    /**
     * Set to 3 only by markConnecting; other values go through setInternalState, which reports
     * changes to the registry.
     */
    private int internalState;
    private CodecType callGroup;
    /**
     * Created at most once per call, on the first entry into state 7; later entries into 7 do not
     * restart it.
     */
    private Call2.DisconnectingTimeout disconnectingTimer;
    private final Context context;
    private final CallMedia mediaManager;
    private boolean bypassFlag;

    public boolean isIncoming() {
        return this.incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    /**
     * The same flag as isIncoming: set when the remote side offers video (see CallStateReceiver).
     */
    public boolean isVideo() {
        return this.incoming;
    }

    public void setConnectListener(OnConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setBypassFlag(boolean bypassFlag) {
        this.bypassFlag = bypassFlag;
    }

    public void markConnecting() {
        // setInternalState ignores 3, so this is the path that sets it; the registry hears
        // "started" before "updated".
        this.internalState = 3;
        CallRegistry collection = CallRegistry.getInstance();
        collection.onCallStarted(this);
        collection.onCallUpdated(this);
    }

    public CallTimer getCallTimer() {
        return this.callTimer;
    }

    public boolean isInConference() {
        // Checks for null, unlike getState, so it is usable before any state is set.
        return this.callState != null && this.callState.getId() == 9;
    }

    public AccountUser getAccount() {
        return this.account;
    }

    public boolean can(int flag) {
        return can(this.capabilities, flag);
    }

    public ChannelHolder getCallTimes() {
        return this.callTimes;
    }

    public boolean isAnswered() {
        return this.answered;
    }

    public long getDuration() {
        // 0 until the timer has started; otherwise elapsed real time since start: started at
        // 10,000 ms and read at 25,000 ms gives 15,000.
        return this.callTimer.getElapsedStart() == 0L ? 0L : SystemClock.elapsedRealtime() - this.callTimer.getElapsedStart();
    }

    public void notifyEstablished() {
        if (this.establishListener != null) {
            this.establishListener.onEstablished();
        }

    }

    public void notifyDisconnected() {
        if (this.disconnectListener != null) {
            this.disconnectListener.onDisconnected();
        }

    }

    public void notifyAnswered() {
        if (this.answerListener != null) {
            this.answerListener.onAnswered();
        }

    }

    public void notifyConnected() {
        if (this.connectListener != null) {
            this.connectListener.onConnected();
        }

    }

    public void notifyHangup() {
        if (this.hangupListener != null) {
            this.hangupListener.onHungUp();
        }

    }

    public void notifyTransfer() {
        if (this.transferListener != null) {
            this.transferListener.onTransferred();
        }

    }

    public void notifyStateListeners() {
        // Each registered listener is called in the order it was added.
        for (Call2.OnMuteListener listener : this.stateCallbacks) {
            listener.onMuted();
        }

    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else {
            // Equality rests on the id alone, so two separate objects with the same id are equal.
            return !(object instanceof Call2) ? false : ((Call2) object).getId().equals(this.getId());
        }
    }

    @Override
    public String toString() {
        return "callId=" + this.getId() + "; number=" + this.getNumber() + "; state=" + CallStateNames2.stateToString(this.getState());
    }

    public synchronized int getState() {
        // Synchronized with setCallState; a state must have been set first.
        return this.callState.getId();
    }

    public synchronized void setCallState(CallState2 callState) {
        if (this.callState != null) {
            // Skipped on the first call, when previousState keeps its initial 1.
            this.previousState = this.callState.getId();
        }

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("Call", DebugLog.format("id=%s, prevState=%s, new-state=%s", new Object[]{this.id, this.previousState, CallStateNames2.stateToString(callState.getId())}));
        }

        this.callState = callState;
        // Answered is only ever set here, never cleared.
        if (callState.getId() == 3 || callState.getId() == 11) {
            this.answered = true;
        }

        // Called after the field is updated and while this call's monitor is held.
        this.callStateHandler.onCallStateChanged(this.callState);
        if (callState.getId() == 7 && this.disconnectingTimer == null) {
            this.disconnectingTimer = new Call2.DisconnectingTimeout();
            this.disconnectingTimer.start();
        }

        if (callState.getId() == 8 && this.disconnectingTimer != null) {
            // stop only clears the timer's flag; the timer object stays, which blocks a new one on
            // a later state 7.
            this.disconnectingTimer.stop();
        }

    }

    @Override
    public int compareTo(Object o) {
        return this.compareIds((Call2) o);
    }

    public int compareIds(Call2 call) {
        // Orders by numeric id, highest first: this id 3 against call id 5 gives 2, so this call
        // sorts after. Non-numeric ids throw NumberFormatException.
        return Integer.parseInt(call.getId()) - Integer.parseInt(this.id);
    }

    public Call2(Context context, String id, String displayName, String number, AccountUser accountUser, int capabilities) {
        // No CallState2 is set here, so getState and getDisconnectCause need setCallState before
        // use.
        this.previousState = 1;
        this.callActions = new MainThreadExecutor();
        this.stateCallbacks = new ArrayList<>();
        this.callTimer = new CallTimer();
        this.id = id;
        this.displayName = displayName;
        this.number = number;
        this.account = accountUser;
        this.context = context;
        this.capabilities = capabilities;
        this.callTimes = new ChannelHolder();
        this.creationTime = System.currentTimeMillis();
        this.mediaManager = new CallMedia(context, this);
        this.callStateHandler = new CallAnalytics(context, this);
    }

    public void startCall() {
        // Sets the flag read by isDisconnected to true, tells the registry, then stamps
        // connectedTime; markDisconnected undoes both.
        this.setDisconnected(true);
        CallRegistry.getInstance().onCallUpdated(this);
        this.connectedTime = SystemClock.elapsedRealtime();
    }

    public boolean isDisconnected() {
        return this.disconnectedFlag;
    }

    public CallMedia getMediaManager() {
        return this.mediaManager;
    }

    /**
     * Created lazily on first request, once: the transfer task and the UI ask from different
     * threads. hasConferenceCall does not create one.
     */
    public synchronized CallTransfer getConferenceCall() {
        if (this.conferenceCall == null) {
            this.conferenceCall = new CallTransfer(this);
        }

        return this.conferenceCall;
    }

    public boolean hasConferenceCall() {
        // False when no transfer object was ever created or its state is 0; this check never
        // creates one.
        return this.conferenceCall != null && this.conferenceCall.getState() != 0;
    }

    public Call2 copyCall(String callId, String userData1, String userData2) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("Call", "copy(), callId= " + callId + ", user= " + this.account);
        }

        // userData1 becomes the display name and userData2 the number; state, flags and listeners
        // are not copied.
        return new Call2(this.context, callId, userData1, userData2, this.account, this.capabilities);
    }

    @Override
    public void hold() {
        // Acts only when the flag differs; the onHold field itself is not changed here.
        if (!this.isOnHold()) {
            this.callActions.handle(new DeclineCallTask(this));
        }

    }

    @Override
    public void unhold() {
        if (this.isOnHold()) {
            this.callActions.handle(new CallEndTask(this));
        }

    }

    @Override
    public void disconnect() {
        (new RejectedState()).enter(CallRegistry.getInstance(), this);
        // The RejectedState transition happens synchronously on the calling thread before
        // UnmuteCallTask is queued.
        this.callActions.handle(new UnmuteCallTask(this));
    }

    public boolean isOnHold() {
        return this.onHold;
    }

    public void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isAccepted() {
        return this.accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getId() {
        return this.id;
    }

    public String getNumber() {
        return this.number;
    }

    public ErrorInfo getDisconnectCause() {
        // The stored cause is returned only in states 8 or 1; any other state yields a fresh
        // ErrorInfo(0).
        return this.callState.getId() != 8 && this.callState.getId() != 1 ? new ErrorInfo(0) : this.disconnectCause;
    }

    public void setDisconnectCause(ErrorInfo disconnectCause) {
        this.disconnectCause = disconnectCause;
    }

    public void markDisconnected() {
        this.setDisconnected(false);
        CallRegistry.getInstance().onCallUpdated(this);
        this.connectedTime = 0L;
    }

    int getInternalState() {
        return this.internalState;
    }

    void setInternalState(int internalState) {
        // 3 is ignored here. The registry is notified only on a real change: 5 then 5 notifies
        // nothing, 5 then 6 notifies once.
        if (internalState != 3) {
            boolean changed = false;
            if (this.internalState != internalState) {
                changed = true;
            }

            this.internalState = internalState;
            if (changed) {
                CallRegistry.getInstance().onStateChanged(this, internalState);
            }

        }
    }

    public CodecType getCallGroup() {
        return this.callGroup;
    }

    public void setCallGroup(CodecType callGroup) {
        this.callGroup = callGroup;
    }

    boolean shouldAutoDisconnect() {
        // The base rule is answered, timer time 0 and no bypass. A cause with subCode 0 or more
        // also needs subCode 55: subCode -1 uses the base rule, subCode 40 gives false.
        return this.disconnectCause != null && this.disconnectCause.getSubCode() > -1 ? this.isAnswered() && this.callTimer.getTime() == 0L && !this.bypassFlag && this.disconnectCause.getSubCode() == 55 : this.isAnswered() && this.callTimer.getTime() == 0L && !this.bypassFlag;
    }

    long getCreationTime() {
        return this.creationTime;
    }

    void setEstablishListener(OnEstablishListener establishListener) {
        this.establishListener = establishListener;
    }

    void setDisconnectListener(OnDisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    void setAnswerListener(OnAnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    void setHangupListener(OnHangupListener hangupListener) {
        this.hangupListener = hangupListener;
    }

    void setTransferListener(OnTransferListener transferListener) {
        this.transferListener = transferListener;
    }

    void addStateListener(OnMuteListener o) {
        this.stateCallbacks.add(o);
    }

    private void setDisconnected(boolean connected) {
        this.disconnectedFlag = connected;
    }

    public static CallHoldable resolveHoldable(Call2 call) {
        CallHoldable holdableCall = call;
        // A call in state 9 is replaced by CallList's holdable for it; on ConferenceCallException
        // the call itself is returned.
        if (call.getState() == 9) {
            CallList collection = CallList.getInstance();

            try {
                holdableCall = collection.findByCall(call);
            } catch (ConferenceCallException ignored) {
            }
        }

        return holdableCall;
    }

    static boolean isSameCall(Call2 call1, Call2 call2) {
        // Two nulls match, one null does not, otherwise ids are compared.
        if (call1 == null && call2 == null) {
            return true;
        } else if (call1 != null && call2 != null) {
            return call1.getId().equals(call2.getId());
        } else {
            return false;
        }
    }

    static boolean isSameNumber(Call2 call1, Call2 call2) {
        if (call1 == null && call2 == null) {
            return true;
        } else if (call1 != null && call2 != null) {
            // TextUtils.equals also treats two null numbers as equal.
            return TextUtils.equals(call1.getNumber(), call2.getNumber());
        } else {
            return false;
        }
    }

    static boolean isTerminalState(int state) {
        // States 7 and 8 are not in this set.
        return state == 2 || state == 3 || state == 4 || state == 5 || state == 6 || state == 9 || state == 10;
    }

    public static boolean can(int flags, int flag) {
        // Any overlapping bit counts: flags 6 with flag 2 or 3 is true, with flag 1 false.
        return (flags & flag) != 0;
    }

    /**
     * Runs on its own thread, sleeps one second, then checks whether stop cleared the flag
     * meanwhile.
     */
    class DisconnectingTimeout implements Runnable {
        private volatile boolean isStarted = false;
        private Thread thread = new Thread(this);

        public void start() {
            this.thread.start();
        }

        public void stop() {
            this.isStarted = false;
        }

        @Override
        public void run() {
            this.isStarted = true;

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt ends the sleep early, and the finally block still makes the same
                // check.
                DebugLog.log("Call", "DisconnectingStateTimeout " + e.getMessage());
            } finally {
                // Unless stopped meanwhile, move the call to the disconnected state on the main thread
                if (this.isStarted) {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            (new DisconnectedState()).enter(CallRegistry.getInstance(), Call2.this);
                        }
                    });
                }
            }

        }
    }

    /**
     * The only listener type with a list; the others hold one listener each.
     */
    interface OnMuteListener {
        void onMuted();
    }

    interface OnTransferListener {
        void onTransferred();
    }

    interface OnHangupListener {
        void onHungUp();
    }

    interface OnAnswerListener {
        void onAnswered();
    }

    interface OnDisconnectListener {
        void onDisconnected();
    }

    interface OnConnectListener {
        void onConnected();
    }

    interface OnEstablishListener {
        void onEstablished();
    }

    static class CallFlags {
    }
}
