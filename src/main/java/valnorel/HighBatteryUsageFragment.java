/*
 * Shows battery-usage advice: loads activity statistics asynchronously into a percentage text and
 * wires three links to settings screens or a statistics reset from BaseWarningFragment.
 * onCreateView builds the view, starts the statistics load and hides tips that do not fit the
 * current push and background mode. The try-push button's state is refreshed at creation and on an
 * activity result with request code 1, and it is disabled once a restart finishes.
 */
package valnorel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.we.kall.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class HighBatteryUsageFragment extends BaseWarningFragment {

    /**
     * Kept as fields because callbacks after onCreateView (activity result, restart, statistics)
     * update them.
     */
    private Button tryPushButton;
    private TextView percentageText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 refreshes the push button; other results go to the superclass alone.
        if (requestCode == 1) {
            updateButtonState(tryPushButton);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_high_battery_usage_content, container, false);

        percentageText = view.findViewById(R.id.high_battery_percentage_textview);
        tryPushButton = view.findViewById(R.id.high_battery_try_push_button);
        tryPushButton.setOnClickListener(this::onTryPushClicked);
        view.findViewById(R.id.high_battery_go_connectivity_textview).setOnClickListener(this::onConnectivityClicked);
        view.findViewById(R.id.high_battery_reset_settings_textview).setOnClickListener(this::onResetSettingsClicked);

        updateButtonState(tryPushButton);
        setActionBarTitle(R.string.warnings_high_battery_use_title);

        loadUsageStatistics();
        // Runs after the views are found, because it hides views by id in the inflated layout.
        hideUnsupportedSections(view);

        return view;
    }

    private void onTryPushClicked(View view) {
        openAppSettings();
    }

    private void onConnectivityClicked(View view) {
        openPreferences();
    }

    private void onResetSettingsClicked(View view) {
        resetStatistics();
    }

    //hides the tips that do not apply to the current push and background settings
    private void hideUnsupportedSections(View rootView) {
        // Push active together with background running hides the push and wakelock tips;
        // background running off hides the incoming-call tips below; push inactive with background
        // on hides nothing.
        if (PushUtils.isPushActive(getContext()) && BackgroundModeHelper.isRunInBackground()) {
            rootView.findViewById(R.id.high_battery_use_push_indicator).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_use_push_textview).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_try_push_button).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_disable_wakelock_indicator).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_wakelock_tip_textview).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_disable_wakelock_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_wakelock_alarm_scheduler).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_wakelock_path).setVisibility(View.GONE);
        }

        if (!BackgroundModeHelper.isRunInBackground()) {
            rootView.findViewById(R.id.high_battery_disable_incoming_indicator).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_disable_incoming_textview_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_disable_incoming_tip).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_disable_incoming_textview_connectivity).setVisibility(View.GONE);
            rootView.findViewById(R.id.high_battery_disable_incoming_textview_run_background).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestartFinished() {
        // Null before onCreateView has run, so a restart finishing earlier leaves the button
        // untouched.
        if (tryPushButton != null) {
            setDisabledButton(tryPushButton);
        }
    }

    private void loadUsageStatistics() {
        // Results move to the main thread because the handlers touch views. The empty subscribe
        // consumers absorb errors that doOnError has already handled, so RxJava does not report
        // them as unhandled.
        StatisticsRepository.getInstance().getActivityStats()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onStatsSubscribed)
                .doOnNext(this::onStatsReceived)
                .doOnError(this::onStatisticsError)
                .subscribe(stats -> { }, throwable -> { });
    }

    /**
     * Runs as soon as the subscription starts, before any value arrives, so the loading text shows
     * first.
     */
    private void onStatsSubscribed(Disposable disposable) throws Exception {
        showLoadingStats();
    }

    private void onStatsReceived(ActivityStats stats) {
        showActiveStats(stats.idleTime, stats.activeTime);
    }

    private void showLoadingStats() {
        percentageText.setText(R.string.statistics_loading);
    }

    private void showActiveStats(long idleTime, long activeTime) {
        // The fragment may be detached when statistics arrive; getString needs an attached
        // context, so the update is skipped then.
        if (getContext() != null) {
            // The resource string holds HTML markup that Html.fromHtml turns into styled text; it
            // takes hours and minutes of idle time, then of active time, then a percentage
            // computed from both.
            percentageText.setText(Html.fromHtml(
                    getString(R.string.valnorel_was_active, hoursOf(idleTime),
                            minutesOf(idleTime), hoursOf(activeTime),
                            minutesOf(activeTime), percentageOf(idleTime, activeTime))
            ));
        }
    }
}
