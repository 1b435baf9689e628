package valnorel;

/**
 * Types of warnings.
 */
public enum WarningType {
	
	HIGH_BATTERY_USE(true),
	UNRELIABLE_INCOMING_CALLS(true),
	PUSH_NOTIFICATIONS(true),
	/**
	 * Not dismissible, so WarningState.initialize leaves this inactive. It only gets a red dot
	 * after activate.
	 */
	INCOMING_SCREEN_MISSING(false);
	
	private final boolean dismissible;

	WarningType(boolean dismissible) {
		this.dismissible = dismissible;
	}

	/**
	 * Returns whether warnings of this type are active after the warning
	 * state is initialized.
	 * @return whether the warning type is dismissible
	 */
	public boolean isDismissible() {
		return dismissible;
	}

}
