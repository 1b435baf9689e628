/*
 * Command that reads the engine version from VoipContext and stores it as a SessionInfo. The lock
 * keeps getSession from seeing a half-done update, and getSession returns null until execute has
 * run.
 */
package valnorel;

public class SessionLoadTask extends CallCommand {

	private final Object lock = new Object();
	private SessionInfo session;
	
	public SessionInfo getSession() {
		synchronized (lock) {
			return session;
		}
	}
	
	@Override
	protected void execute() {
		synchronized (lock) {
			String version = String.valueOf(VoipContext.getInstance().getVersion());
			session = new SessionInfo(version);
		}
	}

}
