/*
 * Glow-pad answer widget that maps the triggered target, by its drawable resource id, to answer,
 * video answer, decline, video decline or text-reply calls on an AnswerListener. While the handle
 * is idle, it pings every 1200 ms through a self-rescheduling handler. Grabbing the handle pauses
 * this, and releasing it resumes the pings, except for the release that follows a trigger. The
 * listener must be set before any target fires, and the widget registers itself as its trigger
 * listener once inflated.
 */
package com.valnorel.android.incallui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.we.kall.R;

import java.lang.ref.WeakReference;

import valnorel.GlowPadView;

public class GlowPadWrapper extends GlowPadView implements GlowPadView.GlowPadTriggerListener {
	private static final int AUTO_RESET_TIMEOUT_MS = 1200;

	private static final int MSG_RESET = 101;

	public interface AnswerListener {
		public void onAnswer(Context c);

		public void onAnswerWithVideo(Context c);

		public void onDecline(Context c);

		public void onDeclineWithVideo(Context c);

		public void onRespondViaText();
	}

	private AnswerListener answerListener;

	/**
	 * Holds the view only weakly, so queued reset messages do not keep a detached widget alive;
	 * once the widget is collected, the loop stops.
	 */
	private TimeoutHandler autoResetHandler;

	private boolean autoResetEnabled = true;

	/**
	 * Set by each handled trigger; the next onReleased clears it instead of resuming, so pings
	 * stay paused after a call is answered or declined.
	 */
	private boolean ignoreNextRelease = false;;

	public GlowPadWrapper(Context context) {
		super(context);
		initHandler();
	}

	public GlowPadWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	@Override
	public void onTrigger(View v, int target) {
		final int resourceID = getResourceIdForTarget(target);
		// A target with an unlisted drawable does nothing, and its release resumes the auto-reset
		// as usual.
		switch (resourceID) {
		case R.drawable.ic_lockscreen_answer_video:
		case R.drawable.ic_videocam:
			/* Video Call */
			answerListener.onAnswerWithVideo(getContext());
			/* ignore the release/giveup triggered after a call originates */
			ignoreNextRelease = true;
			break;
		case R.drawable.ic_lockscreen_answer:
			/* Normal Call */
			answerListener.onAnswer(getContext());
			/* ignore the release/giveup triggered after a call originates */
			ignoreNextRelease = true;
			break;
		case R.drawable.ic_lockscreen_decline:
			/* Reject */
			answerListener.onDecline(getContext());
			/* ignore the release/giveup triggered after a rejection */
			ignoreNextRelease = true;
			break;
		case R.drawable.ic_lockscreen_decline_video:
			/* Reject with video reject */
			answerListener.onDeclineWithVideo(getContext());
			/* ignore the release/giveup triggered after a rejection */
			ignoreNextRelease = true;
			break;
		case R.drawable.ic_lockscreen_text:
			answerListener.onRespondViaText();
			/* ignore the release/giveup triggered after a rejection */
			ignoreNextRelease = true;
			break;
		}
	}

	@Override
	public void onGrabbed(View v, int handle) {
		pauseAutoReset();
	}

	@Override
	public void onReleased(View v, int handle) {
		if (ignoreNextRelease) {
			ignoreNextRelease = false;
		} else {
			resumeAutoReset();
		}
	}

	@Override
	public void onGrabbedStateChange(View v, int handle) {
		/* Do nothing */
	}

	@Override
	public void onFinishFinalAnimation() {
		/* Do nothing */
	}

	public void pauseAutoReset() {
		autoResetEnabled = false;
		// Clearing the flag stops scheduleAutoReset from queuing again, and removing the queued
		// message stops the loop at once.
		autoResetHandler.removeMessages(MSG_RESET);
	}

	public void resumeAutoReset() {
		autoResetEnabled = true;
		scheduleAutoReset();
	}

	public void setAnswerListener(AnswerListener answerListener) {
		this.answerListener = answerListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnTriggerListener(this);
	}

	private void initHandler() {
		autoResetHandler = new TimeoutHandler(this);
	}

	private void scheduleAutoReset() {
		// The hasMessages check keeps at most one reset queued, so repeated resumes do not stack
		// pings; for example, resuming at 0 ms pings at 0, 1200, 2400 and so on until paused.
		if (autoResetEnabled && !autoResetHandler.hasMessages(MSG_RESET)) {
			ping();
			autoResetHandler.sendEmptyMessageDelayed(MSG_RESET,
					AUTO_RESET_TIMEOUT_MS);
		}
	}

	static class TimeoutHandler extends Handler {
		private WeakReference<GlowPadWrapper> wrapperRef;

		public TimeoutHandler(GlowPadWrapper wrapper) {
			this.wrapperRef = new WeakReference<>(wrapper);
		}

		@Override
		public void handleMessage(Message msg) {
			GlowPadWrapper wrapper = wrapperRef.get();
			if (wrapper != null) {
				if (msg.what == MSG_RESET) {
					// Each reset message re-enters scheduleAutoReset, which pings and queues the
					// next one.
					wrapper.scheduleAutoReset();
				}
			}
		}
	}

}
