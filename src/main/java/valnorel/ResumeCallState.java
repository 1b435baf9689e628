/*
 * Hold-state entry for a call leaving conference state 9: it unholds the conference's main call if
 * that is this call, or unholds this call itself when no conference contains it.
 */
package valnorel;

public class ResumeCallState extends HoldingState {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
        call.setOnHold(true);
        // Read before super.enter replaces the state.
        int previousState = call.getState();
        super.enter(callManager, call);
        if (previousState == 9) {
            Call2 belongConfCall;
            try {
                CallList callList = CallList.getInstance();
                ConferenceCall belongCall = callList.findByCall(call);
                belongConfCall = belongCall.getMainCall();
                if (belongConfCall != null && belongConfCall.equals(call)) {
                    belongConfCall.unhold();
                }
            } catch (ConferenceCallException e) {
                call.unhold();
            }
        }
    }

}
