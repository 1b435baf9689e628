/*
 * Outgoing state, id 11, whose enter hangs the call up at once and reports it ended, skipping
 * OutgoingState's ringer, auto-answer and StartCallTask.
 */
package valnorel;

public class ConnectingState extends OutgoingState {

	@Override
	public void enter(CallRegistry callManager, Call2 call) {
        call.setCallState(this);
		new DirectTaskExecutor().handle(new HangUpCallTask(call));
		callManager.onCallEnded(call);
	}

    @Override
    public int getId() {
        return 11;
    }

    @Override
    protected void applyAudio(CallMedia mediaManager) {
    	//no need to do something
    }

}
