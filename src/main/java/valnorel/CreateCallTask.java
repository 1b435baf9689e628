/*
 * Command that selects the user in VoipContext, switches audio to in-call mode, then calls
 * getAccountInfo with the user id, the peer number and an error buffer. The three steps run in
 * that order, and an AccountException3 from any of them ends execute with no further action.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class CreateCallTask extends CallCommand {

	protected final int userId;
	protected final String peerNumber;

	public CreateCallTask(int userId, String peerNumber) {
		super();
		this.userId = userId;
		this.peerNumber = peerNumber;
	}
	
	@Override
	protected void execute() {
		try {
			VoipContext voipContext = VoipContext.getInstance();
			voipContext.selectUser(userId);

			AudioModeProvider.getInstance().setInCallAudioMode(ValnorelApp.getContext());
			final StringBuffer errorMessageBuffer = new StringBuffer();
			voipContext.getAccountInfo(userId, peerNumber, errorMessageBuffer);

		} catch (AccountException3 e) {
		}
	}

}
