/*
 * Base for one step of the startup sequence run by StartupViewModel. A step either finishes by
 * itself through markDone or waits for onSuccess. interrupt sets a flag that the view model checks
 * before calling restore. Every subclass posts its codes to the shared stateLiveData.
 */
package valnorel;

import androidx.lifecycle.MutableLiveData;

public abstract class StartupTask {
    private boolean done;
    private boolean interrupted;
    protected PrivacyPolicyRepository repository;
    protected MutableLiveData<Integer> stateLiveData;

    public abstract void execute();

    public abstract void restore();

    public StartupTask(PrivacyPolicyRepository repository2, MutableLiveData<Integer> stateLiveData2) {
        this.repository = repository2;
        this.stateLiveData = stateLiveData2;
    }

    public void onSuccess() {
        this.done = true;
    }

    public void interrupt() {
        this.interrupted = true;
    }

    public boolean isInterrupted() {
        return this.interrupted;
    }

    public boolean isDone() {
        return this.done;
    }

    protected void markDone() {
        this.done = true;
    }
}
