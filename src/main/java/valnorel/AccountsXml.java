/*
 * Maps an accounts XML element onto three optional settings, kept as raw strings with plain
 * getters; unknown child elements are skipped because the root is not strict.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "accounts", strict = false)
public class AccountsXml {
    /**
     * Each of these stays null when its element is absent, since required is false.
     */
    @Element(name = "account-limit", required = false)
    private String accountLimit;
    @Element(name = "disable-account-editing", required = false)
    private String disableAccountEditing;
    @Element(name = "use-username-as-authentication-user", required = false)
    private String useUsernameAsAuthenticationUser;

    public String getAccountLimit() {
        return accountLimit;
    }

    public String getDisableAccountEditing() {
        return disableAccountEditing;
    }

    public String getUseUsernameAsAuthenticationUser() {
        return useUsernameAsAuthenticationUser;
    }
}
