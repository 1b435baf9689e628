/*
 * Shared single account registry that sets the default account through the parent, then asks
 * CallNotifier to refresh its registered notification so it matches the new default.
 */
package valnorel;

public class AccountRegistry extends valnorel.AccountRegistry2 {
    private static final AccountRegistry INSTANCE = new AccountRegistry();

    private AccountRegistry() {
    }

    @Override
    public void setDefaultAccount(ActionHolder holder) {
        super.setDefaultAccount(holder);
        CallNotifier.getInstance().refreshRegisteredNotification();
    }

    public static AccountRegistry getInstance() {
        return INSTANCE;
    }

}
