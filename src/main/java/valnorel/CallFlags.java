/*
 * Builds the integer flag mask for a new Call2: a base value chosen by whether the account uses
 * SIP, then extra bits ORed in from feature, recording and codec-filter settings.
 */
package valnorel;

/**
 * A utility for creating call flags.
 */
public final class CallFlags {
	/**
	 * Null details take the non-SIP base; for example, null details with only the feature check
	 * disabled give 2083 | 0xc0 = 2275.
	 */
	public static int computeFlags(AccountUser details) {
		int result;
		// SIP accounts get additional capability flags
		if (details != null && details.getAccount().getProtocol().equals(Protocol.PROTO_SIP)) {
			result = 2087;
		} else {
			result = 2083;
		}

		if (!new FeatureFlags().isEnabled()) {
			result = result | 0xc0;
		}

		if (!new CallRecordingSettings().isEnabled()) {
			result = result | 0x400;
		}

		if(CodecFilter.isVideoFilterEnabled()){
			result = result | 0x100;
		}

		if(CodecFilter.isExtendedFilterEnabled()){
			result = result | 0x1000;
		}

		return result;
	}
}
