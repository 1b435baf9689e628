/*
 * Copies three account policy values from the accounts section to the sink: an account limit as an
 * integer under key 102, and the flags for disabling account editing and for using the username as
 * authentication user under keys 103 and 106.
 */
package valnorel;

import android.content.Context;

public class NetworkSettingsApplier implements SettingsSection {
    private final Context context;
    private final PropertyValidator sink;
    private final AccountsXml sipConfig;

    public NetworkSettingsApplier(AccountsXml sipConfig2, PropertyValidator sink2, Context context2) {
        this.sipConfig = sipConfig2;
        this.sink = sink2;
        this.context = context2;
    }

    public void apply() {
        this.sink.acceptInteger(102, this.sipConfig.getAccountLimit());
        this.sink.acceptBoolean(103, this.sipConfig.getDisableAccountEditing());
        this.sink.acceptBoolean(106, this.sipConfig.getUseUsernameAsAuthenticationUser());
    }
}
