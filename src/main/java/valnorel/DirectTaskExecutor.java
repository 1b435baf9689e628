/*
 * Runs each command at once on the caller's thread, so it finishes before handle returns.
 */
package valnorel;

public class DirectTaskExecutor implements CallCommandHandler {

	@Override
	public void handle(CallCommand call) {
		call.execute();
	}
	
}
