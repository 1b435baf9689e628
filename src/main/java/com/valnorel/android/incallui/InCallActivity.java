/*
 * Hosts the in-call screen and swaps the call card, answer, dialpad, conference and held-call-list
 * fragments in and out. Every swap goes through showFragment, which picks the fragment manager and
 * container for each tag and creates a fragment the first time it is shown. Lifecycle callbacks
 * report visibility and registration to the shared InCallPresenter2 presenter, and an orientation
 * listener reduces sensor angles to four buckets and reports each change. Dialpad state survives
 * recreation through the saved bundle and is applied again in onResume, and launch intents can
 * request the dialpad or start an outgoing call. Key events and an error dialog are routed to
 * CallKeyHandler and CallRegistry, and finish() is held back while a dialog is showing.
 */
package com.valnorel.android.incallui;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.we.kall.R;

import java.util.List;

import valnorel.AnimationEndListener;
import valnorel.AnimationHelper;
import valnorel.AnswerFragment;
import valnorel.AudioModeProvider;
import valnorel.BaseActivity;
import valnorel.CallCardFragment;
import valnorel.CallCommandHandler;
import valnorel.CallDialogLauncher;
import valnorel.CallKeyHandler;
import valnorel.CallRegistry;
import valnorel.Call2;
import valnorel.ConferenceFragment;
import valnorel.DebugLog;
import valnorel.DisplayHelper;
import valnorel.ErrorInfo;
import valnorel.FragmentListener;
import valnorel.HeldCallListFragment;
import valnorel.InCallPresenter2;
import valnorel.MainThreadExecutor;
import valnorel.ProximitySensor;
import valnorel.SipStatus;

public class InCallActivity extends BaseActivity implements FragmentListener {
    private static final String TAG_ANSWER_FRAGMENT = "tag_answer_fragment";
    private static final String TAG_CALLCARD_FRAGMENT = "tag_callcard_fragment";
    private static final String TAG_CONFERENCE_FRAGMENT = "tag_conference_fragment";
    private static final String TAG_DIALPAD_FRAGMENT = "tag_dialpad_fragment";
    private static final String TAG_HELD_CALL_LIST_FRAGMENT = "tag_held_call_list_fragment";
    private static final String TAG_LOG = "InCallActivity";
    /**
     * Static, so the last reported orientation bucket outlives any one activity instance. The
     * initial -1 matches no bucket, so the first real reading is always reported.
     */
    private static int currentOrientation = -1;

    private boolean isLandscape;

    private DialpadFragment dialpadFragment;
    private CallCardFragment callCardFragment;
    private AnswerFragment answerFragment;
    private CallButtonFragment callButtonFragment;
    private ConferenceFragment conferenceFragment;
    private HeldCallListFragment heldCallListFragment;
    private FragmentManager childFragmentManager;
    private CallCommandHandler presenter;
    private boolean isVisible;

    /**
     * Set from the saved bundle or from a launch intent, and consumed once in onResume.
     */
    private boolean showDialpadOnResume;

    /**
     * True when the request came from an intent through setPendingDialpad and false when it was
     * restored from saved state, so only intent requests animate.
     */
    private boolean dialpadAnimate;

    /**
     * Dialpad digits restored from the saved bundle; onResume writes them into the dialpad and
     * then clears this field.
     */
    private String pendingDialpadText;

