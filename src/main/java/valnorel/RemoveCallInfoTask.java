/*
 * Command that asks VoipContext to remove call info for the ConferenceCall's id; an
 * AccountException3 is caught with no further action.
 */
package valnorel;

public class RemoveCallInfoTask extends CallCommand {

	private final ConferenceCall callInfo;

	public RemoveCallInfoTask(ConferenceCall callInfo) {
		super();
		this.callInfo = callInfo;
	}

	@Override
	protected void execute() {
		try {
			VoipContext.getInstance().removeCallInfo(Integer.valueOf(callInfo.getId()));
		} catch (AccountException3 exc) {
		}
	}

}
