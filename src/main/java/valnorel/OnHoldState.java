/*
 * Hold entry that ignores a null call or one in a conference; otherwise it mutes the call before
 * the shared hold steps.
 */
package valnorel;

public class OnHoldState extends HoldingState {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
        if (call == null) {
            return;
        }
        if (call.isInConference()) {
            return;
        }
        call.setMuted(true);
        super.enter(callManager, call);
    }

}
