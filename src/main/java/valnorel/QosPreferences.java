package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public final class QosPreferences {
	
	private QosPreferences() {
		// hide the constructor
	}
	
	/**
	 * get the DSCP value(Differentiated services Code Point)
	 * for signaling packets
	 * 
	 * @return the DSCP, 0 if not set
	 */
	public static int getSignalingDscp() {
		Context applicationContext = ValnorelApp.getInstance().getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		String key = applicationContext.getString(R.string.pref_key_signaling_qos_dscp);
		// The value is stored as a string and parsed here, so a stored value that is not a decimal
		// integer throws NumberFormatException. A missing key parses the default "0" and gives 0.
		return Integer.valueOf(
				prefs.getString(key, "0"));
	}
	
	/**
	 * get the DSCP value(Differentiated services Code Point)
	 * for media packets
	 * 
	 * @return the DSCP, 0 if not set
	 */
	public static int getMediaDscp() {
		Context applicationContext = ValnorelApp.getInstance().getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		String key = applicationContext.getString(R.string.pref_key_media_qos_dscp);
		// Same parsing rule as the signaling DSCP, but this one reads the media key.
		return Integer.valueOf(
				prefs.getString(key, "0"));
	}
}
