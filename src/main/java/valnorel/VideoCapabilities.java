/*
 * Static helpers for video: a synchronized set of blocked numbers, a check of whether an account
 * may use video, and detection of video codecs in a list of codec ids.
 */
package valnorel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("javadoc")
public final class VideoCapabilities {

	/**
	 * Shared by all callers; each access goes through the synchronized static methods.
	 */
	private static final Set<String> blockedNumbers = new HashSet<String>();
	
	
	public static synchronized void addBlockedNumber(String phoneNumber) {
		blockedNumbers.add(phoneNumber);
	}

	/**
	 * True only when the user preference is on (its default comes from the config store), the
	 * account found by user id uses PROTO_SIP, and FeatureFlags reports active. A missing registry
	 * or user leaves the account check false.
	 */
	public static boolean canUseVideo(int accountId){
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
		boolean userWantsVideoCalls =mPreferences.getBoolean(ValnorelApp.getContext().getText(R.string.pref_key_always_offer_video).toString(), ConfigProvider.getConfigStore().getBoolean(2701));
		
		Protocol accountType = null;
		boolean accSupportsVideo = false;
		
		AccountRegistry accountSettings = ValnorelApp.getInstance().accountSettings;
		if(accountSettings != null){
			AccountUser user = accountSettings.getUserByUserId(accountId);
			if(user != null){
				accountType = user.getAccount().getAccountType();
				if (accountType.equals(Protocol.PROTO_SIP)) {
					accSupportsVideo = true;
				} else {
					accSupportsVideo = false;
				}
			}			
		}
		
		
		if(userWantsVideoCalls && accSupportsVideo && new FeatureFlags().isActive() ){
			return true;
		}else{
			return false;			
		}
	}
	
	public static synchronized boolean isBlockedNumber(String phoneNumber) {
		return blockedNumbers.contains(phoneNumber);
	}

	public static synchronized void removeBlockedNumber(String phoneNumber) {
		blockedNumbers.remove(phoneNumber);
	}

	/**
	 * Returns true at the first id that maps to a video codec, e.g. {0, 31} is true at 31; an
	 * empty array gives false.
	 */
	static boolean hasVideoCodec(int[] codecs) {
		for (int aCodec : codecs) {			
			CodecType type = codecFromId(aCodec);
			if (isVideoCodec(type)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlisted ids give CODEC_UNKNOWN, which isVideoCodec rejects.
	 */
	private static CodecType codecFromId(int value){
		switch (value) {
		case 30:
		{
			return CodecType.CODEC_H263_PLUS;
		}
		case 31:
		{
			return CodecType.CODEC_VP8;
		}
		case 32:
		{
			return CodecType.CODEC_H264;
		}
		default:
			return CodecType.CODEC_UNKNOWN;
		}
	}
	
	private static boolean isVideoCodec(CodecType codec) {		
		switch (codec) {
		case CODEC_H263_PLUS:
		case CODEC_VP8:
		case CODEC_H264:
			return true;
		default:
			return false;
		}
	}
	
}
