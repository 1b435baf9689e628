/*
 * Contract for the stored and fetched privacy policy, and for the current and last-run app version
 * codes, which the startup tasks read and update.
 */
package valnorel;

import androidx.lifecycle.LiveData;

public interface PrivacyPolicyRepository {
    int getLastVersionCode();

    PrivacyPolicyInfo getPolicy();

    int getVersionCode();

    boolean isFreshInstall();

    LiveData<PrivacyPolicyInfo> observePolicy();

    void savePolicy(PrivacyPolicyInfo privacyPolicyInfo);

    void setLastVersionCode(int i);
}
