package valnorel;

/**
 * Tracks whether the app must be deactivated because its prepaid activations are depleted.
 */
public class StartupStateTracker {
    /**
     * Cleared when PollEventsService stops. The deactivation check does not depend on it, so it
     * stays in force after the service has stopped.
     */
    private volatile boolean enabled = true;

    /**
     * Reads the stored activation state on every call.
     */
    public boolean isDeactivationRequired() {
        return new ActivationState().isDepleted();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
