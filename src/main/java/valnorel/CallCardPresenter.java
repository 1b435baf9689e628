/*
 * Drives an in-call card view from call events: whenever the call list, the incoming-call state or
 * a tracked call changes, it picks a primary and a secondary call from the CallRegistry and pushes
 * names, icons, states and button flags to the attached CallCardView. Contact details come from
 * ContactCache through a weakly held callback. When the shown text is only the number, a call-log
 * lookup is started and its result is posted back on the main looper. A one-second PeriodicRunner
 * refreshes the duration while the primary call counts as active. Dialogs raised while the
 * activity is not visible wait in pendingDialog until onResume.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.we.kall.R;
import com.valnorel.android.incallui.InCallActivity;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * Every listener callback either feeds onCallListChanged or updates one part of the view directly.
 * Most helpers return early when no view is attached.
 */
class CallCardPresenter extends Presenter<CallCardPresenter.CallCardView>
        implements CallLogIntegrator.ContactQueryListener,
        Call2.OnDisconnectListener, Call2.OnMuteListener,
        Call2.OnAnswerListener, Call2.OnTransferListener,
        Call2.OnHangupListener, CallTransfer.CallTransferListener,
        InCallPresenter2.FullscreenListener, InCallPresenter2.CallListChangeListener,
        InCallPresenter2.IncomingCallListener, InCallPresenter2.FullscreenAnimationListener,
        CallRegistry.CallListListener {

    private Call2 primaryCall;
    /**
     * Both stored states start at 1, which hasStateChanged treats as "no call before". They are
     * only overwritten when a call is present, so after a call goes away the last seen state
     * stays.
     */
    private int primaryState = 1;
    private Call2 secondaryCall;
    private int secondaryState = 1;
    private ContactCache.ContactEntry primaryContactInfo;
    private ContactCache.ContactEntry secondaryContactInfo;
    private boolean primaryIsConference;
    private boolean heldCallListVisible;
    private CallCardView view;
    /**
     * Last value sent to setVideoUpgradeState, so the view is only called when the value flips.
     */
    private boolean videoUpgradeShown = false;
    /**
     * Call for which the video upgrade dialog was last raised, so it is raised once per call. It
     * is cleared when that call reaches state 8 or when onStateChanged reports state 0.
     */
    private Call2 videoUpgradeCall;
    /**
     * Set by swapCalls and cleared at the end of each onCallListChanged. While set, the held list
     * stays hidden if no conference is managed.
     */
    private boolean holdPending;
    private Context context;
    /**
     * Dialog created while the activity was not visible; onResume shows it once and clears it.
     */
    private DialogController pendingDialog;
  /**
   * Transfer dialog recorded by onCallChanged for dismissal in the next onResume.
   */
  private GenericDialogFragment pendingTransferDialog;

    /**
     * Started with a 1000 ms period by onCallListChanged while a call is active; updateCallTimer
     * stops it itself once there is no view or no accepted active call.
     */
    private PeriodicRunner callDurationTimer = new PeriodicRunner(new Runnable() {
        @Override
        public void run() {
            updateCallTimer();
        }
    });


    /* package */ void initialize(Context context, Call2 call) {
        // Context is required here because later helpers cast it to AppCompatActivity or
        // InCallActivity and use it for resources, handlers and system services.
        this.context = Preconditions2.checkNotNull(context);

        if (call != null) {
            primaryCall = call;
            // The given call gets the same listener set that onCallListChanged installs on each
            // new primary, so events arrive before the first list change.
            primaryCall.setDisconnectListener(this);
            primaryCall.setAnswerListener(this);
            primaryCall.setTransferListener(this);
            primaryCall.setHangupListener(this);
            primaryCall.addStateListener(this);
            CallRegistry.getInstance().addCallListener(call.getId(), this);
            // Calls that are part of a conference get no contact lookup; the primary contact info
            // is cleared instead.
            if (!call.isInConference()) {
                lookupContactInfo(call, true);
            } else {
                setContactInfo(null, true);
            }
        }

      // Runs the selection once with old state 1 and the presenter's current state. If no view is
      // attached yet, onCallListChanged returns at once.
      onCallListChanged(1, InCallPresenter2.getPresenter().getCallState(), CallRegistry.getInstance());
        CallRegistry.getInstance().addListener(this);
    }

    @Override
    public void attach(CallCardView view) {
        super.attach(view);
        // Refreshes the primary info only when contact data already arrived before the view
        // attached.
        if (primaryContactInfo != null) {
            updatePrimaryCallInfo();
        }

        InCallPresenter2.getPresenter().addCallListListener(this);
        InCallPresenter2.getPresenter().addIncomingCallListener(this);
        InCallPresenter2.getPresenter().addFullscreenListener(this);
        InCallPresenter2.getPresenter().addAnimationListener(this);
        // A swap started before this attach must not suppress the held list.
        holdPending = false;
    }

    @Override
    public void onViewDetached(CallCardView view) {
        super.onViewDetached(view);
        InCallPresenter2.getPresenter().removeCallListListener(this);
        InCallPresenter2.getPresenter().removeIncomingCallListener(this);
        InCallPresenter2.getPresenter().removeFullscreenListener(this);
        InCallPresenter2.getPresenter().removeAnimationListener(this);
        CallRegistry.getInstance().removeListener(this);
        // The per-call listener is removed while primaryCall is still known, because the reference
        // is cleared just below.
        if (primaryCall != null) {
            CallRegistry.getInstance().removeCallListener(primaryCall.getId(), this);
        }
        primaryCall = null;
        primaryContactInfo = null;
        secondaryContactInfo = null;
        holdPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown against the activity's fragment manager now that it is resumed, then
        // dropped so it is shown only once.
        if (pendingDialog != null) {
        pendingDialog.show2(((AppCompatActivity) context).getSupportFragmentManager());
            pendingDialog = null;
        }

        if (pendingTransferDialog != null) {
          // Close dialog
          pendingTransferDialog.dismiss();
          pendingTransferDialog = null;
        }
    }

    @Override
    public void onCallChanged(Call2 call) {

      // State 8 on the call that raised the video upgrade dialog closes that dialog, found by its
      // fragment tag, and allows a new one later.
      if (call.getState() == 8) {
        if (videoUpgradeCall != null && videoUpgradeCall.getId().equals(call.getId())) {
          // Dismiss the pending video upgrade dialog.
          GenericDialogFragment dialog =
              (GenericDialogFragment) ((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag("VideoUpgradeRequestDialogController");
          if (dialog != null) {
            dialog.dismiss();
          }

          videoUpgradeCall = null;
        }
      }

      CallTransfer callTransfer = call.getConferenceCall();
      // When the call's transfer object reaches state 3, any queued dialog is discarded. An
      // existing transfer dialog is dismissed now if the activity is visible; otherwise it is kept
      // and dismissed in onResume. If none exists, null is stored and nothing is dismissed.
      if (callTransfer != null && callTransfer.getState() == 3) {
        InCallActivity activity = (InCallActivity) context;
        GenericDialogFragment existingDialog =
            (GenericDialogFragment) activity.getSupportFragmentManager().
                findFragmentByTag("CallTransferRequestDialogFragment");
        pendingDialog = null;
        if (existingDialog == null || !activity.isVisible()) {
          pendingTransferDialog = existingDialog;
        } else {
          existingDialog.dismiss();
        }
      }
    }

    @Override
    public void onStateChanged(int state) {
        // State events are ignored when there is no primary call.
        if(primaryCall == null) return;
        
        int callstate = primaryCall.getState();
        // Passes the primary call's own state and the reported state. For example, primary state 2
        // with reported state 1 turns the upgrade button on.
        updateVideoState(callstate, state);
        // The primary buttons are visible unless the reported state is 3, and they are always
        // enabled here.
        getAttachedView().setPrimaryButtons((state != 3), true);
        
        updateUi();
        
        // State 0 forgets the video upgrade call, so canShowVideoUpgrade may raise the dialog
        // again for the same call.
        if(state == 0) {
            videoUpgradeCall = null;
        }
    }

  @Override
  public void onFullscreenChanged(boolean fullscreen) {
    CallCardView view = getAttachedView();
    if (view == null) {
      return;
    }
    // The card and swap are hidden in fullscreen. Swap is touched only when there is a second
    // call.
    view.setCardVisible(!fullscreen);
    if (secondaryCall != null) {
      view.setSwapVisible(!fullscreen);
    }
  }

    /** {@inheritDoc} */
    @Override
    public void onIncomingCall(int oldState, int newState, Call2 call) {
      // Incoming calls reuse the full list-change path with the registry singleton.
      onCallListChanged(oldState, newState, CallRegistry.getInstance());
    }

    @Override
    public void onCallListChanged(int oldState, int newState, CallRegistry callRegistry) {
        // Without a view nothing is selected or stored, so the fields keep their old calls until a
        // view is attached.
        CallCardView callCardView = getAttachedView();
        if (callCardView == null) {
            return;
        }

        Call2 primaryCall2 = null;
        Call2 secondaryCall2 = null;
        // The new presenter state decides the selection. State 2 shows only the active call and no
        // secondary. States 4 and 5 prefer the foreground call and fall back to the background
        // call. State 3 uses the full priority order and excludes the primary when picking the
        // secondary. Any other state leaves both null.
        if (newState == 2) {
            primaryCall2 = callRegistry.getActiveCall();
        } else if (newState == 4
                || newState == 5) {
            primaryCall2 = callRegistry.getForegroundCall();
            if (primaryCall2 == null) {
                primaryCall2 = callRegistry.getBackgroundCall();
            }
            if (isSecondaryCallVisible(callRegistry, primaryCall2)) {
                secondaryCall2 = selectCallForDisplay(callRegistry, null, true);
            }
        } else if (newState == 3) {
            primaryCall2 = selectCallForDisplay(callRegistry, null, false);
            if (isSecondaryCallVisible(callRegistry, primaryCall2)) {
                secondaryCall2 = selectCallForDisplay(callRegistry, primaryCall2, true);
            }
        }

        // A call counts as changed unless it is the same call with the same number and the same
        // state as last stored. For example, the same call moving from state 3 to 2 makes
        // hasStateChanged true, so primaryChanged is true.
        boolean primaryChanged = !(Call2.isSameCall(primaryCall, primaryCall2) &&

    	        (Call2.isSameNumber(primaryCall, primaryCall2)) && !hasStateChanged(primaryCall2, primaryState));

        boolean secondaryChanged = !(Call2.isSameCall(secondaryCall, secondaryCall2) &&
                Call2.isSameNumber(secondaryCall, secondaryCall2) && !hasStateChanged(secondaryCall2, secondaryState));

        secondaryCall = secondaryCall2;
        if (null != secondaryCall) {
            secondaryState = secondaryCall.getState();
        }
        // The old primary is kept so that its per-call listener can be moved or removed below.
        final Call2 previousPrimary = primaryCall;
        primaryCall = primaryCall2;
        if(primaryCall != null) {
            primaryState = primaryCall.getState();
        }

        // On a new primary the per-call listener moves to it, and contact info is reset to a fresh
        // cache entry and shown before the asynchronous lookup refines it. The internal state is
        // reset to 0, so canShowVideoUpgrade below is false in this same pass. The audio route and
        // security icons are then refreshed through onDisconnected and onMuted.
        if (primaryCall != null && primaryChanged) {
            if (previousPrimary != null) {
                CallRegistry.getInstance().removeCallListener(previousPrimary.getId(), this);
            }
            CallRegistry.getInstance().addCallListener(primaryCall.getId(), this);
            primaryContactInfo = ContactCache.createEntry(context, primaryCall);

            updatePrimaryCallInfo();
            maybeLookupContact(primaryCall, true);
            primaryCall.setInternalState(0);

            onMuted();
            onDisconnected();
        }

        // When no primary remains, only the unregistering is needed; the view is blanked further
        // down.
        if (previousPrimary != null && primaryCall == null) {
            CallRegistry.getInstance().removeCallListener(previousPrimary.getId(), this);
        }

        // A missing secondary clears its contact info. A changed one gets a fresh cache entry, a
        // lookup and internal state 0.
        if(null == secondaryCall) {
            secondaryContactInfo = null;
            updateSecondaryUi();
        } else if(secondaryChanged) {
            secondaryContactInfo = ContactCache.createEntry(context, secondaryCall);
            updateSecondaryUi();
            maybeLookupContact(secondaryCall, false);
            secondaryCall.setInternalState(0);
        }

        // The timer runs only while isCallActive holds; otherwise the duration is hidden right
        // away instead of waiting for the next tick.
        if (isCallActive()) {
            callDurationTimer.startPeriodic(1000L);
        } else {
            callDurationTimer.stop();
            callCardView.setCallDuration(false, 0);
        }

        // With no primary, state 1 feeds isStateDisplayable and the view gets a blank call state.
        int primaryCallState = 1;
        if (primaryCall != null) {
            primaryCallState = primaryCall.getState();
            updateUi();
            // The listener set is installed on the primary on every pass, not only when it
            // changed.
            primaryCall.setDisconnectListener(this);
            primaryCall.setAnswerListener(this);
            primaryCall.setTransferListener(this);
            primaryCall.setHangupListener(this);
            primaryCall.addStateListener(this);
        } else {
            ((CallCardView) getAttachedView()).setCallState(1,false, false,
                    0, new ErrorInfo(0), null, false, false, false, null);
        }

        // The order matters: updateConferenceState sets primaryIsConference and updateHeldCallList
        // sets heldCallListVisible, and updateHeldListState reads both. holdPending is cleared
        // only after the held list was computed with it.
        updateConferenceState();
        updateHeldCallList();
        updateHeldListState();
        holdPending = false;

        ((CallCardView) getAttachedView()).setPrimaryButtons(isStateDisplayable(primaryCall, primaryCallState),
                primaryCallState != 3);

        // Accessibility announcement and the video upgrade check run last, after the view has the
        // final state.
        announceAccessibility(oldState, newState);
        if (canShowVideoUpgrade()) {
            showVideoUpgradeDialog();
        }
    }

  @Override
  public void onTransferCall(Call2 call2) {
    // Only when the call's transfer object is in state 1 is the CallEndedDialog shown, or queued
    // if the activity is hidden.
    if (call2.getConferenceCall().getState() == 1) {
      showCallDialog(call2);
    }
  }

  @Override
    public void onDisconnected() {
        CallCardView callCardView = getAttachedView();
        if(callCardView == null) {
            return;
        }
        // Refreshes the audio route icon from the audio channel's info and reads primaryCall
        // without a null check. onCallListChanged calls this only after setting a non-null
        // primary.
        ChannelHolder channel = primaryCall.getCallTimes();
       CallInfo callInfo = channel.getChannel(ChannelType.E_CHANNEL_AUDIO);
       callCardView.setAudioRouteIcon(NetQualityIcons.getInstance().getNetQualityIcon(context, callInfo.getAudioRouteIconType()));
    }

    @Override
    public void onMuted() {
      CallCardView callCardView = getAttachedView();
        if ( callCardView == null ) {
            return;
        }
      // Reads the audio channel's security level; SecurityIconProvider returns a drawable cached
      // per level.
      CallInfo callInfo =
          primaryCall.getCallTimes().getChannel(ChannelType.E_CHANNEL_AUDIO);
      callCardView.setSecurityIcon(SecurityIconProvider.getInstance().getIcon(context, callInfo.getSecurityLevel()));
    }

  @Override
  public void onTransferred() {
    // Shows the message dialog under a fixed fragment tag whenever this callback fires.
    final BaseDialogController dialog = new BaseDialogController("ZrtpNegotiationFailedFragment");
    dialog.getDialogParams().setMessage(
        context.getString(R.string.zrtp_negotiation_failed));
    dialog.show2(((AppCompatActivity)context).getSupportFragmentManager());
  }

  @Override
    public void onHungUp() {
      if (primaryCall == null) {
          return;
      }
      // Without channel data nothing can be checked; the miss is logged only while SipStatus
      // reports SIP available.
      ChannelHolder times = primaryCall.getCallTimes();
      if(times == null) {
          if(SipStatus.isSipAvailable()) {
              DebugLog.log("CallCardPresenter", "primary call ChannelHolder is null");
          }
          return;
      }

        CallInfo callInfo = times.getChannel(ChannelType.E_CHANNEL_AUDIO);

        // When the audio channel still needs confirmation, a confirm dialog carrying the channel's
        // SAS code is shown for the primary call.
        if (callInfo.needsZrtpConfirm()) {
          final DialogController dialog =
              new ZrtpConfirmDialogController(primaryCall, context, callInfo.getZrtpSasCode());
          dialog.show2(((AppCompatActivity)context).getSupportFragmentManager());
        }
    }

    @Override
    public void onAnswered() {
        CallCardView cardView = getAttachedView();
        if (cardView == null) {
            return;
        }
        // The recording flag is keyed by the call id parsed as an integer; Integer.valueOf throws
        // NumberFormatException for a non-numeric id.
        boolean recCall = CallRecordingController.isRecordingCall(Integer.valueOf(primaryCall.getId()));
        cardView.setRecordingVisible(recCall);
    }

    void swapCalls() {
        // Swapping needs both calls. The primary is held and the secondary resumed through their
        // holdable forms, and holdPending hides the held list on the next list change while no
        // conference is managed.
        if (secondaryCall == null || primaryCall == null) return;

        Call2.resolveHoldable(primaryCall).hold();
        Call2.resolveHoldable(secondaryCall).unhold();
        
        holdPending = true;
    }

    void endPrimaryCall() {
        if(primaryCall == null) {
            return;
        }
        // The holdable form of the primary is the one disconnected, as in swapCalls.
        Call2.resolveHoldable(primaryCall).disconnect();
    }

    private boolean canShowVideoUpgrade() {
        if (primaryCall == null) {
            return false;
        }
        int state = primaryCall.getState();

        // The dialog may be raised only for internal state 3 while the call state is 2 or 6.
        return (primaryCall.getInternalState() == 3 && (state == 2 || state == 6));
    }

    private void updateCallTimer() {
        CallCardView cardView = getAttachedView();
        // With no view the timer stops itself; onCallListChanged starts it again later.
        if (cardView == null) {
            callDurationTimer.stop();
            return;
        }

        if(!isCallActive()) {
            cardView.setCallDuration(false, 0);
            callDurationTimer.stop();
            return;
        }

        // Duration is shown only while isAccepted() reports true.
        if (!primaryCall.isAccepted()) {
            cardView.setCallDuration(false, 0);
            callDurationTimer.stop();
            return;
        }

        // Elapsed time is wall-clock now minus the call timer's start. For example, a start 65000
        // ms ago shows 65000 ms.
        long callStartTime = primaryCall.getCallTimer().getTime();
        cardView.setCallDuration(true, System.currentTimeMillis() - callStartTime);
    }

    private boolean isCallActive() {
        // A held or muted primary counts as active whatever its state; otherwise only states 2 and
        // 9 do.
        return primaryCall != null &&
                (primaryCall.getState() == 2 || primaryCall.getState() == 9
                        || primaryCall.isOnHold() || primaryCall.isMuted());
    }

    private void updatePrimaryCallInfo() {
        // The view is also kept in the field, which setDisplayName uses when the posted call-log
        // name arrives.
        view = getAttachedView();
        if (view == null) return;

        if (primaryCall == null) {
            view.setPrimaryCallInfo(null, null, false, null, null, false, null);
            return;
        }

        if (primaryCall.isInConference()) {
            view.setPrimaryCallInfo(null, getConferenceTitle(), false, null, getConferenceIcon(), false, null);
            return;
        }

        if (primaryContactInfo != null) {
            // With an empty contact name the number becomes the main text and the secondary number
            // text is "". If that number equals the call's display name, a call-log lookup is
            // started to find a better name. For example, name "", number "555" and display name
            // "555" triggers the lookup.
            final String nameOrNumber = nameOrNumber(primaryContactInfo);
            final String numberDisplay = numberIfNamed(primaryContactInfo);
          boolean isRec = CallRecordingController.isRecordingCall(Integer.valueOf(primaryCall.getId()));
          String displayName = primaryCall.getDisplayName();
          boolean numberIsDisplayed =
              nameOrNumber != null && nameOrNumber.equals(primaryContactInfo.number);
          if (numberIsDisplayed && nameOrNumber.equals(displayName)) {
              lookupNumber(primaryCall.getNumber());
          }
            view.setPrimaryCallInfo(numberDisplay, nameOrNumber, numberIsDisplayed,
                    primaryContactInfo.label, primaryContactInfo.photo, isRec, displayName);
        }
        else {
            view.setPrimaryCallInfo(null, null, false, null, null, false, null);
        }
    }

    /**
     * Queries if a number is in the call log so that the name
     * if available can be displayed instead.
     */
    private void lookupNumber(String nameOrNumber) {
      // A new integrator is created per lookup with this presenter as listener; the result arrives
      // in onCursorLoaded.
      CallLogIntegrator callLogIntegrator = new CallLogIntegrator(context, this);
      callLogIntegrator.lookup(nameOrNumber);
    }

  @Override
  public boolean onCursorLoaded(Cursor cursor) {
    // Rows are read from a copy, and the loader's cursor is closed at once. The first row whose
    // column 15 is non-null and differs from column 1 supplies the display name; if no row
    // matches, nothing is posted. The method always returns false.
    Cursor cursorCopy = CursorUtils.copyCursor(cursor);
    CursorUtils.closeCursorSafely(cursor);

    String displayName = null;
    while (cursorCopy.moveToNext()) {
      displayName = cursorCopy.getString(15);
      if (displayName != null && !displayName.equals(cursorCopy.getString(1))) {
        postDisplayName(displayName);
        break;
      }
    }

    CursorUtils.closeCursorSafely(cursorCopy);
    return false;
  }

  @Override
  public void onCursorReset(Cursor cursor) {
  }

  private void postDisplayName(final String displayName) {
    // Posting to the main looper makes setDisplayName run on the main thread whatever thread
    // delivered the cursor.
    Handler mainHandler = new Handler(context.getMainLooper());

    Runnable myRunnable = new Runnable() {
      @Override
      public void run() {
        setDisplayName(displayName);
      }
    };
    mainHandler.post(myRunnable);
  }

  private void setDisplayName(String displayName) {
    if (null != primaryCall) {
      // The name is stored on the call, so later updatePrimaryCallInfo passes compare against it,
      // and is shown on the last view cached by updatePrimaryCallInfo.
      primaryCall.setDisplayName(displayName);
    }
    if (null != view) {
      view.setPrimaryName(displayName, false);
    }
  }

    private String getConferenceTitle() {
        return context.getResources().getString(R.string.card_title_conf_call);
    }

    private Drawable getConferenceIcon() {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.img_conference);

        // setAutoMirrored needs API 19; it flips the icon in right-to-left layouts.
        if (drawable != null && SdkVersion.isApi19OrLater()) {
            drawable.setAutoMirrored(true);
        }
        return drawable;
    }

    private void updateVideoState(int primaryCallState, int secondaryCallState) {
      CallCardView callCardView = getAttachedView();

        // The upgrade button shows only when the reported state is 1 and the primary state is 2;
        // the view is told only on a change.
        boolean showUpgradeButton = secondaryCallState == 1
                && primaryCallState == 2;

        if (showUpgradeButton != videoUpgradeShown) {
            callCardView.setVideoUpgradeState(showUpgradeButton);
            videoUpgradeShown = showUpgradeButton;
        }
    }

    private void updateUi() {
        CallCardView callCardView = getAttachedView();
        if (callCardView == null) {
            return;
        }

        if (primaryCall == null) {
            return;
        }
        String accountName = getPrimaryAccountName();
        // The transfer object is passed only when hasConferenceCall reports one, otherwise null.
        callCardView.setCallState(primaryCall.getState(),
                primaryCall.isMuted(),
                primaryCall.isOnHold(),
                primaryCall.getInternalState(), primaryCall.getDisconnectCause(), accountName,
                primaryCall.isDisconnected(), primaryCall.isInConference(), primaryCall.hasConferenceCall(),
                primaryCall.hasConferenceCall() ? primaryCall.getConferenceCall() : null);
    }

    private String getPrimaryAccountName() {
        AccountUser account = primaryCall.getAccount();
        // An account-less call yields "" rather than null for the account label.
        String accountName = "";
        if (account != null) {
            accountName = account.getAccountName();
        }

        return accountName;
    }

    private void setContactInfo(String callId, ContactCache.ContactEntry contactInfo, boolean isPrimary) {
      // Results for a call that is no longer the primary or secondary, matched by id, are dropped.
      // The thumbnail query still runs for any entry with a thumbnail URI.
      boolean shouldSetContactInfo = (isPrimary && (primaryCall != null && TextUtils.equals(callId, primaryCall.getId())))
                || (!isPrimary && (secondaryCall != null && TextUtils.equals(callId, secondaryCall.getId())));

      if (shouldSetContactInfo) {
        setContactInfo(contactInfo, isPrimary);
      }

      if (contactInfo.thumbnailUri != null) {
        ContactQuery.query(context, contactInfo.thumbnailUri);
      }
    }
    
    private void setContactInfo(ContactCache.ContactEntry contactInfo, boolean isPrimary) {
        if (isPrimary) {
            primaryContactInfo = contactInfo;
            updatePrimaryCallInfo();
        } else {
            secondaryContactInfo = contactInfo;
            updateSecondaryUi();
        }
    }

    private void updateSecondaryUi() {
        CallCardView callCardView = getAttachedView();

        if (callCardView == null) {
            return;
        }

        if (secondaryCall == null) {
            callCardView.setSecondaryCallInfo(false, null, false, null, false, false, null);
            return;
        }
        
        // A conference secondary shows the conference title. Without contact info the secondary
        // row is hidden, the same as having no secondary call.
        if (secondaryCall.isInConference()) {
            callCardView.setSecondaryCallInfo(true, getConferenceTitle(), false, null, true,
                    secondaryCall.isDisconnected(), null);
        }  else if (secondaryContactInfo != null) {
            final String nameOrNumber = nameOrNumber(secondaryContactInfo);
            final boolean numberIsLabel = nameOrNumber != null &&
                    nameOrNumber.equals(secondaryContactInfo.number);
          String displayName = secondaryCall.getDisplayName();
          callCardView.setSecondaryCallInfo(true, nameOrNumber, numberIsLabel,
                  secondaryContactInfo.label, false /* isConference */,
                  secondaryCall.isDisconnected(), displayName);
        }
        else {
            callCardView.setSecondaryCallInfo(false, null, false, null, false, false, null);
        }
    }

    private static String nameOrNumber(ContactCache.ContactEntry contact) {
        // An empty or null name falls back to the number.
        return (TextUtils.isEmpty(contact.name) ? contact.number : contact.name);
    }
    
    private static String numberIfNamed(ContactCache.ContactEntry contact) {
        // The number is returned as separate text only when a name is present; otherwise "", since
        // the number is already the main text.
        return (TextUtils.isEmpty(contact.name) ? "" : contact.number);
    }
    
    private void onDisplayNameResolved(String callId, ContactCache.ContactEntry contact) {
      if (getAttachedView() == null) {
        return;
      }

      // A loaded photo is used as the conference icon, and only when it belongs to the current
      // primary call.
      if (contact.photo != null) {
        if (primaryCall != null && callId.equals(primaryCall.getId())) {
          getAttachedView().setConferenceIcon(contact.photo);
        }
      }
    }

    /* Check if Secondary call should be visible or not */
    private boolean isSecondaryCallVisible(CallRegistry callRegistry, Call2 primaryCall) {
        boolean isConferenceCall = (null != primaryCall && primaryCall.isInConference());
        boolean singleCall = callRegistry.getCalls().size() == 1;
        // Visible when the registry holds more than one call, or when a held conference is not
        // itself the primary.
        return !singleCall || (isConferenceOnHold() && !isConferenceCall);
    }

    private boolean isConferenceOnHold() {
        boolean isConferenceOnHold = false;

        // The held state comes from the conference managed by the CallList singleton; with no
        // conference it is false.
        ConferenceCall conferenceCall = CallList.getInstance().getConference();

        if(conferenceCall != null) {
            isConferenceOnHold = conferenceCall.isOnHold();
        }

        return isConferenceOnHold;
    }
    
    private Call2 selectCallForDisplay(CallRegistry callRegistry, Call2 exclude, boolean isSecondaryCall) {
        // Priority order: outgoing, ringing, dialing; then, for the primary only, background and
        // conference candidate; then connected. A candidate equal to exclude is skipped, but the
        // final getFirstCall result is returned unchecked.
        Call2 call = callRegistry.getOutgoingCall();

        if (call != null && call != exclude) {
            return call;
        }

        call = callRegistry.getRingingCall();

        if (call != null && call != exclude) {
            return call;
        }

        call = callRegistry.getDialingCall();

        if(call != null && call != exclude) {
            return call;
        }

        if(!isSecondaryCall) {
            call = callRegistry.getBackgroundCall();

            if (call != null && call != exclude) {
                return call;
            }

            call = callRegistry.getConferenceCandidate();

            if (call != null && call != exclude) {
                return call;
            }
        }
        
        call = callRegistry.getConnectedCall();

        if (call != null && call != exclude) {
            return call;
        }

        return callRegistry.getFirstCall();
    }

    private void maybeLookupContact(Call2 call, boolean isPrimary) {
        if ((null != call) && !call.isInConference()) {
            lookupContactInfo(call, isPrimary);
        }
    }
 
    private static boolean hasStateChanged(Call2 call, int previousState) {
        // With no call and a stored 1 there is no change. For example, a null call after stored
        // state 2 gives true, and a call now in state 2 after stored 2 gives false.
        return (call != null || previousState != 1) && (call == null || call.getState() != previousState);
    }

	private void lookupContactInfo(Call2 call, boolean isPrimary) {
      ContactCache cache = ContactCache.getInstance(this.context);
      // The callback holds the presenter weakly, so a pending cache lookup does not keep it
      // reachable; results after collection are dropped.
      ContactCache.ContactListener listener = new ContactLookupCallback(this, isPrimary);

      cache.loadContact(call, listener);
    }

    private void updateConferenceState() {
        // Stores the flag that updateHeldListState combines with heldCallListVisible.
        primaryIsConference = isPrimaryConference();
        if (getAttachedView() != null) {
            getAttachedView().setConferenceVisible(primaryIsConference);
        }
    }

    private void updateHeldListState() {
        if (getAttachedView() != null) {
            // The held list is enabled only when the primary is a conference and the list is
            // visible.
            getAttachedView().setHeldListEnabled(primaryIsConference && heldCallListVisible);
        }
    }

    private boolean isPrimaryConference() {
        return primaryCall != null && primaryCall.isInConference();
    }

    private void updateHeldCallList() {
        heldCallListVisible = shouldShowHeldCallList();
        // Dereferences the view without a check; the only caller runs after onCallListChanged has
        // confirmed a view.
        getAttachedView().setHeldListVisible(heldCallListVisible);
    }

    private boolean shouldShowHeldCallList() {

        CallRegistry callRegistry = CallRegistry.getInstance();

        int countBackgroundCalls = 0;
        Collection<Call2> calls = callRegistry.getCalls();
        CallList conferenceList = CallList.getInstance();
        // Every registry call is offered to the CallList conference; calls rejected with
        // ConferenceCallException are counted as background calls.
        for (Call2 call : calls) {
            try {
                conferenceList.addCall(call);
            } catch (ConferenceCallException e) {
                countBackgroundCalls++;
            }
        }

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallCardPresenter", DebugLog.format("shouldShowHeldCallList conferenceList.isEmpty()=%s",
                    conferenceList.isEmpty()));
        }

        // No conference is being managed yet
        if (conferenceList.isEmpty()) {
            // With no managed conference, the list needs more than one rejected call and no swap
            // in progress.
            return countBackgroundCalls > 1 && !holdPending;
        }

        ConferenceCall conference = conferenceList.getConference();
        boolean isConferenceOnHold = conference != null ? conference.isOnHold() : false;

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallCardPresenter", DebugLog.format("shouldShowHeldCallList isConferenceOnHold=%s countBackgroundCalls=%s",
                    isConferenceOnHold, countBackgroundCalls));
        }

        // A held conference without an outgoing call needs more than one rejected call. A held
        // conference with an outgoing call needs at least one. For example, a held conference, an
        // outgoing call and one rejected call gives true. Otherwise more than one rejected call is
        // needed.
        if (callRegistry.getOutgoingCall() == null && isConferenceOnHold) {
            return countBackgroundCalls > 1;
        } else if (isConferenceOnHold) {
            return countBackgroundCalls >= 1;
        }

        return countBackgroundCalls > 1;
    }

    private boolean isStateDisplayable(Call2 call, int state) {
        if (call == null) {
            return false;
        } else if (!Call2.isTerminalState(state) && (state != 7)) {
            return false;
        } else if (state == 3 || state == 4) {
            return false;
        } else if (call.getInternalState() == 3) {
            return false;
        } else {
            return true;
        }
    }

    private void announceAccessibility(int oldState, int newState) {
        if (context == null) { return; }

        AccessibilityManager am =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Nothing is announced unless accessibility is enabled.
        if (!am.isEnabled()) {
            return;
        }

      // Only transitions into state 5 or into state 2 are announced. For example, 3 to 2
      // announces, and 2 to 2 does not.
      if (((oldState != 5) && (newState == 5)
          || (oldState != 2) && (newState == 2))
          && getAttachedView() != null) {
            getAttachedView().announceCallChange();
        }
    }

    private void showVideoUpgradeDialog() {
        final InCallActivity activity = (InCallActivity) context;
        // A dialog is raised once per primary call; while the activity is hidden it replaces any
        // queued dialog.
        if (primaryCall != videoUpgradeCall) {
            videoUpgradeCall = primaryCall;

          DialogController videoUpgradeRequestDialog = new VideoUpgradeRequestDialog(context);
            if (activity.isVisible()) {
              videoUpgradeRequestDialog.
                  show2(activity.getSupportFragmentManager());
            } else {
                // Shown later, when the activity is visible
                pendingDialog = videoUpgradeRequestDialog;
            }
        }
    }

  private void showCallDialog(Call2 call) {
    final InCallActivity activity = (InCallActivity) context;
    // Like the video upgrade dialog, a hidden activity defers it to onResume, overwriting any
    // dialog already queued.
    DialogController callDialog = new CallEndedDialog(call, context);
    if (activity.isVisible()) {
      callDialog.show2(activity.getSupportFragmentManager());
    } else {
      // Shown later, when the activity is visible
      pendingDialog = callDialog;
    }
  }

    @Override
    public void onAnimationChanged(boolean isSecure) {
        CallCardView callCardView = getAttachedView();
        if(callCardView != null) {
            // Passes the animation's secure flag straight to the view.
            callCardView.setSecureCall(isSecure);
        }
    }

    /**
     * View contract the presenter drives; every method is a one-way push of display state.
     */
    interface CallCardView extends CallView {
        void setPrimaryCallInfo(String number, String name, boolean nameIsNumber,
                                String label, Drawable photo, boolean isRecording, String displayName);
        void setSecondaryCallInfo(boolean show, String name, boolean nameIsNumber, String label,
                                  boolean isConference, boolean isDisconnected, String displayName);
        void setConferenceVisible(boolean visible);
        void setCallState(int callState, boolean mute, boolean hold, int internalState,
                          ErrorInfo cause, String accountLabel,
                          boolean error, boolean isConference, boolean isConferenceRunning, CallTransfer conferenceCall);
        void setCardVisible(boolean visible);
        void setSwapVisible(boolean visible);
        void setCallDuration(boolean visible, long duration);
        void setPrimaryName(String name, boolean nameIsNumber);
        void setConferenceIcon(Drawable icon);
        void setHeldListVisible(boolean visible);
        void setHeldListEnabled(boolean enabled);
        void setRecordingVisible(boolean recording);
        void setPrimaryButtons(boolean isVisible, boolean isEnabled);
        void setSecureCall(boolean enabled);
        void setVideoUpgradeState(boolean show);
        void announceCallChange();
        void setAudioRouteIcon(Drawable drawable);
        void setSecurityIcon(Drawable drawable);
    }

  /**
   * Holds the presenter weakly and remembers whether the lookup was for the primary or the
   * secondary slot.
   */
  static class ContactLookupCallback implements ContactCache.ContactListener {
    private final WeakReference<CallCardPresenter> presenterRef;
    private final boolean isPrimary;
    ContactLookupCallback(CallCardPresenter presenter, boolean isPrimary) {
      presenterRef = new WeakReference<>(presenter);
      this.isPrimary = isPrimary;
    }

    @Override
    public void onContactUpdated(String callId, ContactCache.ContactEntry contact) {
      final CallCardPresenter presenter = presenterRef.get();
      if (null != presenter) {
        // Routed through the id check, so an answer for a call no longer shown in this slot is
        // ignored.
        presenter.setContactInfo(callId, contact, isPrimary);
      }
    }

    @Override
    public void onPhotoLoaded(String callId, ContactCache.ContactEntry contact) {
      final CallCardPresenter presenter = presenterRef.get();
      if (null != presenter) {
        // Photo results only affect the conference icon of the current primary.
        presenter.onDisplayNameResolved(callId, contact);
      }
    }
  }
}
