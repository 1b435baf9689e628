/*
 * Runs one SIP transport probe with the VoIP core and passes its results to a listener through a
 * queue that can be paused. Instances come only from the Builder, whose unset fields default to
 * empty strings. start registers the session with the core and keeps the probe id it returns;
 * reports then arrive through the package-private on* methods. Reports carrying any other id are
 * dropped. The rest are queued, and unless the transport is paused one is sent on at once; resume
 * sends everything queued during a pause. Success and failure events also unregister the session
 * after the listener has been told.
 */
package valnorel;

import java.util.LinkedList;
import java.util.Queue;

public final class ProbeSipTransport {

    /**
     * FIFO of listener notifications, touched only under this object's lock. Outside a pause it is
     * empty, because each report's event is taken off again straight away.
     */
    private final Queue<ProbeEvent> pendingEvents = new LinkedList<>();
    /**
     * When false, pause is ignored and events reach the listener as they arrive.
     */
    private boolean allowPause = true;
    private boolean isPaused = false;
    /**
     * Id from the most recent start; a report with any other id counts as stale.
     */
    private int probeId;
    private String domain;
    private String outboundProxy;
    private String username;
    private String authenticationUsername;
    private String password;
    private ProbeListener listener;

    /**
     * Private so that the Builder is the only way to create an instance.
     */
    private ProbeSipTransport(String domain, String outboundProxy, String username, String authenticationUsername, String password, ProbeListener listener) {
        this.domain = domain;
        this.outboundProxy = outboundProxy;
        this.username = username;
        this.authenticationUsername = authenticationUsername;
        this.password = password;
        this.listener = listener;
    }

