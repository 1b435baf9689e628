/*
 * Dagger factory that shares one instance of itself; each get calls ServiceModule.provideDataBus
 * and throws NullPointerException with the shown message if that returns null.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountStoreFactory implements Factory<AccountStore> {
    private static final AccountStoreFactory INSTANCE = new AccountStoreFactory();

    @Override
    public AccountStore get() {
        return provideDataBus();
    }

    public static AccountStoreFactory create() {
        return INSTANCE;
    }

    public static AccountStore provideDataBus() {
        return (AccountStore) Preconditions.checkNotNull(ServiceModule.provideDataBus(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
