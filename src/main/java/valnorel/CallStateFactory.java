/*
 * Chooses the outgoing state for a new call from the registry and the device's telephony state:
 * Dialing when nothing else is going on, Ringing when the only other call is an accepted active
 * one, and otherwise Connecting, which hangs the call up.
 */
package valnorel;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.valnorel.android.phone.ValnorelApp;

public final class CallStateFactory {

	public static OutgoingState create(CallRegistry callManager) {
		Call2 firstCall = callManager.getActiveCall();
		if (!hasOtherCall(callManager) && !isPhoneBusy()) {
			if (firstCall == null) {
				return new DialingState();
			} else {
				return new RingingState();
			}
		}
		return new ConnectingState();
	}

	/**
	 * True while the device's telephony call state is OFFHOOK or RINGING, so any such call forces
	 * ConnectingState.
	 */
	private static boolean isPhoneBusy() {
		TelephonyManager telephonyManager =
				(TelephonyManager) ValnorelApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		final int callState = telephonyManager.getCallState();
		switch(callState) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				return true;
		}
		return false;
	}

	/**
	 * An accepted active call does not count here; any waiting or background call does.
	 */
	private static boolean hasOtherCall(CallRegistry callManager) {
		if (callManager.getActiveCall() != null
				&& !callManager.getActiveCall().isAccepted()) {
			return true;
		}
		Call2 waitingCall = callManager.getWaitingCall();
		if (waitingCall == null) {
			return callManager.getBackgroundCall() != null;
		}
		return true;
	}

}
