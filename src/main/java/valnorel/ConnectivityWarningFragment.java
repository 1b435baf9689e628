/*
 * Warning page about unreliable incoming calls. onCreateView inflates the layout, wires each
 * control to a helper in the base class, sets the push button's state, starts loading activity
 * statistics into the status text, and shows a Huawei-specific section when it applies. The push
 * button is refreshed when the preferences screen returns, and is disabled when a poll restart
 * finishes.
 */
package valnorel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.we.kall.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ConnectivityWarningFragment extends BaseWarningFragment {
	private Button pushButton;
	private TextView statusText;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code that openPreferences in the base class uses.
		if (requestCode == 1) {
			updateButtonState(pushButton);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		final View content = inflater
				.inflate(R.layout.activity_unreliable_incoming_calls_content,
						container, false);
		statusText = (TextView) content
                .findViewById(R.id.unreliable_incoming_unreachable_textview);

		pushButton = content.findViewById(R.id.unreliable_incoming_try_push_button);
		// This listener lasts only until updateButtonState runs below. That call replaces it when
		// push is inactive and removes it when push is active.
		pushButton.setOnClickListener(this::onTryPushClicked);

		content.findViewById(R.id.unreliable_incoming_go_connectivity_textview)
				.setOnClickListener(this::onConnectivityClicked);
		content.findViewById(R.id.unreliable_incoming_reset_settings_textview)
				.setOnClickListener(this::onResetSettingsClicked);

		updateButtonState(pushButton);
		setActionBarTitle(R.string.warnings_unreliable_incoming_calls_title);
		// statusText must already be set here, because subscribing immediately shows the loading
		// text.
		loadStatistics();
		updateHuaweiSection(content);
		return content;
	}

	private void onTryPushClicked(View v) {
		openAppSettings();
	}

	private void onConnectivityClicked(View v) {
		openPreferences();
	}

	private void onResetSettingsClicked(View v) {
		resetStatistics();
	}

	private void updateHuaweiSection(View content) {
		// Runs only on Huawei devices with Android O or later. If push is active and the app is
		// not running in background mode, the push and wakelock sections are hidden as well.
		if (DeviceInfo2.isHuawei() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
			content.findViewById(R.id.unreliable_incoming_huawei_indicator)
					.setVisibility(View.VISIBLE);
			content.findViewById(R.id.unreliable_incoming_huawei_tip_textview)
					.setVisibility(View.VISIBLE);
			content.findViewById(R.id.unreliable_incoming_huawei_title)
					.setVisibility(View.VISIBLE);
			TextView huaweiTextView = (TextView) content.findViewById(R.id.unreliable_incoming_huawei_textview);
			huaweiTextView.setVisibility(View.VISIBLE);
			// setMovementMethod makes the TextView clickable and focusable. The next three lines
			// switch that off again so that only the links inside the text react to touches.
			huaweiTextView.setMovementMethod(LinkMovementMethod.getInstance());
			huaweiTextView.setClickable(false);
			huaweiTextView.setFocusable(false);
			huaweiTextView.setLongClickable(false);
			if (PushUtils.isPushActive(getContext()) && !BackgroundModeHelper.isRunInBackground()) {
				content.findViewById(R.id.unreliable_incoming_use_push_indicator)
						.setVisibility(View.GONE);
				content.findViewById(R.id.unreliable_incoming_use_push_textview)
						.setVisibility(View.GONE);
				content.findViewById(R.id.unreliable_incoming_try_push_button)
						.setVisibility(View.GONE);
				content.findViewById(R.id.unreliable_incoming_wakelock_tip_textview)
						.setVisibility(View.GONE);
				content.findViewById(R.id.unreliable_incoming_switch_wakelock_indicator)
						.setVisibility(View.GONE);
				content.findViewById(R.id.unreliable_incoming_switch_wakelock_textview)
						.setVisibility(View.GONE);
				content.findViewById(R.id.unreliable_incoming_switch_wakelock_title)
						.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRestartFinished() {
		// pushButton is still null if the restart finishes before onCreateView has run.
		if (pushButton != null) {
			setDisabledButton(pushButton);
		}
	}

	private void loadStatistics() {
		// Errors are logged in doOnError and then swallowed by the empty error consumer, so RxJava
		// does not report them as unhandled.
		StatisticsRepository.getInstance().getActivityStats()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(this::onStatisticsSubscribed)
				.doOnNext(this::onStatisticsReceived)
				.doOnError(this::onStatisticsError)
				.subscribe(stats -> { }, error -> { });
	}

	private void onStatisticsSubscribed(Disposable disposable) throws Exception {
		showLoadingText();
	}

	private void onStatisticsReceived(ActivityStats activityStats) {
		// adjustedTime is shown as the unavailable time and activeTime as the total.
		showUnavailableTime(activityStats.adjustedTime, activityStats.activeTime);
	}

	private void showLoadingText() {
		statusText.setText(R.string.statistics_loading);
	}

	private void showUnavailableTime(long unavailableMillis, long activeTime) {
		// Statistics arrive asynchronously, so the fragment may already be detached, and getString
		// would fail without a context.
		if (getContext() == null) {
			return;
		}
		// The format arguments are, in order: active hours, active minutes, unavailable hours,
		// unavailable minutes and the unavailable percentage.
		statusText.setText(Html.fromHtml(getString(R.string.valnorel_was_unavailable,
				hoursOf(activeTime),
				minutesOf(activeTime),
				hoursOf(unavailableMillis),
				minutesOf(unavailableMillis),
				percentageOf(unavailableMillis, activeTime)
		)));
	}

}
