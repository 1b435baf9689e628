/*
 * Startup step that posts state 5 while config flag 1901 is on and the database holds no accounts;
 * otherwise it marks itself done and posts 100 so the sequence moves on.
 */
package valnorel;

import androidx.lifecycle.MutableLiveData;

public class AccountSetupTask extends StartupTask {
    public AccountSetupTask(PrivacyPolicyRepository repository, MutableLiveData<Integer> stateLiveData) {
        super(repository, stateLiveData);
    }

    @Override
    public void execute() {
        if (ConfigProvider.getConfigStore().getBoolean(1901) && ValnorelDatabase.getInstance().getAccountList().isEmpty()) {
            stateLiveData.setValue(5);
        } else {
            markDone();
            stateLiveData.setValue(100);
        }
    }

    /**
     * Reposts 5 without checking again, so an interrupted step shows its screen again.
     */
    @Override
    public void restore() {
        stateLiveData.setValue(5);
    }
}
