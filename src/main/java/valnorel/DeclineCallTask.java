/*
 * Command that asks VoipContext to decline the call by its id; an AccountException3 is caught with
 * no further action.
 */
package valnorel;

public class DeclineCallTask extends CallCommandWithCall {

	public DeclineCallTask(Call2 call) {
		super(call);
	}

	@Override
	protected void execute() {
		try {
			VoipContext.getInstance().declineCall(Integer.valueOf(call.getId()));
		} catch (AccountException3 e) {
		}
	}

}
