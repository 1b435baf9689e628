package valnorel;

/**
 * What SessionLoadTask reads from the engine: its version.
 */
public class SessionInfo {
	public final String version;

	public SessionInfo(String version) {
		this.version = version;
	}
}
