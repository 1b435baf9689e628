package valnorel;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An {@link Executor} that runs submitted tasks one at a time on a single background thread.
 */
public class SerialExecutor implements Executor {
    private final Executor executor;

    public SerialExecutor() {
        // Tasks run one at a time, in submission order, on the single worker thread.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
