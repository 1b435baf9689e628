/*
 * Keeps the status-bar notification for the current call in step with the call registry, and also
 * posts separate missed-call and voicemail notifications. Registry and presenter callbacks end in
 * refresh, which picks one primary call, subscribes to that call's changes and asks ContactCache
 * for its contact. Each contact or photo result rebuilds the notification only if that call is
 * still primary and some shown value differs from the cached last* fields. activeNotificationId
 * remembers which call notification id is posted, so a switch between the ongoing and incoming ids
 * removes the old entry. Missed calls accumulate in missedCallCount until clearMissedCalls resets
 * it.
 */
package valnorel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.we.kall.R;
import com.valnorel.android.context.MissedCallBroadcastReceiver;
import com.valnorel.android.incallui.ClearMissedCallsService;
import com.valnorel.android.incallui.NotificationBroadcastReceiver;

/**
 * Registered both as a presenter state listener and as a per-call listener; activeCallId records
 * the one call it is currently subscribed to.
 */
public class CallNotificationManager implements InCallPresenter2.CallListChangeListener, CallRegistry.CallListListener {

    /**
     * Notification ids passed to notify and cancel. NO_NOTIFICATION marks that no call
     * notification is posted, and the pending-call value is used as the request code of the
     * in-call PendingIntent.
     */
    private static final int NOTIFICATION_TYPE_NO_NOTIFICATION = 1287346;
    private static final int NOTIFICATION_TYPE_ONGOING = 1287347;
    private static final int NOTIFICATION_TYPE_INCOMING = 1287348;
    private static final int NOTIFICATION_TYPE_MISSED_CALL = 1287349;
    private static final int NOTIFICATION_ID_PENDING_CALL = 1287400;
    private static final int NOTIFICATION_TYPE_NEW_VOICEMAIL = 1287401;

    private final Context context;
    private final NotificationManager notificationManager;
    private final ContactCache callInfoSource;

    /**
     * Id of the call this object listens to; null or empty means none, and showCall or
     * cancelCallNotification unregister it before it is replaced or dropped.
     */
    private String activeCallId = null;
    /**
     * The last* fields hold what the previous notificationChanged call saw; they are compared and
     * overwritten together there so identical refreshes skip rebuilding.
     */
    private int lastIcon;
    private String lastContentText;
    private int lastState = 1;
    private Bitmap lastLargeIcon;
    private String lastTitle;
    private boolean lastChronometer;
    /**
     * Id of the posted call notification, or NOTIFICATION_TYPE_NO_NOTIFICATION when none is
     * posted.
     */
    private int activeNotificationId = NOTIFICATION_TYPE_NO_NOTIFICATION;

    /**
     * Number of missed calls in the session
     */
    private int missedCallCount = 0;
    /**
     * Contact key of the last missed call shown through bindCallerInfo, used to ignore a repeated
     * contact update for the same key.
     */
    private String lastCallerName;

    public CallNotificationManager(Context context, ContactCache callInfoSource) {
        lastIcon = 0;
        lastContentText = null;
        this.context = context;
        this.callInfoSource = callInfoSource;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        activeNotificationId = NOTIFICATION_TYPE_NO_NOTIFICATION;
    }

    @Override
    public void onCallListChanged(int action, int callId, CallRegistry callRegistry) {
        refresh(callRegistry);
    }

    public void refresh(CallRegistry callRegistry) {
        updateFromCalls(callRegistry);
    }

    @Override
    public void onStateChanged(int state) {
        // Only state 0 is acted on: the per-call subscription is dropped, and refresh then either
        // subscribes to a remaining call or cancels the notification.
        if (state == 0) {
            if (this.activeCallId != null) {
                CallRegistry.getInstance().removeCallListener(this.activeCallId, this);
            }
            refresh(CallRegistry.getInstance());
        }
    }

    @Override
    public void onCallChanged(Call2 call)
    {
    }

