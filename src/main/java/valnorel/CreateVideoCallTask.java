/*
 * Command that selects the user, switches audio to in-call mode and asks VoipVideoProxy to create
 * a video call. Afterwards, whatever text callCreateVideo left in the error buffer is handed to
 * VideoCapabilities.addBlockedNumber. An AccountException3 at any step skips the remaining steps.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class CreateVideoCallTask extends CallCommand {

	protected final int userId;
	protected final String peerNumber;

	public CreateVideoCallTask(int userId, String peerNumber) {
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
			VoipVideoProxy.getInstance().callCreateVideo(userId, peerNumber, errorMessageBuffer);

			VideoCapabilities.addBlockedNumber(errorMessageBuffer.toString());

		} catch (AccountException3 e) {
		}
	}

}
