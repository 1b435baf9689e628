/*
 * Posts a notification that opens the audio statistics screen when the user setting allows it.
 * notifyIfEnabled reads a boolean preference keyed by a string resource and uses config key 1502
 * when no value has been stored. Only if it is true does it build and post the notification.
 * Tapping opens StatisticsActivity above a back stack built from MainActivity and
 * SettingsActivity.
 */
package valnorel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.SettingsActivity;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.ui.StatisticsActivity;

public class StatisticsNotifier {

    private Context context;
    private AudioThreadStatistics statistics;

    public StatisticsNotifier(AudioThreadStatistics stats) {
        this.context = ValnorelApp.getContext();
        this.statistics = stats;
    }

    public void notifyIfEnabled() {
        if (isNotificationEnabled()) {
            showNotification();
        }
    }

    private boolean isNotificationEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());
        return preferences.getBoolean(
                ValnorelApp.getContext().getString(R.string.pref_key_enable_audio_thread_stats),
                ConfigProvider.getConfigStore().getBoolean(1502));

    }

    private void showNotification() {

        // On API 26 and above, the notification is shown only if a channel with the id
        // "statistics-channel" exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "statistics-channel")
                .setSmallIcon(R.drawable.ic_application)
                .setContentTitle(this.context.getString(R.string.audio_thread_stats_notification_title))
                .setContentText(this.context.getString(R.string.audio_thread_stats_notification_text))
                .setContentIntent(getIntent())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Because the id 7825 is fixed, each new notification replaces the previous one instead of
        // adding another.
        notificationManager.notify(7825, builder.build());
    }

    private PendingIntent getIntent() {
        Intent statisticsIntent = new Intent(context, StatisticsActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // contents each time.
        return TaskStackBuilder.create(context)
                .addParentStack(MainActivity.class)
                .addParentStack(SettingsActivity.class)
                .addNextIntentWithParentStack(statisticsIntent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