    public static class Builder {
        private String domain = "";
        private String outboundProxy = "";
        private String username = "";
        private String authenticationUsername = "";
        private String password = "";
        /**
         * May stay null. Every event checks for null before calling it, so the probe can run with
         * no listener.
         */
        private ProbeListener listener;

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setOutboundProxy(String outboundProxy) {
            this.outboundProxy = outboundProxy;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setAuthenticationUsername(String username) {
            this.authenticationUsername = username;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setListener(ProbeListener listener) {
            this.listener = listener;
            return this;
        }

        public ProbeSipTransport build() {
            return new ProbeSipTransport(domain, outboundProxy, username, authenticationUsername, password, listener);
        }
    }

    /**
     * Only stops delivery to the listener; reports keep being queued while paused.
     */
    public synchronized void pause() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProbeSipTransport", "pause");
        }
        if (!allowPause) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("ProbeSipTransport", "pause is ignored");
            }
            return;
        }
        isPaused = true;
    }

    /**
     * Drains the whole queue, not just one event, since nothing was delivered during the pause.
     * Events run in arrival order while this lock is held.
     */
    public synchronized void resume() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProbeSipTransport", "resume");
        }
        isPaused = false;
        ProbeEvent event;
        do {
            event = pendingEvents.poll();
            if (event != null) {
                event.execute();
            }
        } while (event != null);
    }

    /**
     * The order matters. The old session is unregistered before queued events are dropped, so none
     * of its results reach the listener. start then records the id the core returns, and late
     * reports with the old id are dropped when the two differ.
     */
    public synchronized void restart() throws ProbeException {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProbeSipTransport", "restart");
        }
        isPaused = false;
        finish();
        pendingEvents.clear();
        start();
    }

    /**
     * The core's AccountException3 is turned into ProbeException, so callers only deal with that
     * one.
     */
    public void start() throws ProbeException {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProbeSipTransport", "start");
        }
        try {
            probeId = VoipContext.getInstance().registerProbeSession(this);
        } catch (AccountException3 ex) {
            throw new ProbeException();
        }
    }

    public void setAllowPause(boolean allowPause) {
        this.allowPause = allowPause;
    }

    /**
     * Each on* method queues one event and sends on at most one. When not paused, that event runs
     * inside this call, on the reporting thread.
     */
    synchronized void onProbeError(int probeId, ProbeType state, ResultInfo q931Message) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProbeSipTransport",
                    DebugLog.format("onProbeError probeId=%d currentState=%s q931Message=%s",
                            probeId, state, q931Message));
        }
        if (isStaleProbe(probeId)) return;
        pendingEvents.offer(new ProbeErrorEvent(state, q931Message));
        dispatchNextEvent();
    }

    synchronized void onProbeState(int probeId, ProbeType state) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProbeSipTransport",
                    DebugLog.format("onProbeState probeId=%d newState=%s", probeId, state));
        }
        if (isStaleProbe(probeId)) return;
        pendingEvents.offer(new ProbeStateEvent(state));
        dispatchNextEvent();
    }

    synchronized void onProbeSuccess(int probeId, TransportType transportType) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProbeSipTransport", DebugLog.format("onProbeSuccess probeId=%d transportType=%s", probeId, transportType));
        }
        if (isStaleProbe(probeId)) return;
        pendingEvents.offer(new ProbeSuccessEvent(transportType));
        dispatchNextEvent();
    }

    synchronized void onProbeFailed(int probeId, ResultInfo q931Message) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProbeSipTransport", DebugLog.format("onProbeFailed probeId=%d q931Message=%s", probeId, q931Message));
        }
        if (isStaleProbe(probeId)) return;
        pendingEvents.offer(new ProbeFailedEvent(q931Message));
        dispatchNextEvent();
    }

    String getDomain() {
        return domain;
    }

    String getOutboundProxy() {
        return outboundProxy;
    }

    String getUsername() {
        return username;
    }

    String getAuthenticationUsername() {
        return authenticationUsername;
    }

    String getPassword() {
        return password;
    }

    private interface ProbeEvent {
        void execute();
    }

    /**
     * Called while this object's lock is held, either on the thread that delivered the report or
     * on the one that called resume.
     */
    public interface ProbeListener {
        void onProbeState(ProbeType state);

        void onProbeError(ProbeType state, ResultInfo q931Message);

        void onProbeSuccess(TransportType transportType);

        void onProbeFailed(ResultInfo q931Message);
    }

    class ProbeErrorEvent implements ProbeEvent {
        private final ProbeType state;
        private final ResultInfo q931Message;

        private ProbeErrorEvent(ProbeType state, ResultInfo q931Message) {
            this.state = state;
            this.q931Message = q931Message;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onProbeError(state, q931Message);
            }
        }
    }

    class ProbeStateEvent implements ProbeEvent {
        private final ProbeType state;

        private ProbeStateEvent(ProbeType state) {
            this.state = state;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onProbeState(state);
            }
        }
    }

    class ProbeSuccessEvent implements ProbeEvent {
        private final TransportType transportType;

        private ProbeSuccessEvent(TransportType transportType) {
            this.transportType = transportType;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onProbeSuccess(transportType);
            }
            // The listener sees the result before the session is unregistered with the core.
            finish();
        }
    }

    class ProbeFailedEvent implements ProbeEvent {
        private final ResultInfo q931Message;

        private ProbeFailedEvent(ResultInfo q931Message) {
            this.q931Message = q931Message;
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onProbeFailed(q931Message);
            }
            finish();
        }
    }

    /**
     * Sends at most one event per call. Anything left over after a pause is handled by resume.
     */
    private void dispatchNextEvent() {
        if (isPaused) return;
        ProbeEvent event = pendingEvents.poll();
        if (event != null) {
            event.execute();
        }
    }

    private boolean isStaleProbe(int incomingProbeId) {
        return probeId != incomingProbeId;
    }

    /**
     * Unregisters the id of the current probe, which after restart is the new one.
     */
    private void finish() {
        VoipContext.getInstance().unregisterProbeSession(probeId);
    }

    public class ProbeException extends Exception {
    }

}
