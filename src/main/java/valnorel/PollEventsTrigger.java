/*
 * Starts the AccountManager2 singleton only when PollEventsService reports that it is running;
 * otherwise the trigger does nothing.
 */
package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.PollEventsService;

public class PollEventsTrigger implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) throws TriggerException {
        AccountManager2 accountManager = AccountManager2.getInstance();
        if (PollEventsService.isRunning()) {
            accountManager.start();
        }
    }
}
