/*
 * Command that passes the call's id to VoipVideoProxy.callDisableVideo2, and an AccountException3
 * is caught with no further action.
 */
package valnorel;

public class ConferenceCallTask extends CallCommandWithCall {

	public ConferenceCallTask(Call2 call) {
		super(call);
	}

	@Override
	protected void execute() {
		try {
			VoipVideoProxy.getInstance().callDisableVideo2(Integer.valueOf(call.getId()));
		} catch (AccountException3 e) {
		}
	}

}
