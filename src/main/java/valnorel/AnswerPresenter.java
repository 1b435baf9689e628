/*
 * Controls the answer panel of the in-call screen for one bound call at a time. That call is
 * either the registry's incoming call or its video upgrade request call. Binding stores the call
 * and its id, registers this presenter as that call's listener, and shows the panel through
 * InCallActivity and the attached view. Call and state callbacks hide the panel and drop the
 * listener once the bound call no longer needs an answer. The request methods pass answer,
 * video-answer or reject commands to the command handler. callId and currentCall are the state
 * every method reads, and requests do nothing until a call has been bound.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.ValnorelApp;

public class AnswerPresenter extends Presenter<AnswerPresenter.AnswerView>
        implements InCallPresenter2.UiVisibilityListener, InCallPresenter2.IncomingCallListener,
        CallRegistry.CallListListener, CallRegistry.CallListener {

    /**
     * Set only by bindCall and bindVideoRequest, always together. They stay set after the listener
     * is removed.
     */
    private Call2 currentCall = null;
    private String callId;
    /**
     * Every user request is wrapped in a command object and passed to this handler's handle
     * method.
     */
    private CallCommandHandler actionQueue = new DirectTaskExecutor();

    @Override
    public void onUiVisibilityChanged(boolean visible) {
        // An incoming call is bound first and a video upgrade request second. When both exist, the
        // second binding overwrites callId and currentCall, so the request call ends up bound.
        if (visible) {
            CallRegistry callRegistry = CallRegistry.getInstance();
            Call2 activeChild = callRegistry.getIncomingCall();
            if (activeChild != null) {
                bindCall(activeChild);
            }
            Call2 obscuredCall = callRegistry.getVideoUpgradeRequestCall();
            if (obscuredCall != null) {
                bindVideoRequest(obscuredCall);
            }
        } else if (this.callId != null) {
            CallRegistry.getInstance().removeCallListener(this.callId, this);
        }
    }


    @Override
    public void onCallChanged(Call2 call) {
        // For any state other than 3, the listener is kept only when the call's internal state is
        // 3. The panel stays visible if that holds or if another incoming call is waiting, and is
        // hidden otherwise. State 3 only refreshes the target mode.
        if (call.getState() != 3) {
            boolean obscuredByAnotherCall = isVideoCall(call);
            if (!obscuredByAnotherCall) {
                CallRegistry.getInstance().removeCallListener(this.callId, this);
            }
            boolean hasActiveChild = CallRegistry.getInstance().getIncomingCall() != null;
            if (hasActiveChild || obscuredByAnotherCall) {
                this.setPanelVisible(true);
            } else {
                this.setPanelVisible(false);
            }
        } else {
            this.updateWidgetTarget(call);
        }
    }

    @Override
    public void onIncomingCall(int id, int dir, Call2 call) {
        // A pending video upgrade request takes priority over a new incoming call. The panel is
        // hidden, the listener dropped, and hold toggled, using the application context when no
        // view is attached.
        if (CallRegistry.getInstance().getVideoUpgradeRequestCall() != null) {
            this.setPanelVisible(false);
            CallRegistry.getInstance().removeCallListener(this.callId, this);
            Context ctx = getAttachedView() != null ? getAttachedView().getContext() : ValnorelApp.getContext();
            InCallPresenter2.getPresenter().onToggleHold(ctx);
        }
        // A repeated notice for the call already bound does not add the listener again. A null
        // callId never equals a call id, so the first call is always bound.
        if (!call.getId().equals(this.callId)) {
            this.bindCall(call);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Only state 3 keeps the panel. Every other state unsubscribes and hides it.
        boolean answered = state == 3;
        if (!answered) {
            CallRegistry.getInstance().removeCallListener(this.callId, this);
            this.setPanelVisible(false);
        }
    }

    /**
     * These interface callbacks need no action here.
     */
    @Override
    public void onCallListChanged(CallRegistry registry) { }

    @Override
    public void onIncomingCall(Call2 call) { }

    @Override
    public void onCallDisconnected(Call2 call) { }

    @Override
    public void onCallStarted(Call2 videoRequestCall) {
        // Without an attached view there is nothing to show or toggle, so the event is dropped.
        if (getAttachedView() == null) {
            return;
        }
        boolean obscuredByAnotherCall = isVideoCall(videoRequestCall);
        InCallPresenter2 inCallPresenter = InCallPresenter2.getPresenter();
        // When the call's internal state is 3 and the presenter's call state is 2, hold is
        // toggled. When the internal state is 3 with any other presenter state, the request is
        // bound. Any other internal state is ignored.
        if (obscuredByAnotherCall && inCallPresenter.getCallState() == 2) {
            Context ctx = getAttachedView().getContext();
            inCallPresenter.onToggleHold(ctx);
        } else if (obscuredByAnotherCall) {
            this.bindVideoRequest(videoRequestCall);
        }
    }

    /**
     * Ignored until a call is bound. The context is not used.
     */
    public void requestAnswer(Context ctx) {
        if ((this.callId == null)) {
            return;
        }
        actionQueue.handle(new AnswerAudioCommand(currentCall));
    }

    /**
     * A bound call whose internal state is 3 toggles hold instead of being rejected. Any other
     * bound call gets a reject task.
     */
    public void requestAnswerIfActive(Context ctx) {
        if (currentCall == null || (this.callId == null)) {
            return;
        }
        if (currentCall.getInternalState() == 3) {
            InCallPresenter2.getPresenter().onToggleHold(ctx);
        } else {
            actionQueue.handle(new UserRejectTask(currentCall));
        }
    }

    public void notifyViewReady() {
        getAttachedView();
    }

    public void requestAnswerWithVideo(Context ctx) {
        if ((this.callId == null)) {
            return;
        }
        actionQueue.handle(new AcceptAndShowCommand(currentCall));
    }

    /**
     * An incoming call sets target mode 1 and any other call sets mode 0. A null call or a missing
     * view changes nothing.
     */
    private void updateWidgetTarget(Call2 call) {
        if ((call == null)) {
            return;
        }
        if (call.isIncoming()) {
            if (getAttachedView() != null) {
                getAttachedView().setTargetMode(1);
            }
        } else if (getAttachedView() != null) {
            getAttachedView().setTargetMode(0);
        }
    }

    private void bindCall(Call2 call) {
        // The id must be stored before addCallListener, because the listener is registered under
        // callId.
        this.callId = call.getId();
        this.currentCall = call;
        CallRegistry.getInstance().addCallListener(this.callId, this);
        this.setPanelVisible(true);
        this.updateWidgetTarget(call);
    }

    /**
     * Without an activity neither the fragment nor the widget changes, even if a view is attached.
     */
    private void setPanelVisible(boolean visible) {
        InCallActivity activity = InCallPresenter2.getPresenter().getActivity();
        if (activity != null) {
            activity.showAnswerFragment(visible);
            if (getAttachedView() != null) {
                this.getAttachedView().setWidgetEnabled(visible);
            }
        }
    }

    /**
     * The listener is added even when the method returns early. The panel is shown with target
     * mode 4 only when the internal state is not 3 and a view is attached.
     */
    private void bindVideoRequest(Call2 call) {
        this.callId = call.getId();
        this.currentCall = call;
        CallRegistry.getInstance().addCallListener(this.callId, this);
        if (call.getInternalState() == 3) {
            return;
        }
        AnswerView view = getAttachedView();
        if (view == null) {
            return;
        }
        this.setPanelVisible(true);
        view.setTargetMode(4);
    }

    private boolean isVideoCall(Call2 call) {
        return call.getInternalState() == 3;
    }

    /**
     * Methods the presenter needs from its view: enabling the widget, choosing its target mode,
     * and providing a context for hold toggling.
     */
    interface AnswerView extends CallView {
        void setWidgetEnabled(boolean visible);
        void setTargetMode(int targetMode);
        Context getContext();
    }
}
