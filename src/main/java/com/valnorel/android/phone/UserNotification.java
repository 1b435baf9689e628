/*
 * Builds the persistent foreground notification that PollEventsService and preference changes use
 * to show the registration status. A single eagerly created instance caches the account name,
 * registration state, icon, colour and text. buildWithCurrentAccount refreshes that cache from the
 * active extension, while buildNotification reuses whatever was cached last. updateState turns the
 * state into resources just before each build.
 */
package com.valnorel.android.phone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.we.kall.R;
import com.valnorel.android.ui.MainActivity;

import valnorel.AccountUser;
import valnorel.ActionHolder;
import valnorel.AppContext;
import valnorel.RegistrationState;
import valnorel.VersionUtils;

public class UserNotification implements SharedPreferences.OnSharedPreferenceChangeListener
{
   /**
    * Created during class initialization. The constructor reads AppContext.app, so that must be
    * set before the class is first used.
    */
   private static UserNotification INSTANCE = new UserNotification();
   private boolean hasAccount = false;
   private int iconRes = R.drawable.ic_notification_user;
   private int colorRes = R.color.user_not_registered;
   private RegistrationState registrationState = RegistrationState.NOT_REGISTERED;
   private String accountName = "";
   private String contentText;

   private UserNotification()
   {
      // The listener is never unregistered, so this singleton receives preference changes for the
      // rest of the process.
      AppContext.app.getPreferences().registerOnSharedPreferenceChangeListener(this);
      contentText = AppContext.app.getString(R.string.notification_user_no_account);
   }

   public Notification buildWithCurrentAccount()
   {
      final ValnorelApp ext = ValnorelApp.getInstance();
      // With no active extension, accountName keeps its last value. It is not shown, because
      // hasAccount becomes false.
      ActionHolder extension = ext.extensionManager.getActive();

      if (extension != null)
      {
         accountName = extension.getHandler().getAccountName();
         registrationState = extension.getHandler().getRegistrationState();
         hasAccount = true;
      }
      else
      {
         hasAccount = false;
         registrationState = RegistrationState.NOT_REGISTERED;
      }

      return buildNotification();
   }

   /**
    * Returns 0 when there is no active extension, no handler or no Q931 message. That 0 is then
    * formatted into the status text.
    */
   private int getStatusCode()
   {
      final ValnorelApp ext = ValnorelApp.getInstance();
      ActionHolder extension = ext.extensionManager.getActive();

      if (extension != null)
      {
         AccountUser keyInfo = extension.getHandler();
         if (keyInfo != null && keyInfo.getQ931Message() != null)
         {
            return keyInfo.getQ931Message().getStatusCode();
         }
      }

      return 0;
   }

   public Notification buildNotification()
   {
      // updateState must run first, because the builder reads the iconRes, colorRes and
      // contentText that it sets.
      updateState();
      final Context context = AppContext.app;
      final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "registration-channel")
            .setWhen(System.currentTimeMillis())
            .setVisibility(Notification.VISIBILITY_SECRET)
            .setContentIntent(getIntent())
            .setSmallIcon(iconRes)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(contentText)
            .setTicker(contentText);

      // Notification accent colour is only applied on API 21 and later.
      if (VersionUtils.isApi21OrLater())
      {
         builder.setColor(ContextCompat.getColor(context, colorRes));
      }

      Notification notif = builder.build();
      // Both flags stop the notification from being swiped away or removed by clear-all while the
      // service runs.
      notif.flags |= Notification.FLAG_NO_CLEAR;
      notif.flags |= Notification.FLAG_ONGOING_EVENT;
      return notif;
   }

   @Override
   public void onSharedPreferenceChanged(SharedPreferences pref, String changedKey)
   {
      // Only the show-service-notification key triggers a rebuild. The rebuild uses the cached
      // state and reposts under the same id 4 that the service uses.
      if (changedKey.equals(AppContext.app.getString(R.string.pref_key_show_service_notification)))
      {
         final NotificationManager manager = (NotificationManager) AppContext.app.getSystemService(Context.NOTIFICATION_SERVICE);
         manager.notify(4, buildNotification());
      }
   }

   private PendingIntent getIntent()
   {
      final Intent intent = new Intent(AppContext.app, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // Request code 0 and FLAG_CANCEL_CURRENT replace any earlier PendingIntent for MainActivity
      // each time a notification is built. CLEAR_TOP with SINGLE_TOP brings an existing
      // MainActivity forward instead of stacking a new one.
      return PendingIntent.getActivity(AppContext.app, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
   }

   private void updateState()
   {
      final boolean useLollipopIcon = VersionUtils.isApi21OrLater();
      // NOT_REGISTERED and the default case keep this description, and change only the icon and
      // colour.
      int descRes = R.string.notification_user_not_registered;

      // FAILED and DISCONNECTED share the failed icon and colour but use different text. On API 21
      // and later the "_lollipop" icon variants are chosen in every case.
      switch (registrationState)
      {
         case READY:
            iconRes = useLollipopIcon ? R.drawable.ic_notification_user_registered_lollipop : R.drawable.ic_notification_user_registered;
            descRes = R.string.notification_user_registered;
            colorRes = R.color.user_ready;
            break;
         case NOT_REGISTERED:
            iconRes = useLollipopIcon ? R.drawable.ic_notification_user_not_registered_lollipop : R.drawable.ic_notification_user_not_registered;
            colorRes = R.color.user_not_registered;
            break;
         case FAILED:
            iconRes = !useLollipopIcon ? R.drawable.ic_notification_user_failed : R.drawable.ic_notification_user_failed_lollipop;
            descRes = R.string.notification_user_registration_failed;
            colorRes = R.color.user_failed;
            break;
         case REGISTERING:
            iconRes = useLollipopIcon ? R.drawable.ic_notification_user_registering_lollipop : R.drawable.ic_notification_user_registering;
            descRes = R.string.notification_user_registering;
            colorRes = R.color.user_registering;
            break;
         case DISCONNECTED:
            iconRes = !useLollipopIcon ? R.drawable.ic_notification_user_failed : R.drawable.ic_notification_user_failed_lollipop;
            descRes = R.string.notification_user_disconnected;
            colorRes = R.color.user_failed;
            break;
         default:
            iconRes = !useLollipopIcon ? R.drawable.ic_notification_user_not_registered : R.drawable.ic_notification_user_not_registered_lollipop;
            colorRes = R.color.user_not_registered;
            break;
      }

      // Each description is formatted with two arguments, the account name and the status code.
      // For example, FAILED with a status code of 403 formats
      // notification_user_registration_failed with the account name and 403.
      contentText = AppContext.app.getString(descRes, accountName, getStatusCode());
      // When there is no account, the formatted text is dropped in favour of the no-account
      // message, whatever the state.
      contentText = hasAccount ? contentText : AppContext.app.getString(R.string.notification_user_no_account);
   }

   public static UserNotification getInstance()
   {
      return INSTANCE;
   }
}
