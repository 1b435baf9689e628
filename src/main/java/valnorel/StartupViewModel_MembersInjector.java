/*
 * Dagger members injector that fills StartupViewModel's package-visible settings and repository
 * fields from two providers. injectMembers sets settings first, then repository. The static
 * setters each assign one field from a value the caller already has.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartupViewModel_MembersInjector implements MembersInjector<StartupViewModel> {
    private Provider<PrivacyPolicyRepository> repositoryProvider;
    private Provider<ConfigStore2> settingsProvider;

    /**
     * Takes the settings provider first, which is the reverse of the field declaration order.
     */
    public StartupViewModel_MembersInjector(Provider<ConfigStore2> settingsProvider, Provider<PrivacyPolicyRepository> repositoryProvider) {
        this.settingsProvider = settingsProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public void injectMembers(StartupViewModel instance) {
        injectFields(instance);
    }

    public void injectFields(StartupViewModel instance) {
        setSettings(instance, this.settingsProvider.get());
        setRepository(instance, this.repositoryProvider.get());
    }

    public static void setSettings(StartupViewModel instance, ConfigStore2 settings) {
        instance.settings = settings;
    }

    public static void setRepository(StartupViewModel instance, PrivacyPolicyRepository repository) {
        instance.repository = repository;
    }
}
