package valnorel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The conferences of the current calls, next to CallRegistry which holds the calls themselves. A
 * call in the conference state (9) belongs to exactly one of them.
 */
public class CallList {
    private static CallList instance;

    private final List<ConferenceCall> conferences = new ArrayList<>();
    private final CallCommandHandler actionQueue = new MainThreadExecutor();

    private CallList() {
    }

    public static synchronized CallList getInstance() {
        if (instance == null) {
            instance = new CallList();
        }
        return instance;
    }

    public boolean isEmpty() {
        return conferences.isEmpty();
    }

    /**
     * The conference being managed, the first one when several exist, or null.
     */
    public ConferenceCall getConference() {
        return conferences.isEmpty() ? null : conferences.get(0);
    }

    public ConferenceCall getCallById(String id) {
        for (ConferenceCall conference : conferences) {
            if (conference.getId().equals(id)) {
                return conference;
            }
        }
        return null;
    }

    /**
     * A conference that is running and not on hold, or null.
     */
    public ConferenceCall getWaitingCall() {
        for (ConferenceCall conference : conferences) {
            if (!conference.isOnHold()) {
                return conference;
            }
        }
        return null;
    }

    public ConferenceCall findByCall(Call2 call) throws ConferenceCallException {
        for (ConferenceCall conference : conferences) {
            if (conference.contains(call)) {
                return conference;
            }
        }
        throw new ConferenceCallException("Call is not in a conference: " + call);
    }

    /**
     * Keeps a call that is in the conference state: one not yet listed joins the current
     * conference, or opens a new entry when there is none. Any other call is refused.
     */
    public void addCall(Call2 call) throws ConferenceCallException {
        if (call.getState() != 9) {
            throw new ConferenceCallException("Call is not in the conference state: " + call);
        }
        for (ConferenceCall conference : conferences) {
            if (conference.contains(call)) {
                return;
            }
        }
        ConferenceCall conference = getConference();
        if (conference != null) {
            conference.getCalls().add(call);
        } else {
            List<Call2> calls = new ArrayList<>();
            calls.add(call);
            conferences.add(new ConferenceCall(calls));
        }
    }

    /**
     * A new conference of the given calls, listed here; ConferenceCall.start binds them.
     */
    public ConferenceCall mergeCalls(Collection<Call2> calls) {
        ConferenceCall conference = new ConferenceCall(calls);
        conferences.add(conference);
        return conference;
    }

    /**
     * Dissolves a conference; its calls stay as they are.
     */
    public void remove(ConferenceCall conference) {
        if (conferences.remove(conference)) {
            actionQueue.handle(new RemoveCallInfoTask(conference));
        }
    }

    /**
     * Takes a call that left the conference state out of its conference. A conference left with
     * fewer than two calls is dissolved.
     */
    void release(Call2 call) {
        for (ConferenceCall conference : new ArrayList<>(conferences)) {
            if (conference.contains(call)) {
                conference.remove(call);
                if (conference.getCalls().size() < 2) {
                    remove(conference);
                }
            }
        }
    }
}
