package valnorel;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors shared by the config loaders. getAccounts runs its tasks on the main thread, where
 * LiveData values may be set.
 */
public class AccountStore {
    private final Executor accounts = new MainExecutor();

    public Executor getAccounts() {
        return accounts;
    }

    private static class MainExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
