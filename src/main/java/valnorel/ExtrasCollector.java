package valnorel;

/**
 * Extracts extra data from the account settings.
 */
public class ExtrasCollector implements SettingsSection {
    private final AccountXml source;
    private final AndroidConfig holder;

    /**
     * Creates ExtrasCollector.
     *
     * @param source AccountSettings to extract extras from
     * @param holder AndroidConfig to store extras to
     */
    public ExtrasCollector(
            AccountSettings source,
            AndroidConfig holder) {
        // The constructor reads the account at once, so source itself must not be null. Only the
        // account it returns may be null.
        this.source = source.getAccount();
        this.holder = holder;
    }

    /**
     * Adds extra data to specified holder.
     */
    public void collectExtras() {
        // The login screen is looked up before the null check on source, so getApplicationUi()
        // must not return null.
        LoginScreen loginScreen = holder.getApplicationUi().getLoginScreen();
        if (loginScreen == null) {
            loginScreen = new LoginScreen();
        }
        if (source == null) {
            return;
        }
        // A null server list leaves the login settings unchanged.
        if (source.getServerList() != null) {
            loginScreen.setLoginSettings(source.getServerList());
        }
    }
}