    private Animation dialpadSlideIn;
    private Animation dialpadSlideOut;
    /**
     * Registered only on the slide-out animation, so a dialpad hidden with animation stays shown
     * until the slide finishes and is hidden here.
     */
    private AnimationEndListener animationEndListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            showFragment(InCallActivity.TAG_DIALPAD_FRAGMENT, false, true);
        }
    };

    private OrientationEventListener orientationListener;
    private boolean keyguardDismissSet = false;
    private AlertDialog errorDialog;
    private CallKeyHandler callKeyHandler;


    public void showCallCard(boolean visible) {
        showFragment(InCallActivity.TAG_CALLCARD_FRAGMENT, visible, true);
    }

    /**
     * Caches the current state so the window flag is added or cleared only when it actually
     * changes. The cache starts false, which matches a window without the flag.
     */
    public void setDismissKeyguard(boolean dismiss) {
        if (keyguardDismissSet == dismiss)
            return;

        keyguardDismissSet = dismiss;
        if (dismiss)
            getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD);
        else
            getWindow().clearFlags(LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Back is handled only while the conference, the held-call list or the call card is visible;
     * otherwise the press is consumed with no action.
     */
    public void onBackPressed() {
        if (conferenceFragment != null && conferenceFragment.isVisible() ||
                heldCallListFragment != null && heldCallListFragment.isVisible() ||
                callCardFragment != null && callCardFragment.isVisible()) {
            // An open dialpad takes priority: the press goes to the call button fragment and
            // nothing else is closed.
            if (dialpadFragment != null && dialpadFragment.isVisible() ) {
                if (callButtonFragment != null) {
                    callButtonFragment.setMutedState(false, true);
                }
                return;
            }
            if (conferenceFragment != null && conferenceFragment.isVisible()) {
                showConference(false);
                return;
            }
            if (heldCallListFragment != null && heldCallListFragment.isVisible()) {
                showHeldCallList(false);
                return;
            }
            // With all overlays closed, the activity goes back only while no incoming call exists,
            // so an unanswered call keeps the screen.
            if (CallRegistry.getInstance().getIncomingCall() == null) {
                super.onBackPressed();
            }
        }
    }

    public void onPause() {
        InCallPresenter2.getPresenter().notifyUiVisibility(false);
        // Unregistering only when finishing keeps the presenter link across a plain pause;
        // onDestroy also unregisters.
        if (isFinishing()) {
            InCallPresenter2.getPresenter().unregisterActivity(this);
        }
        super.onPause();
    }

    public void onNewIntent(Intent intent) {
        // setIntent comes first so later getIntent() calls see the newest launch intent.
        this.setIntent(intent);
        this.handleIntent(intent);
    }

    public void onResume() {
        super.onResume();
        InCallPresenter2.getPresenter().notifyUiVisibility(true);
        // Applies the dialpad request set from the saved bundle or by handleIntent; the flags are
        // reset so each request runs only once.
        if (this.showDialpadOnResume) {
            callButtonFragment.setMutedState(true, this.dialpadAnimate);
            this.showDialpadOnResume = false;
            this.dialpadAnimate = false;
            if (dialpadFragment != null) {
                this.dialpadFragment.setDigits(this.pendingDialpadText);
                this.pendingDialpadText = null;
            }
        }
    }

    /**
     * On first show, showFragment builds the conference fragment through createFragment, which
     * stores it in conferenceFragment. The call card view is hidden while the conference is shown
     * and restored when it closes, so the two never stack.
     */
    public void showConference(boolean show) {
        showFragment(TAG_CONFERENCE_FRAGMENT, show, true);
        conferenceFragment.onVisibilityChanged(show);
        View callCardView = callCardFragment.getView();
        if (callCardView != null) {
            int visibility = show ? View.GONE : View.VISIBLE;
            callCardView.setVisibility(visibility);
        }
    }

    /**
     * Same swap as showConference, with a null check because the list fragment is only assigned by
     * createFragment on its first show.
     */
    public void showHeldCallList(boolean show) {
        showFragment(TAG_HELD_CALL_LIST_FRAGMENT, show, true);
        if (heldCallListFragment != null) {
            heldCallListFragment.onVisibilityChanged(show);
        }
        View callCardView = callCardFragment.getView();
        if (callCardView != null) {
            int visibility = show ? View.GONE : View.VISIBLE;
            callCardView.setVisibility(visibility);
        }
    }

    /**
     * Finds this activity's task among the app's tasks by matching task id. A RuntimeException
     * from a task is swallowed, so this method never throws from that call.
     */
    public void setExcludeFromRecents(boolean excluded) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        int activityTaskId = getTaskId();
        for (int index = 0; index < appTasks.size(); ++index) {
            ActivityManager.AppTask appTask = appTasks.get(index);
            if (appTask.getTaskInfo().id == activityTaskId) {
                try {
                    appTask.setExcludeFromRecents(excluded);
                } catch (RuntimeException error) {
                }
            }
        }
    }

    /**
     * Returns silently while finishing, for a null error, or for one without text. Of the rest,
     * only code 1 opens the dialog; for example, code 2 with the text "busy" shows nothing.
     */
    public void showCallError(ErrorInfo errorInfo) {
        if (isFinishing()) {
            return;
        }
        if (errorInfo == null || TextUtils.isEmpty(errorInfo.getDescription())) {
            return;
        }
        if (errorInfo.getCode() == 1) {
            showErrorDialog(errorInfo.getDescription());
        }
    }

    /**
     * Clearing errorDialog also stops isDismissHandled from blocking finish() because of that
     * dialog.
     */
    public void dismissDialogs() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (answerFragment != null) {
            answerFragment.dismissDialogs();
        }
    }

    public CallCardFragment getCallCardFragment() {
        return this.callCardFragment;
    }

    /**
     * Fragments report themselves here once ready, which fills the fields for restored fragments
     * that createFragment never built. heldCallListFragment is not assigned here, only in
     * createFragment.
     */
    @Override
    public void onFragmentReady(Fragment fragment) {
        if (fragment instanceof DialpadFragment) {
            dialpadFragment = (DialpadFragment) fragment;
        } else if (fragment instanceof AnswerFragment) {
            answerFragment = (AnswerFragment) fragment;
        } else if (fragment instanceof CallCardFragment) {
            callCardFragment = (CallCardFragment) fragment;
            // getChildFragmentManager exists from API 17 on, so older systems fall back to the
            // call card's own manager. From this point the dialpad and answer fragments are
            // managed through this manager.
            if (Build.VERSION.SDK_INT >= 17) {
                childFragmentManager = callCardFragment.getChildFragmentManager();
            } else {
                childFragmentManager = callCardFragment.getFragmentManager();
            }
        } else if (fragment instanceof ConferenceFragment) {
            conferenceFragment = (ConferenceFragment) fragment;
        } else if (fragment instanceof CallButtonFragment) {
            callButtonFragment = (CallButtonFragment) fragment;
        }
    }

    /**
     * Returns at once when the dialpad is already in the requested state.
     */
    public void setDialpadVisible(boolean visible, boolean shouldAnimate) {
        if (visible && isDialpadVisible())
            return;
        if (!visible && !isDialpadVisible())
            return;

        // Without animation the fragment is shown or hidden at once. With animation, showing adds
        // the fragment first so the slide-in has a view to run on. Hiding only starts the
        // slide-out, and animationEndListener hides the fragment when the slide ends.
        if (!shouldAnimate) {
            showFragment(TAG_DIALPAD_FRAGMENT, visible, true);
        } else {
            if (visible) {
                showFragment(TAG_DIALPAD_FRAGMENT, true, true);
                dialpadFragment.resetDialpadView();
            }
            // The call card is switched into or out of dialpad mode before the animation starts.
            callCardFragment.setDialpadMode(visible);
            final View dialpadFragmentView;
            if ((dialpadFragmentView = dialpadFragment.getView()) != null)
                dialpadFragmentView.startAnimation(visible ? dialpadSlideIn : dialpadSlideOut);
        }

        // The proximity notifier allows landscape only while the dialpad is visible.
        ProximitySensor notifier = InCallPresenter2.getPresenter().getNotifier();
        if (notifier != null)
            notifier.setLandscapeAllowed(visible);
    }

    public boolean isDialpadVisible() {
        return this.dialpadFragment != null && this.dialpadFragment.isVisible();
    }

    public void showAnswerFragment(boolean visible) {
        this.showFragment(TAG_ANSWER_FRAGMENT, visible, true);
    }

    public boolean isLandscape() {
        return this.isLandscape;
    }

    public void onStart() {
        super.onStart();
        isVisible = true;
        // The listener is enabled only when the sensor can report orientation; onStop disables it
        // again.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
        InCallPresenter2.getPresenter().registerActivity(this);
        InCallPresenter2.getPresenter().onUiStarted();
    }

    public void onStop() {
        // isVisible drops to false before the presenter is told, so isVisible() already returns
        // false inside these calls.
        isVisible = false;
        InCallPresenter2.getPresenter().updateChangingConfigurations();
        InCallPresenter2.getPresenter().onCallEnded();
        orientationListener.disable();
        super.onStop();
    }

    public void onDestroy() {
        InCallPresenter2.getPresenter().unregisterActivity(this);
        InCallPresenter2.getPresenter().updateChangingConfigurations();
        super.onDestroy();
    }

    public void onSaveInstanceState(Bundle outBundle) {

        // onCreate reads this key back into showDialpadOnResume, and handleIntent reads the same
        // key as an intent extra. The dialpad text is saved only when a dialpad fragment exists.
        outBundle.putBoolean("InCallActivity.show_dialpad", (callButtonFragment != null && callButtonFragment.isInCallUi()));
        if (dialpadFragment != null) {
            outBundle.putString("InCallActivity.dialpad_text", dialpadFragment.getDigits());
        }
        super.onSaveInstanceState(outBundle);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG_LOG, "onKeyDown(keycode " + keyCode + ")...");
        }
        // Keys 24 and 25 silence the ringer only while an incoming call exists and otherwise fall
        // to the default handling. Key 79 starts tracking so that onKeyLongPress and onKeyUp
        // receive it, and 27 is consumed. Key 91 toggles mute by passing the current audio mode
        // with the inverse of the current mute state.
        switch (keyCode) {
            case 24: 
            case 25:
                Call2 incomingCall = CallRegistry.getInstance().getIncomingCall();
                if (incomingCall != null) {
                    callKeyHandler.silenceRinger();
                    return true;
                }
                break;
            case 79:
                event.startTracking();
                return true;
            case 27:
                return true;
            case 91:
                AudioModeProvider audio = AudioModeProvider.getInstance();
                audio.applyAudioState(this, audio.getAudioMode(), !audio.isMuted(), false);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG_LOG, "onKeyLongPress(keycode " + keyCode + ")...");
        }
        // A long press on 79 acts on one call in this order: an incoming call is rejected, else an
        // outgoing call is cancelled, else an active call is ended. The key is consumed even when
        // no call exists.
        switch (keyCode) {
            case 79:
                Call2 incomingCall = CallRegistry.getInstance().getIncomingCall();
                if (incomingCall != null) {
                    callKeyHandler.rejectCall();
                } else {
                    Call2 outgoingCall = CallRegistry.getInstance().getOutgoingCall();
                    if (outgoingCall != null) {
                        callKeyHandler.cancelCall();
                    } else {
                        Call2 activeCall = CallRegistry.getInstance().getActiveCall();
                        if (activeCall != null) {
                            callKeyHandler.endCall();
                        }
                    }
                }
                return true;
            default:
                return super.onKeyLongPress(keyCode, event);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG_LOG, "onKeyUp(keycode " + keyCode + ")...");
        }
        switch (keyCode) {
            case 79:
                // An up event that was not tracked from onKeyDown, or that was cancelled, is
                // consumed without action.
                if (!event.isTracking() || event.isCanceled()) {
                    return true;
                }
                // A short press uses the opposite order to a long press: an active call is hung up
                // before an incoming call is answered.
                Call2 activeCall = CallRegistry.getInstance().getActiveCall();
                if (activeCall != null) {
                    callKeyHandler.hangup();
                } else {
                    Call2 incomingCall = CallRegistry.getInstance().getIncomingCall();
                    if (incomingCall != null) {
                        callKeyHandler.answer();
                    }
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * While isDismissHandled reports an open error dialog or an answer-fragment dialog, this call
     * has no effect.
     */
    public void finish() {
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG_LOG, "enter finish");
        }
        if (!isDismissHandled()) {
            if (SipStatus.isSipActive()) {
                DebugLog.log(TAG_LOG, "execute finish");
            }
            super.finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, which is why this runs
        // first.
        this.requestFeatures();
        super.onCreate(savedInstanceState);

        final Window window = this.getWindow();
        // Lets the screen turn on and show over the lock screen for a call.
        window.addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The action bar is set up for up navigation but starts hidden.
            actionBar.hide();
        }
        this.setContentView(R.layout.incall_screen_activity);
        this.presenter = new MainThreadExecutor();
        // Intent handling runs before the saved bundle is read below, so a restored dialpad state
        // overrides a dialpad request from the intent.
        this.handleIntent(this.getIntent());

        final Resources resources = this.getResources();
        // Read once here; isLandscape() returns this value for the life of the instance.
        isLandscape = (resources.getConfiguration().orientation == 2);

        // Dialpad slide animations depend on the orientation
        if (isLandscape) {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_right);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_right);
        } else {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_bottom);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_bottom);
        }
        // The slide-in decelerates and the slide-out accelerates. Only the slide-out gets the end
        // listener that finally hides the dialpad.
        dialpadSlideIn.setInterpolator(AnimationHelper.decelerateInterpolator);
        dialpadSlideOut.setInterpolator(AnimationHelper.accelerateInterpolator);
        dialpadSlideOut.setAnimationListener(this.animationEndListener);

        if (savedInstanceState != null) {
            this.showDialpadOnResume = savedInstanceState.getBoolean("InCallActivity.show_dialpad");
            // A dialpad restored from saved state appears without animation.
            this.dialpadAnimate = false;
            this.pendingDialpadText = savedInstanceState.getString("InCallActivity.dialpad_text");
        }

        // Sensor angles snap into four buckets of 23 degrees either side of 0, 90, 180 and 270,
        // mapped to 0, 3, 2 and 1; readings in the gaps fall back to 0. For example, 100 gives 3,
        // 45 gives 0 and 250 gives 1, and -1 readings are ignored.
        orientationListener = new OrientationEventListener(this, 3) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == -1)
                    return;

                final int newOrientation;
                if (orientation >= 337 || orientation <= 23) {
                    newOrientation = 0;
                } else if (orientation >= 67 && orientation <= 113) {
                    newOrientation = 3;
                } else if (orientation >= 157 && orientation <= 203) {
                    newOrientation = 2;
                } else if (orientation >= 247 && orientation <= 293) {
                    newOrientation = 1;
                } else {
                    newOrientation = 0;
                }
                // Comparing with the static currentOrientation first means the presenter hears
                // only bucket changes.
                if (newOrientation != InCallActivity.currentOrientation)
                    InCallActivity.this.updateOrientation(newOrientation);
            }
        };
        InCallPresenter2.getPresenter().updateTaskDescription(this);
        // The key callbacks use callKeyHandler, which is created last here.
        callKeyHandler = new CallKeyHandler();
    }

    /**
     * True between onStart and onStop.
     */
    public boolean isVisible() {
        return isVisible;
    }

    private void requestFeatures() {
        this.requestWindowFeature(9);
    }


    /**
     * Only ACTION_MAIN intents are acted on; an intent without an action is ignored.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;

        if (action.equals(Intent.ACTION_MAIN)) {
            int showDialpadRequest = 0;

            // The dialpad request is only recorded here; onResume applies it.
            if (intent.hasExtra("InCallActivity.show_dialpad")) {
                this.setPendingDialpad(intent.getBooleanExtra("InCallActivity.show_dialpad", false));
            }
            if (intent.getBooleanExtra("InCallActivity.new_outgoing_call", false)) {
                // The extra is removed so that handling this same Intent object again does not set
                // up a second outgoing call.
                intent.removeExtra("InCallActivity.new_outgoing_call");
                if (CallRegistry.getInstance().getOutgoingCall() == null) {
                    CallRegistry.getInstance().createOutgoingCall();
                }

                // The dialog receives the display size when DisplayHelper has one, and null
                // otherwise.
                Point size = (DisplayHelper.getInstance().hasDisplaySize()) ? DisplayHelper.getInstance().getDisplaySize() : null;
                CallDialogLauncher.show(getSupportFragmentManager(), size, InCallPresenter2.getPresenter());

                setDismissKeyguard(true);
                // Marks that an outgoing call took over, so the call card is not shown below;
                // every other ACTION_MAIN intent shows it.
                showDialpadRequest = 1;
            }

            if (showDialpadRequest == 0) {
                showCallCard(true);
            }
        }
    }

    /**
     * Intent-driven requests always animate. Asking for the dialpad also takes the held call off
     * hold if one exists.
     */
    private void setPendingDialpad(boolean pending) {
        this.showDialpadOnResume = pending;
        this.dialpadAnimate = true;
        if (this.showDialpadOnResume) {
            Call2 heldCall = CallRegistry.getInstance().getHeldCall();
            if (heldCall != null && heldCall.isOnHold())
                heldCall.unhold();
        }
    }

    /**
     * Shows or hides the fragment for a tag and adds it into its container on first show. Hiding a
     * fragment that was never added does nothing.
     */
    private void showFragment(String tag, boolean visible, boolean commitNow) {
        final FragmentManager fragmentManager = getFragmentManagerFor(tag);
        if (fragmentManager == null)
            return;

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (!visible && fragment == null)
            return;

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (visible) {
            if (fragment == null) {
                fragment = createFragment(tag);
                transaction.add(getContainerIdFor(tag), fragment, tag);
            } else {
                transaction.show(fragment);
            }
        } else {
            transaction.hide(fragment);
        }

        // commitAllowingStateLoss avoids the exception a normal commit raises after
        // onSaveInstanceState. With commitNow the transaction runs at once, so checks like
        // isDialpadVisible see the new state; an IllegalArgumentException from that run is only
        // logged.
        transaction.commitAllowingStateLoss();
        if (commitNow) {
            try {
                fragmentManager.executePendingTransactions();
            } catch (IllegalArgumentException exception) {
                DebugLog.log(TAG_LOG, "Execute immediately failed " + exception.getMessage());
            }
        }

    }

    /**
     * Stores the new fragment in its field, so it is reachable before onFragmentReady runs; an
     * unknown tag throws IllegalStateException.
     */
    @NonNull
    private Fragment createFragment(String tag) {
        if (TAG_CALLCARD_FRAGMENT.equals(tag)) {
            callCardFragment = new CallCardFragment();
            return callCardFragment;
        }
        if (TAG_ANSWER_FRAGMENT.equals(tag)) {
            answerFragment = new AnswerFragment();
            return answerFragment;
        }
        if (TAG_CONFERENCE_FRAGMENT.equals(tag)) {
            conferenceFragment = new ConferenceFragment();
            return conferenceFragment;
        }
        if (TAG_HELD_CALL_LIST_FRAGMENT.equals(tag)) {
            heldCallListFragment = new HeldCallListFragment();
            return heldCallListFragment;
        }
        if (TAG_DIALPAD_FRAGMENT.equals(tag)) {
            dialpadFragment = new DialpadFragment();
            return dialpadFragment;
        }
        throw new IllegalStateException("Unexpected fragment: " + tag);
    }

    /**
     * The dialpad and answer fragments use the call card's child manager once onFragmentReady has
     * set it, and the activity's manager before that. The other fragments always use the
     * activity's manager.
     */
    private FragmentManager getFragmentManagerFor(String tag) {
        if (TAG_DIALPAD_FRAGMENT.equals(tag)) {
            return childFragmentManager == null ? getFragmentManager() : childFragmentManager;
        }
        if (TAG_ANSWER_FRAGMENT.equals(tag)) {
            return childFragmentManager == null ? getFragmentManager() : childFragmentManager;
        }
        if (TAG_CONFERENCE_FRAGMENT.equals(tag)) {
            return getFragmentManager();
        }
        if (TAG_HELD_CALL_LIST_FRAGMENT.equals(tag)) {
            return getFragmentManager();
        }
        if (TAG_CALLCARD_FRAGMENT.equals(tag)) {
            return getFragmentManager();
        }
        throw new IllegalStateException("Unexpected fragment: " + tag);
    }

    /**
     * The call card, conference and held-call list share R.id.main; the answer and dialpad
     * fragments share the other container.
     */
    @IdRes
    private int getContainerIdFor(String tag) {
        if (TAG_CALLCARD_FRAGMENT.equals(tag)) {
            return R.id.main;
        }
        if (TAG_ANSWER_FRAGMENT.equals(tag)) {
            return R.id.answer_and_dialpad_container_id;
        }
        if (TAG_CONFERENCE_FRAGMENT.equals(tag)) {
            return R.id.main;
        }
        if (TAG_HELD_CALL_LIST_FRAGMENT.equals(tag)) {
            return R.id.main;
        }
        if (TAG_DIALPAD_FRAGMENT.equals(tag)) {
            return R.id.answer_and_dialpad_container_id;
        }
        throw new IllegalStateException("Unexpected fragment: " + tag);
    }

    /**
     * notifyUiAction receives the bucket number, from 0 to 3, computed by the orientation
     * listener.
     */
    private void updateOrientation(final int newOrientation) {
        if (newOrientation != InCallActivity.currentOrientation) {
            InCallActivity.currentOrientation = newOrientation;
            InCallPresenter2.getPresenter().notifyUiAction(currentOrientation);
        }
    }

    /**
     * Confirming the error dialog and cancelling it both clear the dialog and end the calls.
     */
    private void onDialogOk(final DialogInterface dialog, final int which) {
        clearDialogAndEndCall();
    }

    private void onDialogCancel(final DialogInterface dialog) {
        clearDialogAndEndCall();
    }

    /**
     * errorDialog is cleared first so that isDismissHandled no longer blocks finish() if
     * finishIfNoCalls ends the screen.
     */
    private void clearDialogAndEndCall() {
        errorDialog = null;
        CallRegistry.getInstance().clearCalls();
        InCallPresenter2.getPresenter().finishIfNoCalls();
    }

    private void showErrorDialog(CharSequence message) {
        // Any earlier error dialog and any answer-fragment dialogs are dismissed first, so only
        // this dialog is open.
        dismissDialogs();
        errorDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> this.onDialogOk(dialog, which))
                .setOnCancelListener(dialog -> this.onDialogCancel(dialog))
                .create();
        errorDialog.getWindow().addFlags(2);
        errorDialog.show();
    }

    private boolean isDismissHandled() {
        // True while this activity holds an error dialog or while the answer fragment reports a
        // dialog showing; finish() waits on it.
        return (errorDialog != null) || (answerFragment != null) && answerFragment.hasDialogShowing();
    }
}
