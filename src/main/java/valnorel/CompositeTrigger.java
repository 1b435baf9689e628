package valnorel;

import android.app.Activity;

/**
 * Perform other trigger in a specific order.
 */
public abstract class CompositeTrigger implements ActivityTrigger {

    protected ActivityTrigger[] triggers;

    CompositeTrigger() {};

    @Override
    public void trigger(Activity activity) {

        // The try wraps the whole loop, so the first TriggerException ends the run; subclasses
        // must assign triggers in their constructor.
        try {
            for (ActivityTrigger activityTrigger : triggers) {
                activityTrigger.trigger(activity);
            }
        } catch (TriggerException e) {
            // a trigger stops the remaining ones by throwing
        }

    }

}
