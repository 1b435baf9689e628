/*
 * Lists the startup triggers in the order given to CompositeTrigger. A lambda placed between the
 * activation exit trigger and the API 21 trigger enables a FeatureToggle.
 */
package valnorel;

import android.app.Activity;

public class StartupTriggers extends CompositeTrigger {

    public StartupTriggers() {
        triggers = new ActivityTrigger[]{
                new ConnectionStateTrigger(),
                new ServiceStopTrigger(),
                new PollEventsTrigger(),
                new UiActivityTrigger(),
                new ActivationExitTrigger(),
                (activity) -> enableFeature(activity),
                new Api21FeatureTrigger()
        };
    }

    private static void enableFeature(Activity context) throws TriggerException {
        FeatureToggle featureToggle = new FeatureToggle();
        featureToggle.enable();
    }

}
