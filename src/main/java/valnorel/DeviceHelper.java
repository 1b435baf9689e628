package valnorel;

import android.content.Context;

/**
 * Device access handed to the service registry when the poll service starts. It keeps the
 * application context, never an activity.
 */
public class DeviceHelper {

    private final Context context;

    public DeviceHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
