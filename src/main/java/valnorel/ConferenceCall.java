package valnorel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A local conference of several calls. The engine knows it by the id of its main call, the call
 * the conference was started from; the other calls are bound to that id. It stands in for its
 * calls when they are held, resumed or hung up (see Call2.resolveHoldable).
 */
public class ConferenceCall implements CallHoldable {
    private final List<Call2> calls = new ArrayList<>();
    private final CallCommandHandler actionQueue = new MainThreadExecutor();
    private final String id;
    private boolean onHold;

    /**
     * The first call becomes the main call, whose id stays the conference's after it has left.
     * Nothing is bound until start runs.
     */
    ConferenceCall(Collection<Call2> calls) {
        this.calls.addAll(calls);
        id = this.calls.isEmpty() ? null : this.calls.get(0).getId();
    }

    public String getId() {
        return id;
    }

    /**
     * The id as the engine takes it; the main call's id must be numeric.
     */
    public int getConferenceId() {
        return Integer.parseInt(getId());
    }

    public Call2 getMainCall() {
        return calls.isEmpty() ? null : calls.get(0);
    }

    List<Call2> getCalls() {
        return calls;
    }

    boolean contains(Call2 call) {
        return calls.contains(call);
    }

    /**
     * Binds every call of the conference to the main call's id and moves each into the
     * conference state.
     */
    public void start() {
        for (Call2 call : new ArrayList<>(calls)) {
            join(call);
        }
    }

    /**
     * Adds a further call to a running conference.
     */
    public void mergeWith(Call2 call) {
        if (call == null || calls.contains(call)) {
            return;
        }
        calls.add(call);
        join(call);
    }

    private void join(Call2 call) {
        actionQueue.handle(new BindCallTask(this, call));
        new ConferenceState().enter(CallRegistry.getInstance(), call);
    }

    /**
     * Takes a call out of the conference, unbinding it from the main call's id.
     */
    void remove(Call2 call) {
        if (calls.remove(call)) {
            actionQueue.handle(new UnbindCallTask(this, call));
        }
    }

    public boolean isOnHold() {
        return onHold;
    }

    @Override
    public void hold() {
        if (!onHold) {
            onHold = true;
            actionQueue.handle(new CallHoldTask(this));
        }
    }

    /**
     * The engine has no conference entry named for a resume: beside holdConference it offers only
     * muteConference and toggleConferenceSpeaker, and its names do not tell what they do (a single
     * call is held by declineCall and resumed by endCall). muteConference, through CallMuteTask,
     * is the conference's resume.
     */
    @Override
    public void unhold() {
        if (onHold) {
            onHold = false;
            actionQueue.handle(new CallMuteTask(this));
        }
    }

    /**
     * Ends the conference together with all of its calls.
     */
    @Override
    public void disconnect() {
        actionQueue.handle(new ClearCallInfoTask(this));
    }
}
