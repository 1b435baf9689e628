/*
 * Outgoing state with id 4 whose audio is in-call tone 1.
 */
package valnorel;

public class RingingState extends OutgoingState {

	@Override
	protected void applyAudio(CallMedia mediaManager) {
		mediaManager.startInCallTone(1);
	}

	@Override
	public int getId() {
        return 4;
    }
}
