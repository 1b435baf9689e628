/*
 * Rejects the call at the user's request: it sets the bypass flag and asks VoipContext to reject
 * the call. A finally block then enters RejectedState, so the call is marked rejected even when
 * VoipContext throws.
 */
package valnorel;

public class UserRejectTask extends CallCommandWithCall {

    public UserRejectTask(Call2 call) {
        super(call);
    }

    @Override
    protected void execute() {
        try {
            call.setBypassFlag(true);
			if(SipStatus.isSipAvailable()) {
				DebugLog.log("UserReject", "execute - callReject\ncall.getId()=" + call.getId());
			}
			VoipContext.getInstance().rejectCall(Integer.valueOf(call.getId()));
		} catch (SettingsException e) {
			if(SipStatus.isSipActive()) {
				DebugLog.log("UserReject", "execute callReject " + e.getMessage());
			}
        } finally {
			new RejectedState().enter(CallRegistry.getInstance(), call);
        }
    }

}
