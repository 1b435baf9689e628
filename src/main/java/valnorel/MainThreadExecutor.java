/*
 * Defers a command by wrapping its execute call in a Runnable posted through TaskExecutor.post.
 */
package valnorel;

public class MainThreadExecutor implements CallCommandHandler{

    @Override
    public void handle(final CallCommand command) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                command.execute();
            }
        });
    }
}
