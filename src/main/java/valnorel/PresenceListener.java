/*
 * Callback notified with the presence record that just changed.
 */
package valnorel;

@SuppressWarnings("javadoc")
public interface PresenceListener {
	void onPresenceChanged(final PresenceRecord element);
}
