package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Turns Bluetooth headset buttons into call actions and decides how BluetoothHeadsetManager
 * treats a drop of the headset audio. The manager holds one handler at a time and keeps it told
 * of the in-call state (InCallPresenter2's 1 to 5) and of the headset's life cycle. A handler is
 * enabled while the headset is there.
 */
public abstract class ButtonHandler {

	/**
	 * What BluetoothHeadsetManager does when the headset audio goes away: DEFAULT stops it and
	 * lets the UI change route, NO_UI_CHANGE stops it quietly and restarts it for an active call,
	 * RECONNECT brings it straight back.
	 */
	public enum AudioAction {
		DEFAULT,
		NO_UI_CHANGE,
		RECONNECT
	}

	private int callState = 1;
	private boolean enabled;
	private final CallControl callControl = new CallControl();

	public void setCallState(int callState) {
		this.callState = callState;
	}

	public AudioAction getAudioAction(BluetoothHeadsetManager manager) {
		return AudioAction.DEFAULT;
	}

	/**
	 * A handler of the same kind keeps this one, with its state; any other takes over the call
	 * state and the enabled flag.
	 */
	public ButtonHandler replaceWith(ButtonHandler handler) {
		if (handler == null || handler.getClass() == getClass()) {
			return this;
		}
		handler.callState = callState;
		handler.enabled = enabled;
		return handler;
	}

	public void onInitialize() {
		enabled = true;
	}

	public void onTerminate() {
		enabled = false;
	}

	public void onHeadsetConnected() {
		enabled = true;
	}

	public void onHeadsetDisconnected() {
		enabled = false;
	}

	public void onAudioConnected() {
		enabled = true;
	}

	boolean isEnabled() {
		return enabled;
	}

	/**
	 * True while any call is shown (in-call state other than 1, no calls).
	 */
	boolean isCallActive() {
		return callState != 1;
	}

	boolean isRinging() {
		return CallRegistry.getInstance().getIncomingCall() != null;
	}

	/**
	 * An active or outgoing call, which a hang-up would end.
	 */
	boolean isInCall() {
		CallRegistry registry = CallRegistry.getInstance();
		return registry.getActiveCall() != null || registry.getOutgoingCall() != null;
	}

	/**
	 * Only held calls, none active.
	 */
	boolean isOnHold() {
		CallRegistry registry = CallRegistry.getInstance();
		return registry.getActiveCall() == null && registry.getBackgroundCall() != null;
	}

	CallControl getCallControl() {
		return callControl;
	}

	/**
	 * The call actions a headset button can take, on the calls of CallRegistry.
	 */
	static class CallControl {

		void answer() {
			InCallPresenter2.getPresenter().onAnswerCall(ValnorelApp.getContext());
		}

		void decline() {
			InCallPresenter2.getPresenter().onRejectCall(ValnorelApp.getContext());
		}

		/**
		 * Ends the outgoing call, else the active or held one.
		 */
		void hangUp() {
			InCallPresenter2.getPresenter().onDropCall(ValnorelApp.getContext());
		}

		/**
		 * Silences the ringing call without answering or rejecting it.
		 */
		void ignore() {
			Call2 call = CallRegistry.getInstance().getIncomingCall();
			if (call != null) {
				call.getMediaManager().stopRinger();
			}
		}

		/**
		 * Mutes or unmutes the microphone.
		 */
		void talk() {
			AudioModeProvider audioModeProvider = AudioModeProvider.getInstance();
			audioModeProvider.applyAudioState(ValnorelApp.getContext(), audioModeProvider.getAudioMode(), !audioModeProvider.isMuted());
		}

		void resume() {
			Call2 call = CallRegistry.getInstance().getBackgroundCall();
			if (call != null) {
				Call2.resolveHoldable(call).unhold();
			}
		}

		void endHeldCall() {
			Call2 call = CallRegistry.getInstance().getBackgroundCall();
			if (call != null) {
				Call2.resolveHoldable(call).disconnect();
			}
		}
	}
}
