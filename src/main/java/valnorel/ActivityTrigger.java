package valnorel;

import android.app.Activity;

/**
 * A step run for an activity, e.g. on start or resume. Throwing TriggerException stops the steps
 * after it.
 */
public interface ActivityTrigger {
    void trigger(Activity activity) throws TriggerException;
}
