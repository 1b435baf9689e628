/*
 * Handles an activity by showing the add-accounts dialog from AccountLimits.
 */
package valnorel;

import android.app.Activity;

public class NavigateHandler implements ActivityHandler{
    @Override
    public void handle(Activity activity) {
        AccountLimits.showAddAccountsDialog(activity);
    }
}
