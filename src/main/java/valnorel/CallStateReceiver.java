/*
 * Listens on the app's LocalBroadcastManager for call-engine callbacks and applies them to Call2
 * objects held by CallRegistry. The constructor registers the receiver for eight actions, and
 * tearDown unregisters it. For state-change intents, the methodId extra selects a switch case that
 * finds or builds a Call2 and picks a CallState2. A single step after the switch enters that state
 * only when both are non-null. The other actions find the call by its callId extra, update that
 * call's per-channel CallInfo and fire a notification on the call, and an unknown callId ends
 * handling silently.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;
import com.valnorel.android.context.database.model.NetworkStatisticParcel;
import com.valnorel.android.context.database.model.RemoteNetworkStatisticsDataParcel;

public class CallStateReceiver extends BroadcastReceiver {

	/**
	 * Kept so that tearDown unregisters from the same LocalBroadcastManager the constructor
	 * registered with.
	 */
	private final Context context;

	/**
	 * Registration is a side effect of construction, so each instance receives intents at once and
	 * stays registered until tearDown runs.
	 */
	public CallStateReceiver(Context context) {
		this.context = context;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
		filter.addAction("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_STATISTICS_CHANGED");
		filter.addAction("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_QUALITY_LEVEL_CHANGED");
		filter.addAction("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_REMOTE_STATISTICS_CHANGED");
		filter.addAction("com.branduin.android.appCallbackIntentAction.CALL_SECURITY_LEVEL_CHANGED");
		filter.addAction("com.branduin.android.appCallbackIntentAction.CALL_ZRTP_SUCCESS");
		filter.addAction("com.branduin.android.appCallbackIntentAction.CALL_ZRTP_FAILED");
		filter.addAction("com.branduin.android.appCallbackIntentAction.CALL_REMOTE_CODEC_LIST");

		LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final CallRegistry callRegistry = CallRegistry.getInstance();

		// State-change intents without a methodId extra are ignored entirely.
		if (intent.getAction().equals("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED")) {
				if (intent.hasExtra("methodId")) {
					Call2 call = null;
					CallState2 stateObject = null;
					// The fallback 0 matches no case, so it reaches default and no state is
					// entered.
					int methodId = intent.getIntExtra("methodId", 0);
					// The intent dump and the debug lines below run only when
					// SipStatus.isSipAvailable() is true.
					if (SipStatus.isSipAvailable()) {
						ContactsHelper.logIntent(intent);
					}
					switch (methodId) {
					// Cases 1, 2 and 26 build a new Call2 from the extras instead of looking one
					// up. Case 1 always enters NewCallState, while 2 and 26 let CallStateFactory
					// pick a state from the registry.
					case 1:
						// Obtain call information
						call = createCallFromIntent(context, intent);

						// Create the CallState
						stateObject = new NewCallState();
						break;

					case 2:
						// Obtain call information
						call = createCallFromIntent(context, intent);

						// Create the CallState
						stateObject = CallStateFactory.create(callRegistry);
						break;

					// Cases 3 and 4 choose their state without conditions, so the state is entered
					// whenever findCall returned a call.
					case 3:
						call = findCall(callRegistry, intent);
						stateObject = new RingingState();
						break;

					case 4:
						call = findCall(callRegistry, intent);
						stateObject = new OnHoldState();
						break;

					case 5:
						call = findCall(callRegistry, intent);
						// The call resumes to ActiveCallState2 only from state 6 and only when the
						// call is not held from this side. Otherwise no state is entered, but
						// the remote-hold flag is still cleared.
						if (call != null && call.getState() == 6 && !call.isOnHold()) {
							stateObject = new ActiveCallState2();
							if (call.hasConferenceCall()) {
								// reset possible transfer if existing
								call.getConferenceCall().reset();
							}
						}
						// The mute flag is cleared for any call that was found, even when no state
						// was chosen above.
						if (call != null) {
							call.setMuted(false);
						}
						break;

					// ON_CALL_ACCEPTED / ON_CALL_EARLY_MEDIA
					case 6:
					case 7:
						call = findCall(callRegistry, intent);
						if (call != null) {
							// Accepted and early media both enter ActiveCallState2. Accepted is
							// true only for methodId 6.
							CodecType audioCodec = (CodecType) intent.getSerializableExtra("audio_codec");
							// Set call group from the audio codec
							call.setCallGroup(audioCodec);

							// Set accepted
							call.setAccepted(methodId == 6);

							CallState2 inState = new ActiveCallState2();

							// Associate state with Call
							stateObject = inState;
						}
						if (SipStatus.isSipAvailable()) {
							DebugLog.log("CallStateChangedReceiver", "ON_CALL_ACCEPTED/ON_CALL_EARLY_MEDIA");
						}
						break;

					// ON_CALL_REJECTED
					case 8: {
						call = findCall(callRegistry, intent);
						if (SipStatus.isSipAvailable()) {
							DebugLog.log("CallStateChangedReceiver", "ON_CALL_REJECTED");
						}

						// cause stays null when the call is unknown or the intent has no cause
						// extra; q931code falls back to -1.
						String cause = null;
						if (call != null && intent.hasExtra("cause")) {
							cause = intent.getStringExtra("cause");
							int q931code = intent.getIntExtra("q931code", -1);
							call.setDisconnectCause(new ErrorInfo(4, cause, q931code));
						}

						// A rejection also fails the transfer held by the registry's other call,
						// if it has one, and "Rejected" is used as the text when no cause was
						// read.
						Call2 otherCall = callRegistry.getOtherCall();

						if (null != otherCall && otherCall.hasConferenceCall()) {
							CallTransfer transfer = otherCall.getConferenceCall();
							if (cause == null) {
								cause = "Rejected";
							}

							transfer.failTransfer(context.getString(R.string.transfer_failed_cause, cause));
						}

						if (SipStatus.isSipAvailable()) {
							DebugLog.log("CallStateChangedReceiver", "ON_CALL_REJECTED set DisconnectedState");
						}

						// DisconnectedState is chosen even for an unknown call, and the null check
						// after the switch then skips entering it.
						CallState2 inState = new DisconnectedState();

						// Associate state with Call
						stateObject = inState;
					}
						break;

					// ON_CALL_HANGUP / ON_CALL_FAILURE
					case 9:
					case 10:
						call = findCall(callRegistry, intent);
						if (SipStatus.isSipAvailable()) {
							DebugLog.log("CallStateChangedReceiver", "ON_CALL_HANGUP/ON_CALL_FAILURE");
						}
						if (call != null) {
							int failType;
							// failType is 2 only when the call is in state 7; any other state, for
							// example 6, gives 3.
							if (call.getState() == 7) {
								failType = 2;
							} else {
								failType = 3;
							}
							// Without a cause extra, the ErrorInfo gets an empty description and
							// -1 for both codes.
							String description = "";
							int q931code = -1;
							int layerCode = -1;
							if (intent.hasExtra("cause")) {
								description = intent.getStringExtra("cause");

								if (SipStatus.isSipAvailable()) {
									DebugLog.log("CallStateChangedReceiver", "ON_CALL_HANGUP/ON_CALL_FAILURE description=" + description);
								}

								q931code = intent.getIntExtra("q931code", -1);
								layerCode = intent.getIntExtra("layerCode", -1);
							}
							call.setDisconnectCause(new ErrorInfo(failType, description, q931code, layerCode));

							if (SipStatus.isSipAvailable()) {
								DebugLog.log("CallStateChangedReceiver", "ON_CALL_HANGUP/ON_CALL_FAILURE set DisconnectedState");
							}

							CallState2 inState = new DisconnectedState();

							// Associate state with Call
							stateObject = inState;
						}
						break;

					case 11:
						call = findCall(callRegistry, intent);

						// Associate state with Call
						stateObject = new ResumeCallState();
						break;

					case 12:
						call = findCall(callRegistry, intent);
						if (call != null) {
							// Only a call in state 6 gets a new state here; in any other state
							// only the hold flag is cleared.
							if (call.getState() == 6) {
								if (call.isMuted()) {
									// Hold current call only if different than the call parameter.
									Call2 activeCall = callRegistry.getActiveCall();
									if (activeCall != null && !activeCall.equals(call)) {
										Call2.resolveHoldable(activeCall).hold();
									}
									stateObject = new OnHoldState(); // associate call state
								} else {
									stateObject = new ActiveCallState2(); // associate call state
									if (call.hasConferenceCall()) {
										CallTransfer transfer = call.getConferenceCall();
										// reset possible transfer if existing
										transfer.reset();
									}
								}
							}
							// setOnHold(false) runs for every call that was found, whichever
							// branch above ran.
							call.setOnHold(false);
						}
						break;
					// Cases 13, 14 and 15 act on the call's CallTransfer and notify the registry
					// themselves, and stateObject stays null, so no state is entered afterwards.
					case 13:
						call = findCall(callRegistry, intent);

						CallTransfer transfer = call.getConferenceCall();

						String blindTransferName = intent.getStringExtra("transfer_name");
						String blindTranferNumber = intent.getStringExtra("transfer_number");

						transfer.startTransfer(blindTransferName, blindTranferNumber);

						callRegistry.onCallUpdated(call);
						break;
					case 14:
						call = findCall(callRegistry, intent);

						// This reuses the transfer variable declared in case 13, which is in scope
						// because all cases of a switch share one block.
						transfer = call.getConferenceCall();
						transfer.finish();
						callRegistry.onCallUpdated(call);

						break;
					case 15:
						call = findCall(callRegistry, intent);
						String description = null;
						if (intent.hasExtra("cause")) {
							description = intent.getStringExtra("cause");
						}

						// With a cause extra the message is transfer_failed_cause formatted with
						// that text; without one it is the plain transfer_failed string.
						String cause = description != null ? context.getString(R.string.transfer_failed_cause, description) : context.getString(R.string.transfer_failed);

						if (call != null) {
							CallTransfer callTransfer = call.getConferenceCall();
							callTransfer.failTransfer(cause);

							callRegistry.onCallUpdated(call);
						}
						break;

					case 16: {
						// Splits a new call off oldCallId. The copy takes newCallId and the new
						// peer, is added to the registry and enters OnHoldState here. The original
						// is unmuted on the main thread and enters NewCallState through the step
						// after the switch.
						String oldCallId = intent.getStringExtra("oldCallId");

						String peer = intent.getStringExtra("peer");
						String peerNumber = intent.getStringExtra("peer_number");
						String newCallId = intent.getStringExtra("newCallId");

						Call2 demergedFrom = callRegistry.getCall(oldCallId);

						Call2 newCall = demergedFrom.copyCall(newCallId, peer, peerNumber);

						callRegistry.addCall(newCall);

						CallState2 state3 = new OnHoldState();

						// Associate state with Call
						state3.enter(callRegistry, newCall);
						new MainThreadExecutor().handle(new UnmuteCallTask(demergedFrom));
						call = demergedFrom;
						stateObject = new NewCallState();
						break;
					}

					case 17:
						// Nothing happens here unless FeatureFlags reports active.
						if (new FeatureFlags().isActive()) {
							VideoManager.getInstance();
							call = findCall(callRegistry, intent);
							// A disconnected call only gets onVideoRestarted. Otherwise
							// ConferenceCallTask runs synchronously through DirectTaskExecutor
							// before the call is marked connecting and the registry is notified.
							if (call.isDisconnected()) {
								new VideoCallActions(call).onVideoRestarted();
							} else {
								new DirectTaskExecutor().handle(new ConferenceCallTask(call));
								call.markConnecting();
								callRegistry.onCallUpdated(call);
							}
						}

						break;

					case 24:
						// Only refreshes the call group from the audio_codec extra; no state
						// change follows.
						call = findCall(callRegistry, intent);
						if (call != null) {
							CodecType audioCodecHold = (CodecType) intent.getSerializableExtra("audio_codec");
							call.setCallGroup(audioCodecHold);
						}
						break;

					case 25: {
						// Here userId arrives as a string extra parsed with Integer.valueOf,
						// unlike the int extra read in createCallFromIntent; the task runs on the
						// main thread and this receiver creates no Call2.
						final String userIdString = intent.getStringExtra("userId");
						final String peerNumberToCall = intent.getStringExtra("peer");

						new MainThreadExecutor().handle(new CreateCallTask(Integer.valueOf(userIdString),
								peerNumberToCall));
					}
						break;

					case 26:
						call = createCallFromIntent(context, intent);
						stateObject = CallStateFactory.create(callRegistry);
						break;

					default:
						break;
					}

					// Cases that leave either value null, such as the transfer cases, 17, 24 and
					// 25, enter no state here.
					if (stateObject != null && call != null) {
						// Enter the new state for the call
						stateObject.enter(callRegistry, call);
					}
				}
		} else if (intent.getAction().equals("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_QUALITY_LEVEL_CHANGED")) {
			// The non-state actions below share one pattern: find the call, return if it is
			// unknown, update the CallInfo for the channel in the callChannel extra, then notify
			// the call.
			Call2 call = findCall(callRegistry, intent);
			if (null == call) {
				return;
			}

			CallInfo callChannelTimes = call.getCallTimes().forChannel((ChannelType) intent.getSerializableExtra("callChannel"));

			callChannelTimes.setNetworkQuality((NetQuality) intent.getSerializableExtra("networkQualityLevel"));

			call.notifyDisconnected();
		} else if (intent.getAction().equals("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_STATISTICS_CHANGED")) {
			Call2 call = findCall(callRegistry, intent);
			if (null == call) {
				return;
			}

			CallInfo callChannelTimes = call.getCallTimes().forChannel((ChannelType) intent.getSerializableExtra("callChannel"));
			NetworkStatisticParcel networkStatisticsData = intent.getParcelableExtra("networkStatisticsData");

			callChannelTimes.setNetworkStatistics(networkStatisticsData);

			call.notifyEstablished();
		} else if (intent.getAction().equals("com.branduin.android.appCallbackIntentAction.CALL_SECURITY_LEVEL_CHANGED")) {
			Call2 call = findCall(callRegistry, intent);
			if (null == call) {
				return;
			}

			CallInfo callChannelTimes = call.getCallTimes().forChannel((ChannelType) intent.getSerializableExtra("callChannel"));

			callChannelTimes.setSecurityLevel((CallSecurity) intent.getSerializableExtra("securityLevel"));

			call.notifyAnswered();
		} else if (intent.getAction().equals("com.branduin.android.appCallbackIntentAction.CALL_ZRTP_SUCCESS")) {
			Call2 call = findCall(callRegistry, intent);
			if (null == call) {
				return;
			}

			CallInfo callChannelTimes = call.getCallTimes().forChannel((ChannelType) intent.getSerializableExtra("callChannel"));

			callChannelTimes.setZrtpSas(intent.getStringExtra("zrtpSas"));
			// A missing zrtpCacheMismatch extra counts as a mismatch (true), while both
			// peer-knowledge flags default to false.
			callChannelTimes.setZrtpCacheMismatch(intent.getBooleanExtra("zrtpCacheMismatch", true));
			callChannelTimes.setZrtpKnownPeer(intent.getBooleanExtra("zrtpKnownPeer", false));
			callChannelTimes.setZrtpPeerKnowsUs(intent.getBooleanExtra("zrtpPeerKnowsUs", false));

			call.notifyHangup();
		} else if (intent.getAction().equals("com.branduin.android.appCallbackIntentAction.CALL_ZRTP_FAILED")) {
			Call2 call = findCall(callRegistry, intent);
			if (null == call) {
				return;
			}

			CallInfo callChannelTimes = call.getCallTimes().forChannel((ChannelType) intent.getSerializableExtra("callChannel"));

			callChannelTimes.setZrtpError(intent.getStringExtra("cause"));

			call.notifyTransfer();
		} else if (intent.getAction().equals("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_REMOTE_STATISTICS_CHANGED")) {
			Call2 call = findCall(callRegistry, intent);
			if (null == call) {
				return;
			}

			// Remote statistics always go to the audio channel's CallInfo, and no callChannel
			// extra is read.
			CallInfo callChannelTimes = call.getCallTimes().forChannel(ChannelType.E_CHANNEL_AUDIO);
			RemoteNetworkStatisticsDataParcel networkStatisticsData = intent.getParcelableExtra("remoteNetworkStatisticsData");

			callChannelTimes.setRemoteNetworkStatistics(networkStatisticsData);
			call.notifyConnected();
		} else if(intent.getAction().equals("com.branduin.android.appCallbackIntentAction.CALL_REMOTE_CODEC_LIST")){
			Call2 call = findCall(callRegistry, intent);
			if (null == call) {
				return;
			}
			// A codec list for a non-video call changes nothing. For video, setIncoming(true) is
			// applied only when FeatureFlags is active, but the registry is notified either way.
			boolean isVideo = intent.getBooleanExtra("isVideoCall", false);
			if(isVideo) {
				if(new FeatureFlags().isActive()) {
					call.setIncoming(isVideo);
				}
				CallRegistry.getInstance().notifyCodecList(call);
			}
		}
	}

	/**
	 * Undoes the registration made in the constructor, using the context stored there.
	 */
	public void tearDown() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}

	/**
	 * Builds a Call2 that is not yet in the registry, from the callId, userId (default 0), peer
	 * and peer_number extras; peer_number falls back to peer when it is absent.
	 */
	private Call2 createCallFromIntent(Context context, Intent intent) {
		String callId = intent.getStringExtra("callId");

		int userId = intent.getIntExtra("userId", 0);
		String peer = intent.getStringExtra("peer");
		String peerNumber = intent.getStringExtra("peer_number");

		if(peerNumber == null)
			peerNumber = peer;

		// If findAccount returns null, that null goes to Call2 and computeFlags uses the non-SIP
		// base value.
		AccountUser userObject = AccountRegistry.getInstance().findAccount(userId);

		if (SipStatus.isSipAvailable()) {
			DebugLog.log("CallStateChangedReceiver", "createCallFromIntent, callId= " + callId + ", userId= " + userId + ", peer= " + peer + ", peerNumber= " + peerNumber + ", userObject= " + userObject);
		}

		return new Call2(context, callId, peer, peerNumber, userObject, getCallFlags(userObject));
	}

	private int getCallFlags(AccountUser accountInfo) {
		return CallFlags.computeFlags(accountInfo);
	}

	/**
	 * Returns whatever CallRegistry.getCall gives for the callId extra; the action branches above
	 * return early on null.
	 */
	private Call2 findCall(CallRegistry callRegistry, Intent intent) {
		return callRegistry.getCall(intent.getStringExtra("callId"));
	}

}
