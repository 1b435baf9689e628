/*
 * Startup step that posts state 4 when three conditions hold: the stored last version code differs
 * from the current one, config flag 1601 is on, and this is not a fresh install. Otherwise it
 * marks itself done and posts 100.
 */
package valnorel;

import androidx.lifecycle.MutableLiveData;

public class AppUpgradeTask extends StartupTask {
    public AppUpgradeTask(PrivacyPolicyRepository repository, MutableLiveData<Integer> stateLiveData) {
        super(repository, stateLiveData);
    }

    /**
     * Saves the current version code as the last one, so the next start finds no change and skips
     * this step.
     */
    @Override
    public void onSuccess() {
        super.onSuccess();
        repository.setLastVersionCode(repository.getVersionCode());
    }

    @Override
    public void execute() {
        if (needsUpgrade(repository)) {
            stateLiveData.setValue(4);
        } else {
            markDone();
            stateLiveData.setValue(100);
        }
    }

    @Override
    public void restore() {
        stateLiveData.setValue(4);
    }

    private boolean isVersionChanged(PrivacyPolicyRepository repository) {
        return repository.getLastVersionCode() != repository.getVersionCode();
    }

    /**
     * Example: last 0 and current 7 on an upgraded install with 1601 on gives true; a fresh
     * install gives false.
     */
    private boolean needsUpgrade(PrivacyPolicyRepository repository) {
        return isVersionChanged(repository) && ConfigProvider.getConfigStore().getBoolean(1601) && !repository.isFreshInstall();
    }
}
