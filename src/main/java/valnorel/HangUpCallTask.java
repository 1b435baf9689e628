/*
 * Command that clears the call's bypass flag and asks VoipContext to hang up. Whether hangUp
 * succeeds or throws, the call enters RejectedState afterwards.
 */
package valnorel;

public class HangUpCallTask extends CallCommandWithCall {

	public HangUpCallTask(Call2 call) {
		super(call);
	}
	
	@Override
	protected void execute() {
		try {
			call.setBypassFlag(false);

			VoipContext.getInstance().hangUp(Integer.valueOf(call.getId()));
		} catch (AccountException3 exc) {
		} finally {
			RejectedState rejectedState = new RejectedState();
			rejectedState.enter(CallRegistry.getInstance(), call);
		}
	}

}
