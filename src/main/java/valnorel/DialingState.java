/*
 * Outgoing state with id 3 whose audio, when not auto-answering, is the ringer.
 */
package valnorel;

public class DialingState extends OutgoingState {

    @Override
    protected void applyAudio(CallMedia mediaManager) {
        mediaManager.startRinger();
    }

    @Override
    public int getId() {
        return 3;
    }
}
