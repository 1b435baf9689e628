/*
 * Create-call command that first tries VoipContext.createCall and, if that throws
 * AccountException3, runs the CreateCallTask steps inherited from the parent.
 */
package valnorel;

public class FallbackCreateCallTask extends CreateCallTask {

	public FallbackCreateCallTask(int userId, String peerNumber) {
		super(userId, peerNumber);

	}

	@Override
	protected void execute() {
		try {
			VoipContext voipContext = VoipContext.getInstance();
			voipContext.createCall(userId, peerNumber);
		} catch (AccountException3 exc) {
			// fall back to the base implementation
			super.execute();
		}
	}
}
