package valnorel;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calls of the in-call UI, keyed by call id in the order they arrived. The CallState2 states
 * report every change here. CallListener hears of list changes, incoming calls, started calls
 * (also video upgrade requests) and disconnects; CallListListener of changes to one call, either
 * by call id or for all calls. A disconnected call stays listed for a short while, so its end can
 * still be shown.
 */
public class CallRegistry {

    /** How long a disconnected call stays listed, in milliseconds. */
    private static final long DISCONNECTED_CALL_DELAY = 2000L;

    private static CallRegistry instance;

    private final Map<String, Call2> calls = new LinkedHashMap<>();
    private final Set<CallListener> listeners = ConcurrentSets.newConcurrentSet();
    private final Set<CallListListener> allCallListeners = ConcurrentSets.newConcurrentSet();
    private final Map<String, List<CallListListener>> callListeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call2 transferringCall;
    private CallList conferenceList;

    /**
     * Listens to the registry as a whole.
     */
    public interface CallListener {
        void onIncomingCall(Call2 call);

        /**
         * A call started, or one of them asks for an upgrade to video.
         */
        void onCallStarted(Call2 call);

        void onCallListChanged(CallRegistry callRegistry);

        void onCallDisconnected(Call2 call);
    }

    /**
     * Listens to changes of single calls.
     */
    public interface CallListListener {
        void onCallChanged(Call2 call);

        /**
         * The call's internal (session modification) state changed, 3 being a video upgrade
         * request.
         */
        void onStateChanged(int state);
    }

    private CallRegistry() {
    }

    public static synchronized CallRegistry getInstance() {
        if (instance == null) {
            instance = new CallRegistry();
        }
        return instance;
    }

    /**
     * Forgets every call and per-call listener, and any removal still pending. Registry listeners
     * stay registered.
     */
    public synchronized void tearDown() {
        handler.removeCallbacksAndMessages(null);
        calls.clear();
        callListeners.clear();
        transferringCall = null;
    }

    public void addListener(CallListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CallListener listener) {
        listeners.remove(listener);
    }

    /**
     * The listener hears of changes to every call.
     */
    public void addListener(CallListListener listener) {
        allCallListeners.add(listener);
    }

    public void removeListener(CallListListener listener) {
        allCallListeners.remove(listener);
    }

