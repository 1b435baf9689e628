package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class StartCallTask extends CallCommandWithCall{

	public StartCallTask(Call2 call) {
		super(call);
	}

	@Override
	protected void execute() {
		try {
			// Ringing audio mode is set before startCall and stays set if startCall throws.
			AudioModeProvider.getInstance().setInRingingMode(ValnorelApp.getContext());
			VoipContext.getInstance().startCall(Integer.valueOf(call.getId()));
		} catch (AccountException3 e) {
			DebugLog.log("StartCallTask", "startCall failed for call " + call.getId() + ": " + e.getMessage());
			// Ended as a reject does, so ringing stops and the call leaves the screen.
			new RejectedState().enter(CallRegistry.getInstance(), call);
		}
	}
}
