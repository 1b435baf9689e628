/*
 * Sets the default startup sequence, which CompositeTrigger runs in array order. A trigger that
 * throws TriggerException stops every trigger after it, for example LimitedVersionTrigger on an
 * expired build.
 */
package valnorel;

/**
 * The default set of triggers, run in order.
 */
public class DefaultStartupTriggers extends CompositeTrigger {

    public DefaultStartupTriggers() {
        triggers = new ActivityTrigger[] {
                new LimitedVersionTrigger(),
                new DebugTrigger(),
                new DefaultCountryInitializer(),
                new AppRaterTrigger(),
                new IncomingChannelCheckTrigger(),
                new StorageCleanupTrigger(),
                new ProvisioningTrigger(),
                new AppStartDeactivationTrigger()
        };
    }
}
