/*
 * Dagger factory for PreferenceStore. Each get reads a Context from its provider and passes it to
 * ServiceModule.providePreferenceStore, which wraps that Context's default SharedPreferences in a
 * SharedPreferencesStore. A null result throws NullPointerException. create returns a new factory
 * on every call.
 */
package valnorel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferenceStoreFactory implements Factory<PreferenceStore> {
    private final Provider<Context> contextProvider;

    public PreferenceStoreFactory(Provider<Context> contextProvider2) {
        this.contextProvider = contextProvider2;
    }

    @Override
    public PreferenceStore get() {
        return providePreferenceStore(this.contextProvider.get());
    }

    public static PreferenceStoreFactory create(Provider<Context> contextProvider2) {
        return new PreferenceStoreFactory(contextProvider2);
    }

    public static PreferenceStore providePreferenceStore(Context context) {
        return (PreferenceStore) Preconditions.checkNotNull(ServiceModule.providePreferenceStore(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
