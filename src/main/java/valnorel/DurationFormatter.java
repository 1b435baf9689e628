/*
 * Turns a duration in milliseconds into localized text of hours, minutes and seconds from plural
 * resources, leaving out zero parts and joining the rest with spaces.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;

import com.we.kall.R;

public class DurationFormatter {
    public static String formatDuration(Context context, long duration) {
        // Milliseconds are truncated to whole seconds; e.g. 3725000 gives 3725 s, split into 1
        // hour, 2 minutes and 5 seconds, and anything under 1000 yields an empty string.
        int durationInSeconds = (int) (duration / 1000);
        int hours = 0;
        int seconds;
        int minutes = 0;
        if (durationInSeconds >= 3600) {
            hours = durationInSeconds / 3600;
            durationInSeconds -= hours * 3600;
        }
        if (durationInSeconds >= 60) {
            // seconds briefly holds the minute count before being reset to the remainder.
            seconds = durationInSeconds / 60;
            durationInSeconds -= seconds * 60;
            minutes = seconds;
        }
        seconds = durationInSeconds;
        Resources resources = context.getResources();
        StringBuilder builder = new StringBuilder();
        try {
            if (hours > 0) {
                builder.append(resources.getQuantityString(R.plurals.duration_hours, hours, new Object[]{Integer.valueOf(hours)}));
            }
            if (minutes > 0) {
                if (hours > 0) {
                    builder.append(' ');
                }
                builder.append(resources.getQuantityString(R.plurals.duration_minutes, minutes, new Object[]{Integer.valueOf(minutes)}));
            }
            if (seconds > 0) {
                if (hours > 0 || minutes > 0) {
                    builder.append(' ');
                }
                builder.append(resources.getQuantityString(R.plurals.duration_seconds, seconds, new Object[]{Integer.valueOf(seconds)}));
            }
            return builder.toString();
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
