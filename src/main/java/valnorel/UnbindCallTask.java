/*
 * Command that asks VoipContext to unbind the call's id from the ConferenceCall's id; an
 * AccountException3 is caught with no further action.
 */
package valnorel;

public class UnbindCallTask extends CallCommand {

	private final ConferenceCall callInfo;
	private final Call2 call;

	public UnbindCallTask(ConferenceCall callInfo, Call2 call) {
		super();
		this.callInfo = callInfo;
		this.call = call;
	}

	@Override
	protected void execute() {
		try {
			VoipContext.getInstance().unbindCall(Integer.valueOf(callInfo.getId()), Integer.valueOf(call.getId()));
		} catch (AccountException3 exc) {
		}
	}

}
