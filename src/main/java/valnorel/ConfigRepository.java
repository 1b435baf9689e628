/*
 * Gives each of four configuration kinds as LiveData, so callers observe values that may arrive
 * later.
 */
package valnorel;

import androidx.lifecycle.LiveData;

public interface ConfigRepository {

    LiveData<ValnorelConfig> getGeneralConfig();
    LiveData<LicenseConfig> getLicenseConfig();
    LiveData<OptionsConfig> getAccountConfig();
    LiveData<Provisioning> getProvisioningConfig();

}
