/*
 * Dagger subcomponent using PrivacyModule; inject2 fills StartupViewModel's injected fields.
 */
package valnorel;

import dagger.Subcomponent;

@Subcomponent(modules = {PrivacyModule.class})
public interface ViewModelSubcomponent {
    void inject2(StartupViewModel startupViewModel);
}
