/*
 * Maps an options element whose accounts element holds a list of AccountConfig objects; the list
 * is null when that element is absent.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "options", strict = false)
public class OptionsConfig {
    @ElementList(name = "accounts", required = false)
    private List<AccountConfig> accountList;

    public List<AccountConfig> getAccountList() {
        return this.accountList;
    }
}
