/*
 * Dagger module that supplies PrivacyPolicyRepository as a new PrivacyPolicyRepositoryImpl over
 * the web API, the preference store and the app object.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import dagger.Module;
import dagger.Provides;

@Module
public class PrivacyModule {
    @Provides
    public PrivacyPolicyRepository providePolicyRepository(WebApi api, PreferenceStore preferenceStore, ValnorelApp app) {
        return new PrivacyPolicyRepositoryImpl(api, preferenceStore, app);
    }
}
