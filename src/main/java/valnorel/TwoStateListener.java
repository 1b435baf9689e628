package valnorel;

/**
 * Told when its owner becomes active (resumed) and when it stops being active (paused).
 */
public interface TwoStateListener {

    void onActivated();

    void onDeactivated();
}