    /**
     * Posts or replaces the voicemail notification under one fixed id, so repeated calls update a
     * single entry; a count of 1 picks the singular message, any other count, including 0, the
     * plural template filled with the count.
     */
    void showVoicemailNotification(final int count) {
        final PendingIntent contentIntent = UiHelper.createTab101Intent(context);

        String message;

        if(count == 1)
            message = context.getString(R.string.notification_mwi_msg_single);
        else
            message = context.getString(R.string.notification_mwi_msg_multiple, count);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mwi-channel");

        builder.setTicker(context.getText(R.string.notification_mwi_label))
                .setSmallIcon(R.drawable.ic_voicemail)
                .setContentTitle(context.getText(R.string.notification_mwi_label))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        Notification notification = builder.build();

        // applyDefaults edits the built Notification directly to add the lights flag and the
        // default lights.
        applyDefaults(notification);

        notificationManager.notify(NOTIFICATION_TYPE_NEW_VOICEMAIL, notification);
    }

    void cancelVoicemailNotification() {
        notificationManager.cancel(NOTIFICATION_TYPE_NEW_VOICEMAIL);
    }

    /**
     * Loads the contact for a call and shows a missed-call notification when the contact arrives
     * and again when its photo arrives.
     */
    void bindCallerInfo(final Call2 call2)
    {
        this.callInfoSource.loadContact(call2, new ContactCache.ContactListener()
        {
            @Override
            public void onContactUpdated(final String key, final ContactCache.ContactEntry c)
            {

                // A second contact update with the same key is dropped so it does not raise
                // missedCallCount twice.
                if (key.equals(CallNotificationManager.this.lastCallerName)) return;

                CallNotificationManager.this.lastCallerName = key;

                CallNotificationManager.this.showMissedCallNotification(
                    c.name, c.number, 1, c.photo, null, call2.getCreationTime(), call2.getDisplayName());
            }

            @Override
            public void onPhotoLoaded(final String callId, final ContactCache.ContactEntry contact)
            {
                // The photo belongs to a missed call that was already counted, so it is not
                // counted again.
                if (callId.equals(CallNotificationManager.this.lastCallerName)
                    && CallNotificationManager.this.missedCallCount > 0)
                {
                    CallNotificationManager.this.missedCallCount--;
                }
                // Example: after the contact update the count is 1; the photo callback lowers it
                // to 0 and showMissedCallNotification raises it back to 1, so the same
                // notification is redrawn with the photo.
                CallNotificationManager.this.showMissedCallNotification(
                    contact.name, contact.number, 1, contact.photo, null, call2.getCreationTime(), call2.getDisplayName());
            }
        });
    }

    /**
     * Resetting the count makes the next missed call use the single-call layout with its call-back
     * and message buttons again.
     */
    void clearMissedCalls() {
        missedCallCount = 0;
        notificationManager.cancel(NOTIFICATION_TYPE_MISSED_CALL);
    }

    private static void applyDefaults(final Notification notification) {
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
    }

    private void updateFromCalls(final CallRegistry callRegistry)
    {
        Call2 call = this.selectPrimaryCall(callRegistry);
        if (call != null)
        {
            this.showCall(call);
        }
        else
        {
            this.cancelCallNotification();
        }
    }

    /**
     * Priority order is foreground, incoming, held, then the last call; a null registry or no
     * match yields null, which makes updateFromCalls cancel the notification.
     */
    private Call2 selectPrimaryCall(final CallRegistry callRegistry) {
        if (callRegistry == null) {
            return null;
        }

        Call2 call = callRegistry.getForegroundCall();
        if (call == null)
        {
            call = callRegistry.getIncomingCall();

            if (call == null)
            {
                call = callRegistry.getHeldCall();
            }
        }
        if (call == null) {
            call = callRegistry.getLastCall();
        }
        return call;
    }

    private void showCall(final Call2 call)
    {
        // The previous call's subscription is removed before switching so only one call listener
        // registration is held at a time.
        if (!TextUtils.isEmpty(this.activeCallId))
        {
            CallRegistry.getInstance().removeCallListener(this.activeCallId, this);
        }

        this.activeCallId = call.getId();
        CallRegistry.getInstance().addCallListener(call.getId(), this);

        // The notification is built only inside these callbacks, once contact data or the photo is
        // available.
        this.callInfoSource.loadContact(call, new ContactCache.ContactListener() {
            public void onContactUpdated(String callId, ContactCache.ContactEntry contactEntry)
            {
                // The call is looked up again by id because it may have ended while the contact
                // was loading; a missing call skips the update.
                Call2 current = CallRegistry.getInstance().getCall(callId);
                if (current != null)
                {
                    CallNotificationManager.this.updateCallNotification(current, contactEntry);
                }
            }

            public void onPhotoLoaded(String callId, ContactCache.ContactEntry contactEntry)
            {
                Call2 current = CallRegistry.getInstance().getCall(callId);
                if (current != null)
                {
                    CallNotificationManager.this.updateCallNotification(current, contactEntry);
                }
            }
        });
    }

