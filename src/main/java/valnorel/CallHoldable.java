/*
 * Hold, unhold and disconnect, shared by Call2 and what CallList.findByCall returns.
 */
package valnorel;

public interface CallHoldable {
    void hold();

    void disconnect();

    void unhold();
}
