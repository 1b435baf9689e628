/*
 * Shared entry for outgoing states: it sets the state and reports the start, then either schedules
 * auto-answer or lets the subclass start its audio, posts StartCallTask and reports alerting.
 * Auto-answer replaces applyAudio only when it is enabled and the registry has no active call.
 */
package valnorel;

public abstract class OutgoingState implements CallState2 {

	@Override
	public void enter(CallRegistry callManager, Call2 call) {
        call.setCallState(this);
        callManager.onCallStarted(call);
		if(shouldAutoAnswer(callManager)) {
			startAutoAnswer(call);
		} else {
			applyAudio(call.getMediaManager());
		}
        new MainThreadExecutor().handle(new StartCallTask(call));
        callManager.onCallAlerting(call);
	}

	private void startAutoAnswer(Call2 call) {
		AutoAnswerScheduler autoAnswerCall = new AutoAnswerScheduler(call,
				AutoAnswerSettings.getAnswerAfterDelay(),
				AutoAnswerSettings.isInstantAutoAnswerEnabled());
		autoAnswerCall.schedule();
	}

	private boolean shouldAutoAnswer(CallRegistry callManager) {
		return AutoAnswerSettings.isAutoAnswerEnabled() && callManager.getActiveCall() == null;
	}

	protected abstract void applyAudio(CallMedia audioManager);

}
