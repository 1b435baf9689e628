/*
 * Shared base for warning pages. It offers a push button that switches between enabled and
 * disabled states, restarts event polling with push, resets statistics, opens settings screens,
 * and formats milliseconds and percentages for display. It implements the restart callback, so
 * subclasses decide what happens once RestartPollEventsWithPushTask finishes.
 */
package valnorel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.we.kall.R;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Shared helpers for warning pages. It serves as the restart callback handed to RestartPollEventsWithPushTask.
 */
abstract class BaseWarningFragment extends Fragment implements
		RestartPollEventsTask.RestartCallback {

	/**
	 * If push is neither active nor inactive according to PushUtils, the button is left exactly as
	 * it was.
	 */
	protected void updateButtonState(Button pushButton) {
		if (PushUtils.isPushActive(getActivity())) {
			setDisabledButton(pushButton);
		}
		else {
			if (PushUtils.isPushInactive(getActivity())) {
				setEnabledButton(pushButton);
			}
		}
	}

	private void setEnabledButton(Button pushButton) {
		pushButton.setEnabled(true);
		pushButton.setText(getString(R.string.warnings_enable));
		pushButton.setBackgroundResource(R.color.accent);
		pushButton.setTextColor(getResources().getColor(
				R.color.text_color_default_primary));
		// The button stays clickable only in this state, where the click turns push notifications
		// on.
		pushButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enablePushNotifications();
			}
		});
	}

	public void setActionBarTitle(int title) {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Saves push as enabled and turns off run-in-background before the restart task reads
	 * preferences. The proxy setting falls back to config key 1102 when it is unset.
	 * Boolean.valueOf returns true only for "true" in any case, so a null or any other value gives
	 * false.
	 */
	private void enablePushNotifications() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		preferences
				.edit()
				.putBoolean(
						getString(R.string.preference_key_enable_push), true)
				.apply();
		String proxyProtocolValue = preferences.getString(
				getString(R.string.pref_key_proxy_protocols),
				ConfigProvider.getConfigStore().getString(1102));
		preferences
				.edit()
				.putBoolean(
						getString(R.string.pref_key_run_in_background),
						false).apply();

		// This fragment is passed as the callback, so the subclass's onRestartFinished runs when
		// the task completes.
		new RestartPollEventsWithPushTask(getActivity(), this,
				Boolean.valueOf(proxyProtocolValue), true)
				.execute();
	}

	protected void setDisabledButton(Button button) {
		button.setEnabled(false);
		button.setText(getString(R.string.warnings_enabled));
		button.setBackgroundResource(R.color.disabled_gray);
		button.setTextColor(getResources().getColor(
				R.color.disable_button_text_color));
		// Removing the listener stops a disabled button from starting another restart.
		button.setOnClickListener(null);
	}

	/**
	 * Resets the activity statistics and shows a confirmation toast.
	 */
	protected void resetStatistics() {
		// The reset runs on the io scheduler and the toast shows on the main thread. Errors go to
		// onStatisticsError.
		StatisticsRepository.getInstance()
				.getStatisticsStore()
				.deleteStatistics()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onStatisticsReset, this::onStatisticsError);
	}

	private void onStatisticsReset(Boolean result) throws Exception {
		Toast.makeText(getActivity(),
				getString(R.string.warnings_statistics_have_been_reset),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Whole hours, truncated. For example, 5,400,000 ms gives 1.
	 */
	protected int hoursOf(long time) {
		return (int) TimeUnit.MILLISECONDS.toHours(time);
	}

	protected int minutesOf(long time) {
		// Only the minutes left over after whole hours. For example, 5,400,000 ms is 90 minutes,
		// and 90 % 60 gives 30.
		return (int) (TimeUnit.MILLISECONDS.toMinutes(time) % 60L);
	}

	protected void openPreferences() {
		Intent intent = new Intent(getActivity(),
				ValnorelPreferenceActivityContainer.class);
		// Request code 1 is the code that ConnectivityWarningFragment checks to refresh its push
		// button when the user comes back.
		intent.putExtra("PreferenceFragmentTag", 105);
		startActivityForResult(intent, 1);
	}

	protected void openAppSettings() {
		SubscriptionDialogFragment.show3(getActivity());
	}

	public void onStatisticsError(Throwable throwable) {
		// Only the message is logged. The stack trace is dropped.
		DebugLog.log("WarningsSectionBaseFragment", "Error while trying to setup statistics: "
				+ throwable.getMessage());
	}

	protected float percentageOf(long part, long total) {
		// The cast makes this floating-point division. For example, 1,800,000 of 7,200,000 gives
		// 25.0. A total of 0 gives Infinity, or NaN when the part is also 0.
		return (float) part / total * 100f;
	}
}
