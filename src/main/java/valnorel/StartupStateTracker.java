package valnorel;

/**
 * Tracks whether the app must be deactivated because its prepaid activations are depleted.
 * Disabled trackers never ask for deactivation.
 */
public class StartupStateTracker {
    private volatile boolean enabled = true;

    /**
     * Reads the stored activation state on every call.
     */
    public boolean isDeactivationRequired() {
        return enabled && new ActivationState().isDepleted();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
