/*
 * Runs the startup tasks in order and reports progress through one LiveData. When a task posts 100
 * or onSuccess is called, the sequence moves to the first task not yet done. When none remain, the
 * view model posts state 1.
 */
package valnorel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class StartupViewModel extends AndroidViewModel implements Observer {
    private StartupTask currentTask;
    @Inject
    PrivacyPolicyRepository repository;
    @Inject
    ConfigStore2 settings;
    private MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();
    private List<StartupTask> tasks = new ArrayList();

    @Override
    public void onChanged(Object integer) {
        onStateChanged((Integer) integer);
    }

    public StartupViewModel(Application application) {
        super(application);
        // Injection must happen before registerTasks, which reads settings and hands repository to
        // each task.
        injectDependencies((ValnorelApp) application);
        // observeForever attaches without a lifecycle, so a 100 posted by any task advances the
        // sequence.
        getState().observeForever((Observer) this);
        registerTasks();
    }

    public LiveData<Integer> getState() {
        return this.stateLiveData;
    }

    public void onStateChanged(Integer integer) {
        if (integer != null && integer.intValue() == 100) {
            runNextTask();
        }
    }

    public void onSuccess() {
        StartupTask startupTask = this.currentTask;
        if (startupTask != null) {
            startupTask.onSuccess();
            runNextTask();
        }
    }

    public void startTasks() {
        runNextTask();
    }

    public void interruptCurrent() {
        StartupTask startupTask = this.currentTask;
        if (startupTask != null) {
            startupTask.interrupt();
        }
    }

    public void restore() {
        StartupTask startupTask = this.currentTask;
        // Only a task that was interrupted and has not finished shows its screen again.
        if (startupTask != null && !startupTask.isDone() && this.currentTask.isInterrupted()) {
            this.currentTask.restore();
        }
    }

    /**
     * The order of adds is the run order: account setup, then policy check, then upgrade, each
     * only when its flag is on.
     */
    private void registerTasks() {
        if (this.settings.getBoolean(1901)) {
            this.tasks.add(new AccountSetupTask(this.repository, this.stateLiveData));
        }
        if (this.settings.getBoolean(1605)) {
            this.tasks.add(new PrivacyPolicyCheckTask(this.repository, this.stateLiveData));
        }
        if (this.settings.getBoolean(1601)) {
            this.tasks.add(new AppUpgradeTask(this.repository, this.stateLiveData));
        }
    }

    /**
     * Always scans from the start and takes the first task not done, so a task left undone runs
     * again on the next call.
     */
    private void runNextTask() {
        for (StartupTask task : this.tasks) {
            if (!task.isDone()) {
                this.currentTask = task;
                this.currentTask.execute();
                return;
            }
        }
        // Example: with every task done, or none registered, this posts 1; since that is not 100,
        // onStateChanged stops there.
        this.stateLiveData.setValue(1);
    }

    private void injectDependencies(ValnorelApp app) {
        app.getAppComponent().plus(new PrivacyModule()).inject2(this);
    }
}
