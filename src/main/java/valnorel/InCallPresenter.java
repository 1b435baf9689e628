/*
 * Drives the in-call button screen. When a view is attached, the presenter registers with the
 * audio provider and with InCallPresenter2, then runs onCallListChanged once. That call picks the
 * current call from the registry by call state and enables or disables buttons to match. Audio,
 * call and registry callbacks forward their changes to the view. User actions such as hold,
 * transfer, merge and record act on the call picked last, mostly while holding lock. detachView
 * removes the listeners that attachView added.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import java.util.Collection;

public class InCallPresenter extends Presenter implements AudioModeProvider.AudioModeListener,
    Call2.OnMuteListener,
    Call2.OnConnectListener,
    Call2.OnEstablishListener,
    CallListenerRegistry.Listener,
    InCallPresenter2.MarkerListener,
    InCallPresenter2.CallListChangeListener,
    InCallPresenter2.IncomingCallListener,
    InCallPresenter2.FullscreenAnimationListener,
    CallRegistry.CallListListener {

  /**
   * Held while currentCall is chosen and by the user actions that use it.
   */
  private final Object lock = new Object();
  private Call2 currentCall;
  private CallCommandHandler actionDispatcher = new MainThreadExecutor();
  private CallRegistry callManager = CallRegistry.getInstance();
  /**
   * Set only by onAnimationChanged; updateCallButtons uses it to choose between the pause,
   * speaker-on and speaker-off buttons.
   */
  private boolean speakerOn = false;

  @Override
  public void onViewDetached(CallView view) {
    InCallView inCallView = (InCallView) view;
    detachView(inCallView);
  }

  @Override
  public void attach(CallView view) {
    attachView((InCallView) view);
  }

  public void attachView(InCallView inCallView) {
    // The superclass attach must run first, because getAttachedView below supplies the Context
    // used to reach the AudioManager.
    super.attach(inCallView);
    AudioManager manager = (AudioManager) ((InCallView) getAttachedView()).getContext().
        getSystemService(Context.AUDIO_SERVICE);
    if (manager.isWiredHeadsetOn()) {
      // When a wired headset is plugged in, audio state 4 is pushed to the provider before any
      // listener is registered.
      AudioModeProvider.getInstance().updateAudioState(
          ((InCallView) getAttachedView()).getContext(),
          4,
          false,
          true,
          false);
    }
    AudioModeProvider.getInstance().addListener(this);
    InCallPresenter2 server = InCallPresenter2.getPresenter();
    server.addCallListListener(this);
    server.addIncomingCallListener(this);
    server.addMarkerListener(this);
    server.addAnimationListener(this);
    server.getPlaybackHelper().addListener(this);

    // Picks the call once for the current state, so an ongoing call shows on the new view without
    // waiting for a change.
    onCallListChanged(1, server.getCallState(), CallRegistry.getInstance());
  }

  public void detachView(InCallView inCallView) {
    // Unregisters the listeners that attachView added, in a different order that has no effect on
    // the result.
    super.onViewDetached(inCallView);
    InCallPresenter2.getPresenter().removeCallListListener(this);
    AudioModeProvider.getInstance().removeListener(this);
    InCallPresenter2.getPresenter().removeIncomingCallListener(this);
    InCallPresenter2.getPresenter().getPlaybackHelper().removeListener(this);
    InCallPresenter2.getPresenter().removeMarkerListener(this);
    InCallPresenter2.getPresenter().removeAnimationListener(this);
    ((InCallView) getAttachedView()).onCallsChanged();
  }

  @Override
  public void onCallListChanged(int stateFlag, int stateInteger, CallRegistry callList) {
    // The view may be null here; the null case is handled before setMutedState, and again inside
    // updateControls.
    InCallView inCallView = (InCallView) getAttachedView();
    synchronized (lock) {

      // 5 selects the outgoing call, 3 the active (or held) call and 2 the incoming call (with mute reset
      // first). Any other state clears the current call.
      if (stateInteger == 5) {
        currentCall = callList.getOutgoingCall();
      } else if (stateInteger == 3) {
        currentCall = callList.getActiveOrBackgroundCall();
      } else if (stateInteger == 2) {
        if (inCallView != null) {
          inCallView.setMutedState(false, true);
        }
        currentCall = callList.getIncomingCall();
      } else {
        currentCall = null;
      }

      // Registers this presenter for the chosen call's establish, connect and state callbacks, and
      // for registry callbacks keyed by the call's id. This happens again each time a call is
      // chosen.
      if (currentCall != null) {
        currentCall.setEstablishListener(this);
        currentCall.setConnectListener(this);
        CallRegistry.getInstance().addCallListener(currentCall.getId(), this);
        currentCall.addStateListener(this);
      }

      // Runs while lock is still held, so the buttons always match the call just chosen, including
      // no call at all.
      updateControls(stateInteger, currentCall);
    }
  }

  @Override
  public void onIncomingCall(int stateFlag, int stateInteger, Call2 currentCall) {
    // The call passed in is not used; the choice is made again from the registry based on the
    // state alone.
    onCallListChanged(stateFlag, stateInteger, CallRegistry.getInstance());
  }

  @Override
  public void onAudioModeChanged(int oldAudioMode, boolean updatingAudioMode) {
    // Each audio callback updates the view only when a view is attached and the second flag is
    // true.
    if (getAttachedView() != null && updatingAudioMode) {
      ((InCallView) getAttachedView()).setAudioRouteState(oldAudioMode);
    }
  }

  @Override
  public void onMuteChanged(boolean audioMode, boolean updatingAudioMode) {
    if (getAttachedView() != null && updatingAudioMode) {
      ((InCallView) getAttachedView()).setSpeakerState(audioMode);
    }
  }

  @Override
  public void onInCallStateChanged(int newState, boolean wasInCallEnabled) {
    if (getAttachedView() != null && wasInCallEnabled) {
      ((InCallView) getAttachedView()).setRouteFlags(newState);
    }
  }

  @Override
  public void onStateChanged(int state) {
  }

  @Override
  public void onEstablished() {
    if (getAttachedView() != null) {
      ((InCallView) getAttachedView()).onEstablished();
    }
  }

  public Call2 getCurrentCall() {
    synchronized (lock) {
      return currentCall;
    }
  }

  @Override
  public void onConnected() {
    if (getAttachedView() != null) {
      ((InCallView) getAttachedView()).onConnected();
    }
  }

  @Override
  public void onCallChanged(Call2 call) {
    synchronized (lock) {
      // Only the current call is handled
      if (currentCall != call) return;
    }
    // When the current call reaches state 8, the view is marked inactive and the per-id registry
    // listener added in onCallListChanged is removed.
    if (call.getState() == 8 && getAttachedView() != null) {
      ((InCallView) getAttachedView()).setCallActive(false);
      CallRegistry.getInstance().removeCallListener(call.getId(), this);
    }
  }

  public void onSwitchChanged(boolean checked, CompoundButton compoundButton, Context context) {

  }

  public void onIdle() {

  }

  @Override
  public void onAnimationChanged(boolean speakerOn) {
    // Copies the field to a local, so the null check and the button update use the same call.
    Call2 currentCall = this.currentCall;
    if (currentCall != null) {
      // The flag is stored only while a call exists, and the buttons are rebuilt from it
      // immediately.
      this.speakerOn = speakerOn;
      updateCallButtons(currentCall);
    }
  }

  public void toggleAudioRoute(Context context) {
    int audioState;
    // When bit 2 of the in-call state is clear, the audio mode flips between 8 and 5: 8 becomes 5,
    // and any other mode, such as 3, becomes 8. When the bit is set, for example state 6 (6 & 2 =
    // 2), the view only receives the flags.
    if ((getAudioRoute() & 2) == 0) {
      if (getAudioRouteState() == 8) {
        audioState = 5;
      } else {
        audioState = 8;
      }
      AudioModeProvider.getInstance().onAudioStateChanged(context, audioState);
    } else {
      ((InCallView) getAttachedView()).setRouteFlags(getAudioRoute());
    }
  }

  public int getAudioRoute() {
    return AudioModeProvider.getInstance().getInCallState();
  }

  public int getAudioRouteState() {
    return AudioModeProvider.getInstance().getAudioMode();
  }

  public void openMainActivity(Context context) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public void setCallRouteFlag(Context context, boolean isChecked) {
    // Applies the current audio mode again with the new checked value.
    int flag = getAudioRouteState();
    AudioModeProvider.getInstance().applyAudioState(context, flag, isChecked, false);
  }

  public void onTransferClicked(Context context) {
    synchronized (lock) {

      // The branches are checked in order. First, a protocol that transfers by dialing opens the
      // main screen in dial mode.
      if (callManager.shouldTransferByDialing(currentCall.getAccount().getAccount().getProtocol())) {
        openMainScreen(ValnorelApp.getInstance(), context);
      } else if (canTransferSingleCall(currentCall, callManager)) {
        openMainScreen(ValnorelApp.getInstance(), context);
      } else if (!callManager.canTransferBetweenCalls(currentCall.getAccount().getAccount().getProtocol()) && !(isCallInList(currentCall, callManager) && callManager.getCalls().size() == 2)) {
        CallTransferDialog fragment = new CallTransferDialog(currentCall);

        fragment.getDialogParams().setTitle(context.getString(R.string.call_transfer_selection_title));
        fragment.show2(((AppCompatActivity) context).getSupportFragmentManager());
      } else {
        // Otherwise the current call is transferred to the other of the first two calls. For
        // example, if the current call is the first call, the target is the second call; if there
        // is no such call, nothing happens.
        Call2 theOtherCall = callManager.getFirstCall();
        if (currentCall == theOtherCall) {
          theOtherCall = callManager.getSecondCall();
        }
        if (theOtherCall == null) {
          return;
        }
        actionDispatcher.handle(new TransferCallCommand(currentCall, theOtherCall));
      }
    }
  }

  public void onMergeClicked() {
    CallList callList = CallList.getInstance();
    // When CallList is empty, the registry's mergeable calls start a new conference. Otherwise the
    // foreground call's entry in the list is merged with the background call.
    if (callList.isEmpty()) {
      Collection<Call2> calls = callManager.getCallsToMerge();
      callManager.setConference(CallList.getInstance());
      CallList.getInstance().mergeCalls(calls).start();
    } else {
      Call2 call1 = callManager.getForegroundCall();
      Call2 call2 = callManager.getBackgroundCall();
      try {
        callList.findByCall(call1).mergeWith(call2);
      } catch (ConferenceCallException e) {
      }
    }
  }

  public void setHold(boolean hold) {
    synchronized (lock) {
      // Does nothing without a call. resolveHoldable picks the object that actually receives hold
      // or unhold.
      if (currentCall == null) return;
      if (hold) {
        Call2.resolveHoldable(currentCall).hold();
      } else {
        Call2.resolveHoldable(currentCall).unhold();
      }
    }
  }

  public void setMuted(boolean audioMode) {
    ((InCallView) getAttachedView()).setMutedState(audioMode, true);
  }

  public void onRecordClicked() {
    synchronized (lock) {
      // Each click builds a new VideoCallActions around the current call.
      new VideoCallActions(currentCall).onCallStartedWithVideo();
    }
  }

  public void onStopRecordClicked() {
    synchronized (lock) {
      new VideoCallActions(currentCall).onCallEnded();
    }
  }

  public void toggleSaveContact() {
    synchronized (lock) {
      if (currentCall == null) return;
      // Call ids must parse as int, otherwise Integer.parseInt throws. Recording stops if it is
      // already running for this id and starts otherwise.
      if (CallRecordingController.isRecordingCall(Integer.parseInt(currentCall.getId()))) {
        currentCall.getMediaManager().stopRecord(true);
      } else {
        currentCall.getMediaManager().startRecord();
      }
    }
  }

  private void updateControls(int stateInteger, Call2 currentCall) {
    InCallView inCallView = (InCallView) getAttachedView();
    if (inCallView == null) return;
    boolean isInCallState = InCallPresenter2.isIncomingState(stateInteger);

    // The view is enabled only for a state accepted by isIncomingState and only when there is a
    // call. With no call, the method stops after disabling the view.
    inCallView.setEnabled(isInCallState && currentCall != null);
    if (currentCall == null) return;

    // The outgoing state (5) and the incoming state (2) show the reduced button set; every other
    // state gets the full capability-based set.
    if (stateInteger == 5) {
      hideCallButtons();
    } else if (stateInteger == 2) {
      hideCallButtons();
    } else {
      updateCallButtons(currentCall);
    }

    updateContactButton(currentCall);
  }

  /**
   * Leaves only buttons 0 and 1 enabled and turns the rest off, then refreshes the view once.
   */
  private void hideCallButtons() {
    InCallView inCallView = (InCallView) getAttachedView();
    inCallView.setButtonEnabled(0, true);
    inCallView.setButtonEnabled(4, false);
    inCallView.setButtonEnabled(3, false);
    inCallView.setButtonEnabled(1, true);
    inCallView.setButtonEnabled(8, false);
    inCallView.setButtonEnabled(14, false);
    inCallView.setButtonEnabled(5, false);
    inCallView.setButtonEnabled(7, false);
    inCallView.setButtonEnabled(6, false);
    inCallView.setButtonEnabled(10, false);
    inCallView.setButtonEnabled(2, false);
    inCallView.setButtonEnabled(9, false);
    inCallView.setButtonEnabled(12, false);
    inCallView.setButtonEnabled(13, false);
    inCallView.refreshButtons();
  }

  private void updateCallButtons(Call2 currentCall) {
    InCallView inCallView = (InCallView) getAttachedView();
    boolean isInConference = currentCall.isInConference();
    // State 6 disables the hold, record, pause and both speaker buttons below.
    boolean isPausable = currentCall.getState() == 6;
    boolean isHoldAvailable;

    if (isInConference) {
      ConferenceCall conferenceCall = CallList.getInstance().getConference();
      // In a conference the hold indicator follows the conference, and is false when no conference
      // exists.
      isHoldAvailable = conferenceCall != null ? conferenceCall.isOnHold() : false;
    } else {
      isHoldAvailable = currentCall.isOnHold();
    }

    // Transfer is offered only when hold is not. For example, a call with capability 8 that is not
    // in state 6 shows hold and hides transfer.
    boolean isHoldEnabled = (currentCall.can(8) && !isPausable);
    boolean isTransferEnabled = !isHoldEnabled && (currentCall.can(2) && currentCall.can(1));

    boolean isAECEnabled = currentCall.can(256) && new ActiveCallState().isEnabled();
    // Add-call requires everything AEC requires (capability 256 and ActiveCallState enabled), plus
    // capability 4096, no conference and an unmuted call.
    boolean isAddCallEnabled = currentCall.can(4096) && isAECEnabled && !isInConference && !currentCall.isMuted();
    // Recording requires capability 4, a SIP account, permission from the registry, no conference,
    // a state other than 6 and ActiveCallState enabled.
    boolean isRecordEnabled = currentCall.can(4) && !isInConference && currentCall.getAccount() != null && currentCall.getAccount().getAccount().getProtocol().equals(Protocol.PROTO_SIP) && callManager.isRecordingAllowed() && !isPausable && new ActiveCallState().isEnabled();

    AccountUser account = currentCall.getAccount();
    // Pause and speaker-off need speakerOn to be false, while speaker-on needs it to be true. So
    // at most one of the two sides is shown.
    boolean isPauseEnabled = !speakerOn && currentCall.can(64) && currentCall.can(128) && !isInConference && !isPausable && account != null && account.getAccount().getProtocol().equals(Protocol.PROTO_SIP);
    boolean isSpeakerOnEnabled = speakerOn && !isPausable;
    boolean isSwitchCameraEnabled = currentCall.can(32);
    boolean isAudioRoutingEnabled = currentCall.can(2048);
    boolean isEndEnabled = currentCall.can(1024);
    boolean isSpeakerOffEnabled = !speakerOn && !isPausable;

    inCallView.setButtonEnabled(0, true);
    inCallView.setButtonEnabled(4, isHoldEnabled);
    inCallView.setButtonEnabled(3, isTransferEnabled);
    inCallView.setHoldState(isHoldAvailable);

    inCallView.setButtonEnabled(1, isSwitchCameraEnabled);
    inCallView.setButtonEnabled(8, isAECEnabled);
    inCallView.setButtonEnabled(14, isAddCallEnabled);
    inCallView.setButtonEnabled(5, isPauseEnabled);

    inCallView.setButtonEnabled(7, isSpeakerOnEnabled);
    // Buttons 6 and 10 are always off in this view.
    inCallView.setButtonEnabled(6, false);
    inCallView.setButtonEnabled(10, false);

    inCallView.setButtonEnabled(2, isSpeakerOffEnabled);
    inCallView.setButtonEnabled(9, isRecordEnabled);
    inCallView.setButtonEnabled(12, isAudioRoutingEnabled);
    inCallView.setButtonEnabled(13, isEndEnabled);

    // Refreshes once, after every button flag has been set.
    inCallView.refreshButtons();
  }

  private void updateContactButton(Call2 currentCall) {
    if (currentCall == null) return;
    if (getAttachedView() == null) return;
    // The saved flag shows whether recording is active for this call's id, which must parse as
    // int.
    if (CallRecordingController.isRecordingCall(Integer.parseInt(currentCall.getId()))) {
      ((InCallView) getAttachedView()).setContactSaved(true);
    } else {
      ((InCallView) getAttachedView()).setContactSaved(false);
    }

  }

  @Override
  public void onMuted() {
    // Refreshes the saved flag from the recording state when the call reports being muted.
    updateContactButton(currentCall);
  }

  private boolean canTransferSingleCall(Call2 currentCall, CallRegistry callManager) {
    // True only when the registry holds exactly one call and isSameCall matches it to the current
    // call.
    return (callManager.getCalls().size() == 1 && Call2.isSameCall(currentCall, callManager.getFirstCall()));
  }

  private void openMainScreen(ValnorelApp application, Context context) {
    // Sets dial mode 2 on the app's event dispatcher before opening the main screen.
    // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity.
    application.getEventDispatcher().dialMode = 2;

    Intent intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private boolean isCallInList(Call2 call, CallRegistry callManager) {
    return callManager.getCalls().contains(call);
  }

  /**
   * The screen this presenter drives. The setButtonEnabled ids are the integer keys used by
   * hideCallButtons and updateCallButtons, and refreshButtons is called after a batch of changes.
   */
  public interface InCallView extends CallView {

    void setEnabled(boolean enabled);

    void onCallsChanged();

    void setAudioRouteState(int audioMode);

    void setSpeakerState(boolean audioMode);

    void setMutedState(boolean audioMode, boolean setState);

    void setRouteFlags(int i);

    Context getContext();

    void setHoldState(boolean isHoldAvailable);

    void onConnected();

    void onEstablished();

    void setButtonEnabled(int id_res, boolean enabled);

    void refreshButtons();

    void setContactSaved(boolean b);

    void setCallActive(boolean b);
  }
}
