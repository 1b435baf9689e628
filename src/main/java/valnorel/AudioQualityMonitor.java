/*
 * Watches calls as they end and decides whether to flag missing or bad audio to the main screen.
 * onCallDisconnected runs the two checks only when both local and remote network statistics exist,
 * and the checks set sticky flags and copy the offending quality numbers into fields. Once no
 * active call remains and the ended call had a nonzero duration, it builds a main-activity intent
 * and, if config key 1602 is set, attaches extras based on those flags. showAudioQualityAlert must
 * be called afterwards to launch that intent, and it is the only place that clears the flags,
 * numbers and intent.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.context.database.model.AudioQualityDataParcel;

public class AudioQualityMonitor implements CallRegistry.CallListener {
	
	/**
	 * Local count and value copied from the last call that crossed the bad-audio threshold, later
	 * reported in the intent extras.
	 */
	private int badAudioValue = 0;
	private int badAudioCount = 0;

	/**
	 * These flags stay true across calls until resetAudioChecks, so a problem in any call since
	 * the last alert is still reported.
	 */
	private boolean missingAudioDetected = false;
	private boolean badAudioDetected = false;

	private int remoteBadAudioValue = 0;
	private int remoteBadAudioCount = 0;
	
	private Context context;
	/**
	 * Built on the last disconnect that left no active call; null before that and after each
	 * reset.
	 */
	private Intent intent;

	public AudioQualityMonitor(Context context) {

		this.context = context;
	}
	
	@Override
	public void onCallStarted(Call2 call) {
		
	}

	@Override
	public void onIncomingCall(Call2 call) {
		
	}

	@Override
	public void onCallListChanged(CallRegistry callRegistry) {
		
	}

	@Override
	public void onCallDisconnected(Call2 call) {

		long duration = call.getDuration();

		ChannelHolder times = call.getCallTimes();
		CallInfo callInfo = times.getChannelInfo(ChannelType.E_CHANNEL_AUDIO);

		boolean hasNetworkStatistic = callInfo.hasNetworkStatistic();
		boolean hasRemoteNetworkStatistic = callInfo.hasRemoteNetworkStatistic();

		if (hasNetworkStatistic && hasRemoteNetworkStatistic) {

			if (SipStatus.isSipAvailable()) {

				DebugLog.log("AudioQualityManager", "hasNetworkStatistic " + hasNetworkStatistic);
				DebugLog.log("AudioQualityManager", "hasRemoteNetworkStatistic " + hasRemoteNetworkStatistic);
			}

			checkBadAudio(call);
			checkMissingAudio(call);
		}
		// Checked after the audio checks so that, with several calls, the intent is built only
		// when the last one ends.
		boolean isActiveCallAvailable = CallRegistry.getInstance().getActiveCall() != null;

		if(!isActiveCallAvailable && duration > 0){

			if (SipStatus.isSipAvailable()) {

				DebugLog.log("AudioQualityManager","State IDLE");
			}

			// A fresh intent replaces any earlier one; the flags, not the old extras, carry
			// earlier findings forward.
			intent = PhoneUtils.createMainActivityIntent(context);

			if(ConfigProvider.getConfigStore().getBoolean(1602)){

				if (missingAudioDetected) {

					if (SipStatus.isSipAvailable()) {

						DebugLog.log("AudioQualityManager", "missing audio detected");
					}

					intent.putExtra("missing_audio", true);
				}

				if (badAudioDetected) {

					if (SipStatus.isSipAvailable()) {

						DebugLog.log("AudioQualityManager", "bad audio detected");
					}

					// Copies the stored numbers into a new parcelable object so they can travel as
					// an intent extra.
					AudioQualityData data = new AudioQualityData();
					data.setLocalCount(badAudioCount);
					data.setLocalValue(badAudioValue);
					data.setRemoteCount(remoteBadAudioCount);
					data.setRemoteValue(remoteBadAudioValue);

					AudioQualityDataParcel dataParcel = new AudioQualityDataParcel(data);
					
					intent.putExtra("bad_audio", true);
					intent.putExtra("bad_audio_values", dataParcel);
				}
			}
		}
	}
	
	public void showAudioQualityAlert(){

		// With the config key off this returns before resetAudioChecks, so the flags and intent
		// are kept.
		if(!ConfigProvider.getConfigStore().getBoolean(1602)) {

			return;
		}

		if(intent != null) {

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// Starts the activity only when some activity resolves the intent; NEW_TASK is added
			// because the stored context need not be an Activity.
			if(intent.resolveActivity(context.getPackageManager()) != null) {

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		
		// Runs even when intent is null or nothing resolves, so findings are dropped after one
		// attempt.
		resetAudioChecks();
	}

	private void checkMissingAudio(Call2 call){

		if (SipStatus.isSipAvailable()) {

			DebugLog.log("AudioQualityManager", "check for missing audio");
		}

		ChannelHolder times = call.getCallTimes();
		CallInfo callInfo = times.getChannelInfo(ChannelType.E_CHANNEL_AUDIO);

		CallSource callSource = callInfo.getSource();
		CallStatus callStatus = callInfo.getStatus();

		long localFramesSent = callSource.getLocalFramesSent();
		long localFramesReceived = callSource.getLocalFramesReceived();
		long remoteFramesReceived = callSource.getRemoteFramesReceived();

		long rtpIdleTime = callStatus.getRtpIdleTime();

		// Any one condition is enough: 500 frames sent but 0 received sets the flag, as does an
		// RTP idle time of 901 with all counts nonzero.
		if(localFramesSent == 0 || localFramesReceived == 0 || remoteFramesReceived == 0 || rtpIdleTime > 900){

			missingAudioDetected = true;
		}
	}

	private void checkBadAudio(Call2 call){

		if (SipStatus.isSipAvailable()) {

			DebugLog.log("AudioQualityManager", "check for bad audio");
		}

		ChannelHolder times = call.getCallTimes();
		CallInfo callInfo = times.getChannelInfo(ChannelType.E_CHANNEL_AUDIO);
		AudioQualityData audioQualityData = callInfo.getAudioQualityData();

		int localCount = audioQualityData.getLocalCount();
		int localValue = audioQualityData.getLocalValue();

		int remoteCount = audioQualityData.getRemoteCount();
		int remoteValue = audioQualityData.getRemoteValue();

		// The comparison is strict, so a value of exactly 200 is not bad, while 250 with a count
		// of 3 is.
		int thresholdValue = 200;

		if ((localCount > 0 && localValue > thresholdValue) ||
				(remoteCount > 0 && remoteValue > thresholdValue)) {

			// All four numbers are stored even when only one side crossed the threshold, and a
			// later bad call overwrites them.
			badAudioCount = localCount;
			badAudioValue = localValue;
			remoteBadAudioCount = remoteCount;
			remoteBadAudioValue = remoteValue;

			badAudioDetected = true;
		}
	}

	private void resetAudioChecks(){

		if (SipStatus.isSipAvailable()) {

			DebugLog.log("AudioQualityManager", "clear audio check up values");
		}

		badAudioCount = 0;
		badAudioValue = 0;
		remoteBadAudioCount = 0;
		remoteBadAudioValue = 0;

		missingAudioDetected = false;
		badAudioDetected = false;

		intent = null;
	}
}
