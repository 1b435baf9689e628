/*
 * Simple XML binding for a settings root. An optional account child becomes an AccountXml, and
 * other elements are ignored.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "settings", strict = false)
public class AccountSettings {

    @Element(name = "account", required = false)
    private AccountXml account;

    public AccountXml getAccount() {
        return account;
    }
}
