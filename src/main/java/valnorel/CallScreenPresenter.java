/*
 * Drives the in-call video view. It picks a current call from the CallRegistry on call list and
 * incoming call events, and shows or hides the attached VideoCallView. Video manager show and hide
 * requests are posted to a main-looper handler. There, ShowVideoTask switches to speaker and
 * displays the remembered pending video call, and HideVideoTask restores the audio route and hides
 * it. init must run before video events arrive, because it creates the handler and tasks and
 * registers this presenter as the video listener.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.we.kall.R;

/**
 * Presenter for the in-call video view.
 */
public class CallScreenPresenter extends Presenter
        implements InCallPresenter2.FullscreenListener, InCallPresenter2.UiActionListener,
        InCallPresenter2.CallListChangeListener, InCallPresenter2.IncomingCallListener, VideoCallListener {

    public interface VideoCallView extends CallView {
        void showVideoView();
        void hideVideoView();
        void refreshVideoUi();
    }

    private VideoManagerListener callManager;
    private Context context;

    /**
     * This field is static, so all instances share the audio mode saved when speaker was
     * auto-enabled; 0 means nothing is saved.
     */
    private static int savedAudioMode;
    private int callState;

    private boolean currentCallIsVideo;
    private boolean fullscreenEnabled;
    /**
     * True while a fullscreen timeout is posted and still wanted.
     */
    private boolean fullscreenPending;

    private Handler handler;
    private boolean hasPendingCall;
    private Call2 pendingCall;
    private Runnable fullscreenTimeout;
    private boolean videoCallActive;
    private ShowVideoTask showVideoTask;
    private HideVideoTask hideVideoTask;
    private int fullscreenDelay;
    private Call2 currentCall;

    /**
     * Default constructor.
     */
    public CallScreenPresenter() {
        fullscreenTimeout = new Runnable() {
            @Override
            public void run() {
                // Enters fullscreen once when the delay expires, then clears the flag so a later
                // schedule can post again.
                if (CallScreenPresenter.this.fullscreenPending) {
                    InCallPresenter2.getPresenter().setFullScreen(true);
                    CallScreenPresenter.this.fullscreenPending = false;
                }
            }
        };
        fullscreenPending = false;
        fullscreenDelay = 0;
        callState = 1;
        currentCallIsVideo = false;
        fullscreenEnabled = false;
        callManager = VideoManager.getInstance();
    }

    @Override
    public void onViewDetached(CallView view) {
        // Both view overrides cast to VideoCallView, so any other CallView throws
        // ClassCastException.
        detachCallView((VideoCallView) view);
    }

    @Override
    public void attach(CallView view) {
        attachCallView((VideoCallView) view);
    }

    /**
     * Returns true when video call is active.
     *
     * @return True if video call is active, false otherwise.
     */
    public boolean isVideoCallActive() {
        return this.videoCallActive;
    }

    /*
     * Init calScreenPresenter, make the needed inits.
     */
    public void init(Context context) {

        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        showVideoTask = new ShowVideoTask();
        hideVideoTask = new HideVideoTask();
        callManager.setVideoListener(this);
    }

    public void attachCallView(VideoCallView view) {
        super.attach(view);
        InCallPresenter2.getPresenter().addCallListListener(this);
        InCallPresenter2.getPresenter().addIncomingCallListener(this);
        InCallPresenter2.getPresenter().addUiActionListener(this);
        // Attaching resets the cached call state to 1, the value also used when there is no
        // current call.
        this.callState = 1;
    }

    public void detachCallView(VideoCallView view) {
        super.onViewDetached(view);
        InCallPresenter2.getPresenter().removeCallListListener(this);
        InCallPresenter2.getPresenter().removeIncomingCallListener(this);
        InCallPresenter2.getPresenter().removeUiActionListener(this);
    }

    public void releaseDisplay(){
        InCallPresenter2.getPresenter().toggleFullscreen();
    }

    @Override
    public void onFullscreenChanged(boolean hasFocus) {
        cancelFullscreenTimer();
    }

    /**
     * Cancels the fullscreen timer.
     */
    public void cancelFullscreenTimer() {
        // Only the flag is cleared: the posted runnable stays queued but finds the flag false and
        // does nothing.
        if (!fullscreenPending) {
            return;
        }
        fullscreenPending = false;
    }

    /**
     * Updates the call id, video state and state, and schedules the fullscreen
     * timer if needed.
     */
    @Override
    public void onCallListChanged(int eventType, int changeType, CallRegistry callList) {

        Call2 currentCall = null;
        Call2 fullscreenCall;
        // Change type 2 uses the active call when it is a video call in state 2, else the
        // background call, and always bases fullscreen on the background call. Example: an active
        // audio call A plus a background video call B gives B as both the current and the
        // fullscreen call.
        if (changeType == 2) {
            currentCall = callList.getActiveCall();
            fullscreenCall = callList.getBackgroundCall();
            if (currentCall == null || !currentCall.isVideo() ||
                    currentCall.getState() != 2)
                currentCall = callList.getBackgroundCall();
        } else {
            // Types 5, 4 and 3 take the background, held or active call, and any other type leaves
            // both calls null.
            if (changeType == 5) {
                currentCall = callList.getBackgroundCall();
            } else if (changeType == 4) {
                currentCall = callList.getHeldCall();
            } else if (changeType == 3) {
                currentCall = callList.getActiveCall();
            }
            fullscreenCall = currentCall;
        }

        Call2 previousCall = this.currentCall;
        // A changed call only raises the pending flag, if it is video and no video is showing; an
        // unchanged call, or the first one, is stored as the pending call.
        if (previousCall != null && !previousCall.equals(currentCall)) {
            if (this.currentCall != null) {
                markPendingIfVideo(currentCall);
            }
        } else {
            rememberPendingCall(currentCall);
        }
        updateCurrentCall(currentCall);
        updateFullscreenForState(fullscreenCall);
        scheduleFullscreen(fullscreenCall);
    }

    private void hideVideoCallAndRoute() {
        // Passing false restores any speaker route saved when the video was shown.
        applySpeakerRoute(false);
        if (isVideoCallActive()) {
            hideVideoCall();
        }

        refreshCallUi();
    }

    @Override
    public void onIncomingCall(int eventType, int changeType, Call2 call) {
        // The passed call is ignored, and everything is recomputed from the CallRegistry singleton.
        onCallListChanged(eventType, changeType, CallRegistry.getInstance());
    }

    public void switchCamera() {

        callManager.switchCamera();
    }

    /**
     * Schedules the fullscreen timer.
     *
     * @param oldActiveCall The call at the time of layout.
     */
    protected void scheduleFullscreen(Call2 oldActiveCall) {
        // fullscreenEnabled starts false, so scheduling does nothing until it is turned on.
        if (!fullscreenEnabled) {
            return;
        }

        if (oldActiveCall == null
                || oldActiveCall.getState() != 2
                || !oldActiveCall.isVideo()
                || InCallPresenter2.getPresenter().isFullscreen()) {
            // Never go into fullscreen when there is no active video call.
            cancelFullscreenTimer();
            return;
        }
        // The pending flag stops the timeout being posted twice; fullscreenDelay starts at 0,
        // which runs it on the next handler turn.
        if (!fullscreenPending) {
            fullscreenPending = true;
            handler.postDelayed(fullscreenTimeout, fullscreenDelay);
        }
    }

    /**
     * Updates the ux to match the new state before updating the presenter's
     * copy of the state.
     *
     * @param call The call at the time of layout.
     */
    protected void updateFullscreenForState(Call2 call) {
        if (call == null) {
            return;
        }
        // If we've transitioned out of a fullscreen-apt state, exit fullscreen.
        if (!call.isVideo()
                || call.getState() == 3) {
            // Fullscreen is left for a non-video call or one in state 3; a null call leaves
            // fullscreen unchanged.
            InCallPresenter2.getPresenter().setFullScreen(false);
        }
    }

    private void setVideoViewVisible(boolean visible) {
        VideoCallView videoView = (VideoCallView) getAttachedView();

        if (videoView == null) {
            return;
        }

        if (visible) {
            videoView.showVideoView();
        } else {
            videoView.hideVideoView();
        }
        // Keep-screen-on is set opposite to visibility: on when the video is hidden, off when it
        // is shown.
        InCallPresenter2.getPresenter().setKeepScreenOn(!visible);
    }

    private void updateCurrentCall(Call2 call) {
        if (call == null) {
            this.callState = 1;
            this.currentCall = null;
            this.currentCallIsVideo = false;
        } else {
            this.callState = call.getState();
            this.currentCall = call;
            this.currentCallIsVideo = call.isVideo();
        }
    }

    /**
     * Method used for keeping track of a possibly interrupted video call.
     *
     * @param call The call to be remembered. Can be null.
     */
    private void rememberPendingCall(Call2 call) {
        if (call != null && call.isVideo()) {
            pendingCall = call;
            hasPendingCall = true;
        }
    }

    private void markPendingIfVideo(Call2 call) {
        boolean hasVideo = call != null && call.isVideo();
        if (hasVideo && !isVideoCallActive()) {
            hasPendingCall = true;
        }
    }

    private void showVideoForCall(Call2 call) {
        // Without an attached view nothing is shown and videoCallActive stays false, so a later
        // hide task does nothing.
        if (getAttachedView() != null) {
            setVideoViewVisible(true);
            scheduleFullscreen(call);
            videoCallActive = true;
        }
    }

    private void hideVideoCall() {
        setVideoViewVisible(false);
        InCallPresenter2.getPresenter().setFullScreen(false);
        videoCallActive = false;
    }

    private void refreshCallUi() {
        VideoCallView videoCallView = (VideoCallView) getAttachedView();

        if (videoCallView == null) {
            return;
        }
        videoCallView.refreshVideoUi();
    }

    private void applySpeakerRoute(boolean videoCall) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The auto-speaker preference counts as true when it was never set.
        boolean autoEnableSpeaker = preferences.getBoolean(
                context.getString(R.string.pref_key_automatically_enable_speaker_on_video_call),
                true
        );

        if (!autoEnableSpeaker) {
            return;
        }

        // A non-zero saved mode means this class switched the speaker on and must restore the
        // earlier mode.
        boolean autoEnabledSpeaker = savedAudioMode != 0;


        // Example: with current mode 2, showing a video call saves 2 and switches to mode 8, and
        // the next hide restores 2 and clears the saved value. A current mode of 0 is saved as 0,
        // which reads as nothing saved.
        if (autoEnabledSpeaker && !videoCall) {
            AudioModeProvider.getInstance().onAudioStateChanged(context, savedAudioMode);
            savedAudioMode = 0;

        } else {

            int audioMode = AudioModeProvider.getInstance().getAudioMode();

            // Saving only when nothing is saved keeps the first pre-video mode across repeated
            // show requests.
            if (!autoEnabledSpeaker && videoCall && isVideoCall(currentCall)) {
                savedAudioMode = audioMode;
                AudioModeProvider.getInstance().onAudioStateChanged(context, 8);
            }
        }
    }

    @Override
    public void onUiAction(int audioState) {
    }

    @Override
    public void onVideoShow() {
        // The handler moves view work onto the main thread; init must have created it first.
        handler.post(showVideoTask);
    }

    @Override
    public void onVideoHide() {
        handler.post(hideVideoTask);
    }

    private static boolean isVideoCall(Call2 call) {
        return call != null && call.isVideo();
    }

    public void startVideoUpgrade() {
        // Only a current video call in state 2 triggers the resume-with-video actions; otherwise
        // nothing happens.
        Call2 call = CallRegistry.getInstance().getCurrentCall();
        if (call != null && call.isVideo() && call.getState() == 2) {
            VideoCallActions videoActions = new VideoCallActions(call);
            videoActions.onCallResumedWithVideo();
        }
    }

    class ShowVideoTask implements Runnable {
        @Override
        public void run() {
            // Runs only once a video call has been recorded as pending, then notifies the
            // animation change and switches to speaker before showing it.
            if (hasPendingCall) {
                InCallPresenter2.getPresenter().notifyAnimationChanged(true);

                applySpeakerRoute(true);

                showVideoForCall(pendingCall);
            }
        }
    }

    class HideVideoTask implements Runnable {
        @Override
        public void run() {
            // Runs only if video was actually shown, so repeated hide requests are ignored.
            if (videoCallActive) {
                InCallPresenter2.getPresenter().notifyAnimationChanged(false);

                hideVideoCallAndRoute();
            }
        }
    }
}
