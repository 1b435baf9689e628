/*
 * Command that asks the shared VoipContext to bind the call's id to the ConferenceCall's id, both
 * parsed with Integer.valueOf; an AccountException3 is caught with no further action.
 */
package valnorel;

public class BindCallTask extends CallCommand {

	private final ConferenceCall callInfo;
	private final Call2 call;

	public BindCallTask(ConferenceCall callInfo, Call2 call) {
		super();
		this.callInfo = callInfo;
		this.call = call;
	}

	@Override
	protected void execute() {
		try {
			VoipContext.getInstance().bindCall(Integer.valueOf(callInfo.getId()), Integer.valueOf(call.getId()));
		} catch (AccountException3 e) {
		}
	}

}
