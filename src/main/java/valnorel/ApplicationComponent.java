/*
 * Declares the application-wide Dagger component. It injects ValnorelApp and gets its Application
 * from the builder. Each plus call creates a ViewModelSubcomponent for a PrivacyModule. Singleton
 * scope ties scoped bindings to one component instance.
 */
package valnorel;

import android.app.Application;

import com.valnorel.android.phone.ValnorelApp;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Component(modules = {ServiceModule.class, NetworkModule.class, AndroidSupportInjectionModule.class})
@Singleton
public interface ApplicationComponent extends AndroidInjector<ValnorelApp> {
    ViewModelSubcomponent plus(PrivacyModule privacyModule);

    @Component.Builder
    interface ApplicationComponentBuilder {
        @BindsInstance
        ApplicationComponentBuilder setApplication(Application application);

        ApplicationComponent build();
    }
}
