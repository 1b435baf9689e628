package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ValnorelAppFactory implements Factory<ValnorelApp> {
    private final Provider<Context> contextProvider;

    public ValnorelAppFactory(Provider<Context> contextProvider2) {
        this.contextProvider = contextProvider2;
    }

    @Override
    public ValnorelApp get() {
        return provideApp(this.contextProvider.get());
    }

    public static ValnorelAppFactory create(Provider<Context> contextProvider2) {
        return new ValnorelAppFactory(contextProvider2);
    }

    /**
     * A Context that is not the ValnorelApp throws ClassCastException in the module. A null Context
     * casts to null and then throws NullPointerException here.
     */
    public static ValnorelApp provideApp(Context context) {
        return (ValnorelApp) Preconditions.checkNotNull(ServiceModule.provideApp(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
