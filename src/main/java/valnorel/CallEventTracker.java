/*
 * Lazily created singleton that listens to call list, incoming call and UI registry events. When
 * the app moves between foreground and background, it records a paused flag and asks for video to
 * be shown or hidden for the tracked call. setUp registers it with a non-null presenter and must
 * come before tearDown, which unregisters it and resets all state.
 */
package valnorel;

public class CallEventTracker
        implements InCallPresenter2.CallListChangeListener,InCallPresenter2.IncomingCallListener, UiListenerRegistry.UiListener {

    private boolean paused = false;

    private static CallEventTracker instance;

    private CallInfo currentCallInfo;
    private InCallPresenter2 callEvents;

    @Override
    public void onIncomingCall(int eventType, int changeType, Call2 call) {
    }

    @Override
    public void onCallListChanged(int eventType, int changeType, CallRegistry callManager) {
    }

    public void onForegroundChanged(boolean inForeground) {
        if (callEvents != null) {
            // Foreground changes are acted on only while the presenter reports call state 3; in
            // other states the paused flag is left as it is.
            if (callEvents.getCallState() == 3) {
                if (inForeground) {
                    onResume();
                } else {
                    onPause();
                }
            }
        }
    }

    public void tearDown() {
        UiListenerRegistry.getInstance().removeRegistryListener(this);

        // callEvents is non-null only after setUp, so calling tearDown first throws
        // NullPointerException.
        callEvents.removeCallListListener(this);
        callEvents.removeIncomingCallListener(this);
        clear();
    }

    public void setUp(InCallPresenter2 dispatcher) {
        callEvents = Preconditions2.checkNotNull(dispatcher);
        callEvents.addCallListListener(this);
        callEvents.addIncomingCallListener(this);
        UiListenerRegistry.getInstance().addRegistryListener(this);
    }

    private void clear() {
        callEvents = null;
        currentCallInfo = null;
        paused = false;
    }

    private void onResume() {
        paused = false;
        if (isActiveCall(currentCallInfo))
            applyVideoState(currentCallInfo.getCall(), true);
    }

    private void onPause() {
        paused = true;
        if (isActiveCall(currentCallInfo))
            applyVideoState(currentCallInfo.getCall(), false);
    }

    private void applyVideoState(Call2 call, boolean show) {
    }

    static CallEventTracker getInstance() {
        if (instance == null)
            instance = new CallEventTracker();
        return instance;
    }

    class CallInfo {

        private Call2 call;
        private int state;

        public int getState() {
            return state;
        }

        public Call2 getCall() {
            return call;
        }
    }

    /**
     * A tracked call counts as active only when it is a video call whose state is 2.
     */
    private static boolean isActiveCall(CallInfo info) {
        return hasCall(info) && info.getState() == 2;
    }

    private static boolean hasCall(CallInfo info) {
        // A CallInfo holding a null call throws NullPointerException here.
        return info != null && info.getCall().isVideo();
    }
}
