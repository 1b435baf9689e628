/*
 * Shows a one-button message dialog whose text is built from three string extras of the given
 * intent, and does nothing when a fragment with the same tag is already found.
 */
package valnorel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;

public class BadExpirationDialog {
	private static final String TAG = "BadExpirationTimeFragment";

	private AppCompatActivity activity;
	private Intent intent;

	public BadExpirationDialog(Activity activity, Intent intent) {
		this.activity = DeviceUtils.getAppCompatActivity(activity);
		this.intent = intent;
	}

	public void showDialog() {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(TAG);
		if (fragment != null) {
			return;
		}
		DialogController dialog = new BaseDialogController(TAG);
		String messageText = buildMessage();

		dialog.getDialogParams()
			  .setMessage(messageText)
			  .setPositiveButtonText(activity.getString(R.string.ok));
		dialog.show2(activity.getSupportFragmentManager());
	}

	private String buildMessage() {
		String hostname = intent.getStringExtra("HOST_NAME");
		String expirationTime = intent.getStringExtra("EXPIRATION_TIME");
		String metric = intent.getStringExtra("METRIC");
		// The host name, expiration time and metric extras fill the bad_expiration_time format
		// arguments in that order; an extra missing from the intent comes back null from
		// getStringExtra.
		return activity.getString(R.string.bad_expiration_time, hostname, expirationTime, metric);
	}
}
