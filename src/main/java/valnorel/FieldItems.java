/*
 * Builds a new list of every login-screen item binder on each call, in a fixed order from the
 * login button to the root view, so callers can look up or apply each one by its id.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

public final class FieldItems {
    private FieldItems() {}

    public static List<ItemBinder> createAll() {
        List<ItemBinder> items = new ArrayList<>();
        items.add(new LoginButtonStyler());
        items.add(new CreateAccountButtonStyler());
        items.add(new ServerListItem());
        items.add(new QrButtonItem());
        items.add(new UsernameItem());
        items.add(new PasswordWrapperStyler());
        items.add(new SaveCredentialsItem());
        items.add(new RootViewItem());
        return items;
    }
}