    private void updateCallNotification(final Call2 call, final ContactCache.ContactEntry contactInfo) {
        // Results for a call that is no longer primary are ignored, so a slow lookup for an old
        // call cannot overwrite the current call's notification.
        Call2 primary = this.selectPrimaryCall(CallRegistry.getInstance());
        if ((primary == null) || (!primary.getId().equals(call.getId())))
        {
            return;
        }

        int callState = primary.getState();
        int icon = getCallIcon(primary);
        Bitmap largeIcon = getCallAvatar(contactInfo, primary);
        String contentText = getCallText(primary);
        String title = getCallTitle(contactInfo, primary);

        // states 3 and 4 are incoming or waiting calls
        int notificationId;
        // Incoming or waiting calls use the incoming id and channel only while the in-call UI is
        // hidden; with the UI visible they share the ongoing id.
        if (callState != 3 && callState != 4) {
            notificationId = NOTIFICATION_TYPE_ONGOING;
        } else {
            if (InCallPresenter2.getPresenter().isCallUiVisible()) {
                notificationId = NOTIFICATION_TYPE_ONGOING;
            } else {
                notificationId = NOTIFICATION_TYPE_INCOMING;
            }
        }
        boolean chronometer = primary.isAccepted();
        // notificationChanged both compares and stores the new values, so it runs once per update,
        // before anything is posted.
        if (!notificationChanged(icon, contentText, largeIcon, title, callState, notificationId, chronometer))
        {
            return;
        }

        // Scaling comes after the change check, so the comparison uses the unscaled bitmap taken
        // from the contact or the conference image.
        if (largeIcon != null)
            largeIcon = scaleLargeIcon(largeIcon);

        PendingIntent inCallPendingIntent = createContentIntent();
        NotificationCompat.Builder builder;

        if (notificationId == NOTIFICATION_TYPE_INCOMING)
            builder = buildIncomingCallBuilder(inCallPendingIntent, primary);
        else
            builder = buildOngoingBuilder();

        builder.setContentIntent(inCallPendingIntent);
        builder.setContentText(contentText);
        builder.setSmallIcon(icon);
        builder.setContentTitle(title);
        builder.setLargeIcon(largeIcon);
        builder.setColor(ContextCompat.getColor(context, R.color.incall_notification_color));

        // With internal state 3 the method ends here, so for this update no notification is posted
        // or cancelled.
        if (primary.getInternalState() == 3) {
            return;
        }

        // Add the chronometer and the actions for the call state
        applyCallState(primary, callState, builder);
        addCallerPerson(builder, contactInfo, primary);
        Notification notification = builder.build();
        // When the id changes, for example from ongoing to incoming, the old entry is cancelled
        // first so the two call notifications do not stay side by side.
        if (this.activeNotificationId != notificationId)
        {
            notificationManager.cancel(activeNotificationId);
        }
        notificationManager.notify(notificationId, notification);
        this.activeNotificationId = notificationId;
    }

    /**
     * State 6 takes precedence over internal state 3, which takes precedence over the default call
     * icon.
     */
    private int getCallIcon(@NonNull final Call2 call) {
        int icon;
        if (call.getState() == 6)
            icon = R.drawable.ic_phone_paused_white_24dp;
        else if (call.getInternalState() == 3)
            icon = R.drawable.ic_videocam;
        else icon = R.drawable.ic_call_white_24dp;
        return icon;
    }

    /**
     * A contact photo that is a BitmapDrawable wins; otherwise a conference call gets the
     * conference image and any other call gets null.
     */
    private Bitmap getCallAvatar(@NonNull final ContactCache.ContactEntry contact, @NonNull final Call2 call)
    {
        Bitmap largeIcon = call.isInConference() ?
            BitmapFactory.decodeResource(this.context.getResources(), R.drawable.img_conference)
            : null;

        return (contact.photo == null) || !(contact.photo instanceof BitmapDrawable)
            ? largeIcon : ((BitmapDrawable)contact.photo).getBitmap();
    }

