package valnorel;

import java.util.ArrayList;
import java.util.List;

/**
 * Work left for the poll service. The service drops whatever is still pending when it is
 * destroyed.
 */
public class PendingTasks {

    private static final PendingTasks INSTANCE = new PendingTasks();

    private final List<Runnable> tasks = new ArrayList<>();

    private PendingTasks() {
    }

    public static PendingTasks getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        tasks.clear();
    }
}
