/*
 * Command that asks VoipContext to clear call info for the ConferenceCall's id; an
 * AccountException3 is caught with no further action.
 */
package valnorel;

public class ClearCallInfoTask extends CallCommand {

	private final ConferenceCall callInfo;

	public ClearCallInfoTask(ConferenceCall callInfo) {
		super();
		this.callInfo = callInfo;
	}

	@Override
	protected void execute() {
		try {
			VoipContext.getInstance().clearCallInfo(Integer.valueOf(callInfo.getId()));
		} catch (AccountException3 exc) {
		}
	}

}