    /**
     * The first match wins: states 3 or 4, then 6, then 5, then internal state 3, else the ongoing
     * text; every template receives the account name, or an empty string when the call has no
     * account.
     */
    private String getCallText(@NonNull final Call2 call)
    {
        boolean isCallWaitingOrIncoming = call.getState() == 3 || call.getState() == 4;

        int stringRes = R.string.notification_ongoing_call;

        if (isCallWaitingOrIncoming)
            stringRes = R.string.incoming_via_template;
        else if (call.getState() == 6)
            stringRes = R.string.notification_on_hold;
        else if(call.getState() == 5)
            stringRes = R.string.notification_dialing;
        else if(call.getInternalState() == 3)
            stringRes = R.string.notification_requesting_video_call;

        return context.getString(
            stringRes,
            call.getAccount() != null ? call.getAccount().getAccountName() : "");
    }

    /**
     * Conference calls get the fixed conference title; a contact without a name gets the display
     * name joined with the number, wrapped left-to-right so digits keep their order in
     * right-to-left text; an empty join gives a null title.
     */
    private String getCallTitle(@NonNull final ContactCache.ContactEntry contact, @NonNull final Call2 call) {
        String title;
        if (call.isInConference())
        {
            title = context.getResources().getString(R.string.card_title_conf_call);
        }
        else if (TextUtils.isEmpty(contact.name))
        {
            title = DeviceUtils.joinWithParens(call.getDisplayName(), contact.number);

            if (TextUtils.isEmpty(title))
            {
                title = null;
            }
            else
            {
                title = BidiFormatter.getInstance().unicodeWrap(title, TextDirectionHeuristicsCompat.LTR);
            }
        }
        else
        {
            title = contact.name;
        }

        return title;
    }

    /**
     * A non-null title differs when it is not equal to the last one, a null title only when the
     * last was not null; the large icon is compared by reference, not content. Example: all values
     * equal but the id moving from ongoing to incoming still returns true.
     */
    private boolean notificationChanged(int icon, String contentText, Bitmap largeIcon, String title, int state, int notificationId, boolean chronometer) {

        boolean changed = false;
        boolean shouldChange;
        if (title != null && !title.equals(this.lastTitle))
        {
            shouldChange = true;
        }
        else if (title == null && this.lastTitle != null)
        {
            shouldChange = true;
        }
        else
        {
            shouldChange = false;
        }

        if (this.lastIcon != icon
            || !ObjectHelper.equal(this.lastContentText, contentText)
            || this.lastState != state
            || this.lastLargeIcon != largeIcon
            || shouldChange)
        {
            changed = true;
        }

        if (this.activeNotificationId != notificationId)
        {
            changed = true;
        }

        if (this.lastChronometer != chronometer)
        {
            changed = true;
        }

        this.lastIcon = icon;
        this.lastContentText = contentText;
        this.lastState = state;
        this.lastLargeIcon = largeIcon;
        this.lastTitle = title;
        this.lastChronometer = chronometer;
        return changed;
    }

