package valnorel;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.widget.TextView;

/**
 * Shows the number of conversations with unread messages on the conversations tab. The count is
 * read again whenever a message arrives and whenever the indicator is registered.
 */
public class MessageIndicatorController {

    private static final String ACTION_MISSED_MSG_UPDATE = "com.valnorel.android.ui.ValnorelTab.MISSED_MSG_UPDATE";

    private final UnreadBadge badge;
    private final AsyncQueryHandler queryHandler;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public MessageIndicatorController(TextView indicator, Context context) {
        this.badge = new UnreadBadge(indicator);
        this.queryHandler = new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                int count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                }
                badge.setCount(count);
            }
        };
    }

    public void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter(ACTION_MISSED_MSG_UPDATE);
            // The update comes from this app only.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
        refresh();
    }

    public void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    private void refresh() {
        queryHandler.startQuery(0, null, MessageContract.CONTENT_URI, new String[]{"_id"}, "read = 0", null, null);
    }
}
