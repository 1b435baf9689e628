/*
 * Forwards each call to the ConfigSource given for that kind, with no caching. Every call asks the
 * source again, so a remote source sends a new request and returns a fresh LiveData each time.
 * RepositoryFactory decides which sources back it: asset, remote or in-memory.
 */
package valnorel;

import androidx.lifecycle.LiveData;

public class ConfigRepositoryImpl implements ConfigRepository {

    /**
     * Set once in the constructor and never null-checked, so each must be non-null before its
     * getter is called.
     */
    private ConfigSource<OptionsConfig> accountSource;
    private ConfigSource<ValnorelConfig> generalSource;
    private ConfigSource<LicenseConfig> licenseSource;
    private ConfigSource<Provisioning> provisioningSource;


    public ConfigRepositoryImpl(ConfigSource<OptionsConfig> accountSource,
                                ConfigSource<ValnorelConfig> generalSource,
                                ConfigSource<LicenseConfig> licenseSource,
                                ConfigSource<Provisioning> provisioningSource) {
        this.accountSource = accountSource;
        this.generalSource = generalSource;
        this.licenseSource = licenseSource;
        this.provisioningSource = provisioningSource;
    }

    @Override
    public LiveData<ValnorelConfig> getGeneralConfig() {
        return generalSource.getConfigXml();
    }

    @Override
    public LiveData<LicenseConfig> getLicenseConfig() {
        return licenseSource.getConfigXml();
    }

    @Override
    public LiveData<OptionsConfig> getAccountConfig() {

        return accountSource.getConfigXml();
    }

    @Override
    public LiveData<Provisioning> getProvisioningConfig() {
        return provisioningSource.getConfigXml();
    }

}
