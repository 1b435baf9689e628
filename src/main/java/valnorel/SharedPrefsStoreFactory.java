/*
 * Dagger factory that builds a new SharedPreferencesStore on each get from the Context and
 * SharedPreferences its two providers supply. It calls the injectable constructor directly,
 * whereas ServiceModule opens the default SharedPreferences itself.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefsStoreFactory implements Factory<SharedPreferencesStore> {
    private Provider<Context> contextProvider;
    private Provider<SharedPreferences> prefsProvider;

    public SharedPrefsStoreFactory(Provider<Context> contextProvider, Provider<SharedPreferences> prefsProvider) {
        this.contextProvider = contextProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public SharedPreferencesStore get() {
        return new SharedPreferencesStore(this.contextProvider.get(), this.prefsProvider.get());
    }
}
