/*
 * Command that clears the call's local mute flag and then asks VoipContext to unmute it. A null
 * call does nothing, and the local flag stays cleared even if the engine call throws.
 */
package valnorel;

public class UnmuteCallTask extends CallCommandWithCall {

	public UnmuteCallTask(Call2 call) {
		super(call);
	}
	
	@Override
	protected void execute() {
		if (call == null) {
			return;
		}
		call.setMuted(false);
		try {
			VoipContext.getInstance().unmuteCall(Integer.valueOf(call.getId()));
		} catch (AccountException3 e) {
		}
	}

}
