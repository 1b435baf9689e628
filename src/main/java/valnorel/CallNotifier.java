/*
 * Keeps status bar notifications in step with account registration and missed calls. init builds
 * the single instance, which registers a main-thread handler for registration events, and then
 * queries the call log. Call-log results come back through CallLogQueryHandler into
 * showMissedCallNotification. refreshRegisteredNotification remembers the last user id and
 * registration state, so a repeated event with nothing changed does nothing; otherwise it starts
 * PollEventsService. All missed calls share notification id 1, so each one replaces the last with
 * an updated count.
 */
package valnorel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.we.kall.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

/**
 *
 * This class serves for keeping Android status bar notifications updated
 */
public class CallNotifier
{
	/**
	 * Set only by init; getInstance returns null until init has run.
	 */
	private static CallNotifier instance;
	
	/**
	 * These columns must include every column that CallLogQueryHandler.toCallLogEntry reads,
	 * including caller_id.
	 */
	private static final String[] CALL_LOG_PROJECTION = new String[] {
        CallLog.Calls._ID,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DATE,
        CallLog.Calls.DURATION,
        CallLog.Calls.TYPE,
        "caller_id",
	};
	
	static final String[] CONTACT_PROJECTION = new String[] {
        PhoneLookup.NUMBER,
        PhoneLookup.DISPLAY_NAME
	};
	
	private Context context;
	private NotificationManager notificationManager;
	private AccountRegistry2 settings;
	/**
	 * lastUserId and registrationStatus cache what the last refresh saw, so later refreshes with
	 * no change can be skipped.
	 */
	private RegistrationState registrationStatus = RegistrationState.NOT_REGISTERED;
	private int lastUserId = 0;
	private Intent pollIntent;
	/**
	 * Counts missed calls since this instance was created; nothing in this class resets it.
	 */
	private int missedCallCount = 0;
	CallLogQueryHandler callLogHandler = null;
	
	CallNotifier(Context context)
	{
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		settings = ValnorelApp.getInstance().accountSettings;
		// Only builds pollIntent here; the service is started later, by
		// refreshRegisteredNotification.
		startPollService();
		// Every registration event (101) refreshes the ongoing notification and the home-screen
		// widgets on the main thread.
		HandlerRegistry.getInstance().register(new HandlerRegistry.Registration(101, new Handler(Looper.getMainLooper(), message -> {
			refreshRegisteredNotification();
			WidgetUpdater.updateAllWidgets(context);
			return true;
		})));
	}
	
	public void refreshRegisteredNotification()
	{
		if(SipStatus.isSipAvailable())
		{
			DebugLog.log("NotificationMgr", "updateUserRegisteredNotification ");
		}
		
		// With no default account the unchanged-state check is skipped, and the service is always
		// started.
		ActionHolder lastSettings = settings.getDefaultAccount();
		if (lastSettings != null)
		{
			AccountUser user = lastSettings.getHandler();
			// The refresh is skipped only when the same positive user id reports the same state
			// again. lastUserId starts at 0, so the first refresh with an account always goes
			// through.
			if (lastUserId > 0 && lastUserId == user.getUserId() && registrationStatus.equals(user.getRegistrationState()))
			{
				if(SipStatus.isSipActive()) {
					DebugLog.log("NotificationMgr", "lastUserId=" + lastUserId);
					DebugLog.log("NotificationMgr", "lastStatus=" + registrationStatus);
					DebugLog.log("NotificationMgr", "No need to update. Everything is it was last time.");
				}
				return;
			}
			lastUserId = user.getUserId();
			registrationStatus = user.getRegistrationState();
		}
		// Makes sure pollIntent exists, because both start calls below use it.
		startPollService();

		// From Android O on, a service started this way must be started as a foreground service.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			context.startForegroundService(pollIntent);
		}else{
			this.context.startService(pollIntent);
		}
	}
	
    final void showMissedCallNotification(String name, String number, String label, long date, String callerId)
    {
    	String message = null;
    	int titleId;
    	
    	missedCallCount++;
    	
    	// Fallback order when there is no printable name: the caller id, then the number wrapped
    	// as left-to-right text so it shows correctly in right-to-left layouts, then the unknown
    	// string.
    	if (name == null || !TextUtils.isGraphic(name))
    	{
    		if (!TextUtils.isEmpty(callerId))
    			name = callerId;
    		else if (!TextUtils.isEmpty(number))
    			name = BidiFormatter.getInstance().unicodeWrap(number, TextDirectionHeuristicsCompat.LTR);
    		else
    			name = context.getString(R.string.unknown);
    	}
    	
    	// The first missed call shows the caller's name. From the second on (for example a count
    	// of 3), the text becomes the formatted count message and the title becomes the plural
    	// form.
    	if (missedCallCount == 1)
    	{
    		message = name;
    		titleId = R.string.notification_missedCallTitle;
    	}
    	else 
    	{
    		message = context.getString(R.string.notification_missedCallsMsg, missedCallCount);
    		titleId = R.string.notification_missedCallsTitle;
    	}
    	
    	Intent missedCallIntent = PhoneUtils.createMainActivityIntent(context);
    	
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call-log-channel");
    	// randomId gives each PendingIntent its own request code, and the notification opens the
    	// main activity.
    	builder.setContentIntent(PendingIntent.getActivity(context, PhoneUtils.randomId(), missedCallIntent, PendingIntent.FLAG_IMMUTABLE))
    		   .setContentTitle(context.getText(titleId))
    		   .setContentText(message)
    		   .setSmallIcon(android.R.drawable.stat_notify_missed_call)
    		   .setTicker(context.getString(R.string.notification_missedCallTicker, name))
    		   .setWhen(date);
    	
    	Notification notification = builder.build();
    	
    	// Auto-cancel dismisses the notification when the user taps it.
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	applyNotificationDefaults(notification);
    	
    	// The fixed id 1 makes each missed-call notification replace the previous one instead of
    	// adding a new one.
    	notificationManager.notify(1, notification);
    }
    
    private void startPollService()
    {
    	// Idempotent: the intent is built once and reused for the lifetime of the instance.
    	if(pollIntent == null)
        {
    		DebugLog.log("NotificationMgr", "start PollEventsService");
            pollIntent = new Intent(context, PollEventsService.class);
        }
    }
    
    private void queryCallLog()
    {
    	// Sets callLogHandler before the query starts, because the token -1 results use this field
    	// to start their lookups.
    	callLogHandler = new CallLogQueryHandler(this, context.getContentResolver());   	
    	
    	CallLogIntegrator logIntegrator = new CallLogIntegrator(context.getApplicationContext(), null);
    	
    	// Token -1 routes the results to the call-log stage of onQueryComplete, and the null
    	// cookie is not used there.
    	callLogHandler.startQuery(-1, null, logIntegrator.buildUri(1000),
    			CALL_LOG_PROJECTION, logIntegrator.getSelection(),
    			null,
    			CallLog.Calls.DEFAULT_SORT_ORDER);
    }

	public static CallNotifier getInstance()
	{
		return instance;
	}

	/**
	 * Must run before getInstance is used. Calling it again builds a new instance, which registers
	 * another registration handler.
	 */
	public static void init(Context context)
	{
		instance = new CallNotifier(context);
		instance.queryCallLog();
	}
	
    private static void applyNotificationDefaults(Notification notification)
    {
    	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    	notification.defaults |= Notification.DEFAULT_LIGHTS;
    }
}
