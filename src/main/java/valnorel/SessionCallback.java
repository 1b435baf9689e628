/*
 * Contract for being told when a session starts and when it stops.
 */
package valnorel;

public interface SessionCallback {
    void onSessionStarted();
    void onSessionStopped();
}
