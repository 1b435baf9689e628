/*
 * Holds a single boolean flag that is false until set.
 */
package valnorel;

public class FlagHolder {

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public  void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