    /**
     * Fits the bitmap to the platform large-icon size, truncated to int pixels, as a circular
     * thumbnail.
     */
    private Bitmap scaleLargeIcon(Bitmap largeIcon)
    {
        if (largeIcon == null) return null;

        int height = (int) this.context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) this.context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
        return ImageUtils.createCircularThumbnail(largeIcon, width, height);
    }

    @NonNull
    private NotificationCompat.Builder buildIncomingCallBuilder(PendingIntent inCallPendingIntent, Call2 call) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "incoming-call-channel");
        builder.setOngoing(true);
        builder.setCategory(NotificationCompat.CATEGORY_CALL);
        this.setFullScreenIntent(builder, inCallPendingIntent, call);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;
    }

    @NonNull
    private NotificationCompat.Builder buildOngoingBuilder() {

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "in-call-channel");

        // Make sure this notification can't be dismissed.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;
    }

    @NonNull
    private PendingIntent createContentIntent() {

        Intent intent = InCallPresenter2.getPresenter().buildInCallIntent(false, false);
        PendingIntent inCallPendingIntent = PendingIntent.getActivity(
                context, NOTIFICATION_ID_PENDING_CALL, intent, 0);
        return inCallPendingIntent;
    }

    /**
     * Only state 2 with an accepted call shows a chronometer, counted from the call timer. States
     * 2, 5 and 6 get an end-call action; states 3 and 4 get dismiss plus answer actions; any other
     * state gets no actions.
     */
    private void applyCallState(Call2 call, int state, NotificationCompat.Builder builder) {
        // Set the Chronometer to incremental the time automatically
        if (state == 2) {
            if (call.isAccepted())
            {
                builder.setUsesChronometer(true);
                builder.setWhen(call.getCallTimer().getTime());
            }
            else builder.setUsesChronometer(false);
        } else builder.setUsesChronometer(false);

        // Determine if the call is ongoing and paused and add appropriate actions
        if (state == 2 || state == 6 || state == 5) addEndCallAction(builder);
        else if (state == 3 || state == 4)
        {
            addDismissAction(builder);
            if (call.isDisconnected())
            {
                // The voice and video buttons carry the same answer action string and differ only
                // in icon and label.
                addVoiceAnswerAction(builder);
                addVideoAnswerAction(builder);
            }
            else
            {
                addAnswerAction(builder);
            }
        }
    }

    private void addEndCallAction(final NotificationCompat.Builder builder)
    {
        final PendingIntent endIntent = broadcastAction(context, "com.valnorel.android.incallui.ACTION_HANG_UP_ONGOING_CALL");
        builder.addAction(R.drawable.ic_call_end_white_24dp, context.getText(R.string.notification_action_end_call), endIntent);
    }

    private void addDismissAction(final NotificationCompat.Builder builder)
    {
        final PendingIntent declineIntent = broadcastAction(context, "com.valnorel.android.incallui.ACTION_DECLINE_INCOMING_CALL");
        builder.addAction(R.drawable.ic_close_dk, context.getText(R.string.notification_action_dismiss), declineIntent);
    }

    private void addVideoAnswerAction(NotificationCompat.Builder builder)
    {
        final PendingIntent answerVideoIntent = broadcastAction(context, "com.valnorel.android.incallui.ACTION_ANSWER_INCOMING_CALL");
        builder.addAction(R.drawable.ic_videocam, context.getText(R.string.notification_action_answer_video), answerVideoIntent);
    }

    private void addVoiceAnswerAction(NotificationCompat.Builder builder)
    {
        final PendingIntent answerVoiceIntent = broadcastAction(context, "com.valnorel.android.incallui.ACTION_ANSWER_INCOMING_CALL");
        builder.addAction(R.drawable.ic_call_white_24dp, context.getText(R.string.notification_action_answer_voice), answerVoiceIntent);
    }

    private void addAnswerAction(NotificationCompat.Builder builder)
    {
        final PendingIntent answerIntent = broadcastAction(context, "com.valnorel.android.incallui.ACTION_ANSWER_INCOMING_CALL");
        builder.addAction(R.drawable.ic_call_white_24dp, context.getText(R.string.notification_action_answer), answerIntent);
    }

    /**
     * Links the notification to a person: the contact lookup URI if present, else a tel: URI built
     * from the call number, else nothing.
     */
    private void addCallerPerson(NotificationCompat.Builder builder, ContactCache.ContactEntry contact, Call2 call)
    {
        if (contact.lookupUri != null)
        {
            builder.addPerson(contact.lookupUri.toString());
        }
        else if (!TextUtils.isEmpty(call.getNumber()))
        {
            builder.addPerson(Uri.fromParts("tel", call.getNumber(), null).toString());
        }
    }

    /**
     * Drops the per-call subscription and removes whichever call notification id is posted,
     * leaving the manager in the no-notification state.
     */
    private void cancelCallNotification() {
        if (!TextUtils.isEmpty(this.activeCallId))
        {
            CallRegistry.getInstance().removeCallListener(this.activeCallId, this);
            this.activeCallId = null;
        }

        if (this.activeNotificationId != NOTIFICATION_TYPE_NO_NOTIFICATION)
        {
            this.notificationManager.cancel(activeNotificationId);
        }
        this.activeNotificationId = NOTIFICATION_TYPE_NO_NOTIFICATION;
    }

    /**
     * Each call raises missedCallCount by one. The title is a name with visible characters, else
     * the display name, else the number wrapped left-to-right, else the unknown string. Example:
     * the first call gives count 1 with the caller as text; a second gives count 2 and the plural
     * message with 2.
     */
    private void showMissedCallNotification(String name, String number, int type, Drawable photo, Bitmap largePhoto, long date, String displayName)
    {
        final PendingIntent pendingCallLogIntent = UiHelper.createTab102Intent(context);
        missedCallCount++;

        String title = null;
        String text = null;
        int stringRes;

        if(name != null && TextUtils.isGraphic(name))
            title = name;
        else if (TextUtils.isEmpty(displayName) == false)
            title = displayName;
        else if(TextUtils.isEmpty(number) == false)
        {
            title = number;
            title = BidiFormatter.getInstance().unicodeWrap(title, TextDirectionHeuristicsCompat.LTR);
        }
        else title = context.getString(R.string.unknown);

        if( missedCallCount == 1 )
        {
            stringRes = R.string.notification_missedCallTitle;
            text = title;
        }
        else
        {
            text = context.getString(R.string.notification_missedCallsMsg, missedCallCount);
            stringRes = R.string.notification_missedCallsTitle;
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call-log-channel");

        builder.setSmallIcon(R.drawable.stat_notify_missed_call)
                .setTicker(context.getString(R.string.notification_missedCallTicker, title))
                .setWhen(date)
                .setContentTitle(context.getText(stringRes))
                .setContentText(text)
                .setContentIntent(pendingCallLogIntent)
                .setAutoCancel(true)
                .setDeleteIntent(createClearMissedIntent());

        // Call-back and message buttons and the large photo appear only for the first missed call
        // with a number and type 1; bindCallerInfo passes type 1 and a null largePhoto at both
        // call sites.
        if( missedCallCount == 1 && (TextUtils.isEmpty(number) == false) && type == 1 )
        {
            // Add the "Call back" button to the notification.
            builder.addAction(
                R.drawable.ic_call_24dp,
                context.getString(R.string.notification_missed_call_call_back),
                MissedCallBroadcastReceiver.createCallbackPendingIntent(context, number));

            // Add the "Send SMS" button.
            builder.addAction(
                R.drawable.ic_text_holo_dark,
                context.getString(R.string.notification_missed_call_message),
                MissedCallBroadcastReceiver.createMessagePendingIntent(context, number));

            if( largePhoto != null )
            {
                builder.setLargeIcon(largePhoto);
            }
            else if( photo instanceof BitmapDrawable )
            {
                builder.setLargeIcon(((BitmapDrawable)photo).getBitmap());
            }
        }

        final Notification notification = builder.build();
        applyDefaults(notification);
        notificationManager.notify(NOTIFICATION_TYPE_MISSED_CALL, notification);
    }

    /**
     * Dismissing the missed-call notification starts ClearMissedCallsService with the clear
     * action.
     */
    private PendingIntent createClearMissedIntent()
    {
        final Intent intent = new Intent(context, ClearMissedCallsService.class);
        intent.setAction("com.valnorel.android.intent.CLEAR_MISSED_CALLS");
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void setFullScreenIntent(NotificationCompat.Builder builder, PendingIntent notificationPendingIntent, final Call2 call)
    {
        builder.setFullScreenIntent(notificationPendingIntent, true);

        // Hide the ongoing call notification for a waiting call, or for an incoming one while another call exists
        boolean hideOngoing = call.getState() == 4
                || (call.getState() == 3 && CallRegistry.getInstance().getActiveCall() != null);

        if (hideOngoing)
        {
            notificationManager.cancel(NOTIFICATION_TYPE_ONGOING);
        }
    }

    /**
     * Static so it can be called without an instance; it removes both call ids, leaves missed-call
     * and voicemail notifications in place, and does nothing for a null context.
     */
    static void cancelCallNotifications(@Nullable final Context context)
    {
        if (context == null) return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(NOTIFICATION_TYPE_ONGOING);
        notificationManager.cancel(NOTIFICATION_TYPE_INCOMING);
    }

    /**
     * Each action is a broadcast to NotificationBroadcastReceiver carrying only the action string
     * with request code 0; actions with different strings stay distinct because the action is part
     * of intent matching.
     */
    private static PendingIntent broadcastAction(Context context, String action)
    {
        return PendingIntent.getBroadcast(context, 0, new Intent(action, null, context, NotificationBroadcastReceiver.class), 0);
    }
}
