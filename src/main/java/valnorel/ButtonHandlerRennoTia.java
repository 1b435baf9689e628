/*
 * Maps RennoTia headset gestures to call control according to the current call state. Long press
 * uses independent checks, so one press can trigger several actions.
 */
package valnorel;

class ButtonHandlerRennoTia extends ButtonHandler {

	void onTap() {
		if (isRinging()) {
			getCallControl().answer();
		} else if (isInCall()) {
			getCallControl().hangUp();
		} else if (isOnHold()) {
			getCallControl().resume();
		}
	}

	void onDoubleTap() {
		if (isRinging()) {
			getCallControl().decline();
		} else {
			getCallControl().talk();
		}
	}

	void onLongPress() {
		if (isInCall()) {
			getCallControl().hangUp();
		}
		if (isRinging()) {
			getCallControl().ignore();
		}
		if (isOnHold()) {
			getCallControl().endHeldCall();
		}
	}

}
