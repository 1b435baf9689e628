/*
 * Startup step that decides whether the privacy policy screen must show. execute reads the stored
 * policy and subscribes to the LiveData returned by observePolicy. When a value arrives, the step
 * posts 3 if the version is newer or the policy was never shown; otherwise it marks itself done
 * and posts 100. onSuccess saves the received policy, or a fallback, and detaches the observer.
 */
package valnorel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class PrivacyPolicyCheckTask extends StartupTask {
    /**
     * Static, so every instance shares it. It holds the version last received and is used by
     * createPolicyInfo when onSuccess runs before any value arrived.
     */
    private static float lastVersion;
    private PrivacyPolicyInfo policyInfo;
    boolean showPolicy = false;
    private LiveData<PrivacyPolicyInfo> observedPolicy;
    private Observer<PrivacyPolicyInfo> policyObserver;

    public PrivacyPolicyCheckTask(PrivacyPolicyRepository repository, MutableLiveData<Integer> stateLiveData) {
        super(repository, stateLiveData);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        if (this.policyInfo == null) {
            createPolicyInfo();
        }
        this.repository.savePolicy(this.policyInfo);
        this.showPolicy = false;
        removePolicyObserver();
    }

    private void removePolicyObserver() {
        if (this.observedPolicy != null && this.policyObserver != null) {
            this.observedPolicy.removeObserver(this.policyObserver);
        }
        this.observedPolicy = null;
        this.policyObserver = null;
    }

    @Override
    public void execute() {
        // On a repeated run after a policy was already found, the screen shows again at once,
        // before the new request answers.
        if (this.showPolicy) {
            this.stateLiveData.setValue(3);
        }
        // Detaches any earlier subscription, so repeated execute calls leave only one observer
        // attached.
        removePolicyObserver();
        final PrivacyPolicyInfo policyInfo2 = this.repository.getPolicy();
        this.observedPolicy = this.repository.observePolicy();
        this.policyObserver = receivedInfo -> onPolicyChanged(policyInfo2, receivedInfo);
        this.observedPolicy.observeForever(this.policyObserver);
    }

    private void onPolicyChanged(PrivacyPolicyInfo info, PrivacyPolicyInfo receivedInfo) {
        // Example: stored 1.0 and received 1.1 shows the policy; for 1.0 against 1.0, the decision
        // falls to the everShown check.
        if (receivedInfo.getVersion() > info.getVersion()) {
            this.showPolicy = true;
        }
        // Reads the stored flag, not the received one. It sets the received copy to shown so that
        // saving it in onSuccess records the flag.
        if (!info.isEverShown()) {
            receivedInfo.setEverShown(true);
            this.showPolicy = true;
        }
        if (this.showPolicy) {
            this.stateLiveData.setValue(3);
        } else {
            markDone();
            this.stateLiveData.setValue(100);
        }
        this.policyInfo = receivedInfo;
        lastVersion = receivedInfo.getVersion();
    }

    @Override
    public void restore() {
        this.stateLiveData.setValue(3);
    }

    /**
     * Fallback marks the policy shown at the last received version, or 0.0 if none was received
     * yet.
     */
    private void createPolicyInfo() {
        this.policyInfo = new PrivacyPolicyInfo();
        this.policyInfo.setEverShown(true);
        this.policyInfo.setVersion(lastVersion);
    }
}