    public synchronized void addCallListener(String callId, CallListListener listener) {
        List<CallListListener> list = callListeners.get(callId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callListeners.put(callId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeCallListener(String callId, CallListListener listener) {
        List<CallListListener> list = callListeners.get(callId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized void addCall(Call2 call) {
        calls.put(call.getId(), call);
    }

    /**
     * A new call, not yet going anywhere (state 1).
     */
    public void onNewCall(Call2 call) {
        addCall(call);
        notifyCallChanged(call);
    }

    /**
     * Lists the call and tells the listeners it started. Call2 also reports a video upgrade
     * request through here.
     */
    public void onCallStarted(Call2 call) {
        addCall(call);
        for (CallListener listener : listeners) {
            listener.onCallStarted(call);
        }
    }

    /**
     * An incoming call rings.
     */
    public void onCallAlerting(Call2 call) {
        addCall(call);
        notifyCallChanged(call);
        for (CallListener listener : listeners) {
            listener.onIncomingCall(call);
        }
    }

    /**
     * A new outgoing call is dialing. Calls still listed as disconnected are dropped now, so they
     * no longer show next to it.
     */
    public void onCallConnected() {
        removeDisconnectedCalls();
    }

    public void onCallUpdated(Call2 call) {
        addCall(call);
        notifyCallChanged(call);
        notifyCallListChanged();
    }

    public void onCallEnded(Call2 call) {
        addCall(call);
        notifyCallChanged(call);
        for (CallListener listener : listeners) {
            listener.onCallDisconnected(call);
        }
    }

    /**
     * A call that left the conference state is taken out of its conference.
     */
    public void onConferenceUpdated(Call2 call) {
        if (call.getState() != 9) {
            (conferenceList != null ? conferenceList : CallList.getInstance()).release(call);
        }
        notifyCallChanged(call);
    }

    /**
     * The conference list this registry keeps in step with its calls.
     */
    public void setConference(CallList conferenceList) {
        this.conferenceList = conferenceList;
    }

    public void onStateChanged(Call2 call, int state) {
        for (CallListListener listener : getCallListeners(call)) {
            listener.onStateChanged(state);
        }
    }

    /**
     * The remote side sent its codec list for a video call.
     */
    public void notifyCodecList(Call2 call) {
        notifyCallChanged(call);
    }

    public void notifyCallListChanged() {
        for (CallListener listener : listeners) {
            listener.onCallListChanged(this);
        }
    }

    /**
     * Drops the call from the list after a short delay, unless it is listed again by then.
     */
    public void removeDelayed(final Call2 call) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (removeIfDisconnected(call)) {
                    notifyCallListChanged();
                }
            }
        }, DISCONNECTED_CALL_DELAY);
    }

    /**
     * Drops every disconnected call at once.
     */
    public void clearCalls() {
        removeDisconnectedCalls();
        notifyCallListChanged();
    }

    /**
     * Moves the call waiting to go out (state 1) into the dialing state.
     */
    public void createOutgoingCall() {
        Call2 call = getPendingOutgoingCall();
        if (call != null) {
            new ConnectedState().enter(this, call);
        }
    }

    public void setTransferringCall(Call2 call) {
        this.transferringCall = call;
    }

    public void clearTransferringCall() {
        this.transferringCall = null;
    }

    /**
     * The call a transfer was asked for; when the call set up for that transfer fails, the
     * transfer of this one fails too.
     */
    public Call2 getOtherCall() {
        return transferringCall;
    }

    /**
     * Called once a blind transfer of the call has been handed to the engine.
     */
    public void markTransferred(Call2 call) {
        this.transferringCall = call;
        notifyCallChanged(call);
    }

    /**
     * The call a number dialed for a transfer goes to: the active call, else the held one.
     */
    public Call2 getCallToTransfer() {
        return getActiveOrBackgroundCall();
    }

    /**
     * IAX transfers only blind, by dialing a number.
     */
    public boolean shouldTransferByDialing(Protocol protocol) {
        return protocol == Protocol.PROTO_IAX;
    }

    /**
     * SIP can transfer one call to another (attended transfer).
     */
    public boolean canTransferBetweenCalls(Protocol protocol) {
        return protocol == Protocol.PROTO_SIP;
    }

    /**
     * Recording needs the call recording feature to be active.
     */
    public boolean isRecordingAllowed() {
        return new CallRecordingSettings().isActive();
    }

    public synchronized Call2 getCall(String callId) {
        return callId == null ? null : calls.get(callId);
    }

    /**
     * All listed calls, in the order they arrived.
     */
    public synchronized Collection<Call2> getCalls() {
        return new ArrayList<>(calls.values());
    }

    public Call2 getActiveCall() {
        return findFirst(2);
    }

    public Call2 getBackgroundCall() {
        return findFirst(6);
    }

    public Call2 getActiveOrBackgroundCall() {
        Call2 call = getActiveCall();
        return call != null ? call : getBackgroundCall();
    }

    /**
     * A ringing incoming call, before a waiting one.
     */
    public Call2 getIncomingCall() {
        Call2 call = findFirst(3);
        return call != null ? call : getWaitingCall();
    }

    public Call2 getWaitingCall() {
        return findFirst(4);
    }

    public Call2 getDialingCall() {
        return findFirst(5);
    }

    public Call2 getRingingCall() {
        return findFirst(10);
    }

    /**
     * A dialing call, before one that already rings at the other side.
     */
    public Call2 getOutgoingCall() {
        Call2 call = getDialingCall();
        return call != null ? call : getRingingCall();
    }

    /**
     * A call the engine reported that is not going anywhere yet (state 1).
     */
    public Call2 getPendingOutgoingCall() {
        return findFirst(1);
    }

    public Call2 getDisconnectingCall() {
        return findFirst(7);
    }

    public Call2 getDisconnectedCall() {
        return findFirst(8);
    }

    public Call2 getConferenceCandidate() {
        return findFirst(9);
    }

    /**
     * A call with media flowing: an active call or one in a conference.
     */
    public Call2 getConnectedCall() {
        Call2 call = getActiveCall();
        return call != null ? call : getConferenceCandidate();
    }

    /**
     * The call in front: an outgoing call, else the active call, else a conference call.
     */
    public Call2 getForegroundCall() {
        Call2 call = getOutgoingCall();
        return call != null ? call : getConnectedCall();
    }

    /**
     * The call the user is dealing with: incoming, outgoing, active or held, in that order.
     */
    public Call2 getCurrentCall() {
        Call2 call = getIncomingCall();
        if (call == null) {
            call = getOutgoingCall();
        }
        if (call == null) {
            call = getActiveOrBackgroundCall();
        }
        return call;
    }

    /**
     * A call held from this side.
     */
    public synchronized Call2 getHeldCall() {
        for (Call2 call : calls.values()) {
            if (call.isOnHold()) {
                return call;
            }
        }
        return null;
    }

    public synchronized Collection<Call2> getHeldCalls() {
        List<Call2> held = new ArrayList<>();
        for (Call2 call : calls.values()) {
            if (call.getState() == 6) {
                held.add(call);
            }
        }
        return held;
    }

    /**
     * The calls a new conference can be made of: the active and the held ones.
     */
    public synchronized Collection<Call2> getCallsToMerge() {
        List<Call2> mergeable = new ArrayList<>();
        for (Call2 call : calls.values()) {
            if (call.getState() == 2 || call.getState() == 6) {
                mergeable.add(call);
            }
        }
        return mergeable;
    }

    public synchronized Call2 getVideoUpgradeRequestCall() {
        for (Call2 call : calls.values()) {
            if (call.getInternalState() == 3) {
                return call;
            }
        }
        return null;
    }

    public Call2 getFirstCall() {
        return getCallAt(0);
    }

    public Call2 getSecondCall() {
        return getCallAt(1);
    }

    /**
     * The call listed last.
     */
    public synchronized Call2 getLastCall() {
        Call2 last = null;
        for (Call2 call : calls.values()) {
            last = call;
        }
        return last;
    }

    /**
     * True while any call has not ended.
     */
    public synchronized boolean hasActiveCalls() {
        for (Call2 call : calls.values()) {
            if (call.getState() != 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while a call has been accepted by both sides (see Call2.isAccepted).
     */
    public synchronized boolean hasAcceptedCall() {
        for (Call2 call : calls.values()) {
            if (call.isAccepted()) {
                return true;
            }
        }
        return false;
    }

    private synchronized Call2 findFirst(int state) {
        for (Call2 call : calls.values()) {
            if (call.getState() == state) {
                return call;
            }
        }
        return null;
    }

    private synchronized Call2 getCallAt(int index) {
        int i = 0;
        for (Call2 call : calls.values()) {
            if (i++ == index) {
                return call;
            }
        }
        return null;
    }

    private synchronized List<CallListListener> getCallListeners(Call2 call) {
        List<CallListListener> result = new ArrayList<>(allCallListeners);
        List<CallListListener> list = callListeners.get(call.getId());
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    private void notifyCallChanged(Call2 call) {
        for (CallListListener listener : getCallListeners(call)) {
            listener.onCallChanged(call);
        }
    }

    private synchronized boolean removeIfDisconnected(Call2 call) {
        if (call.getState() == 8 && calls.get(call.getId()) == call) {
            calls.remove(call.getId());
            callListeners.remove(call.getId());
            return true;
        }
        return false;
    }

    private void removeDisconnectedCalls() {
        for (Call2 call : getCalls()) {
            removeIfDisconnected(call);
        }
    }
}
