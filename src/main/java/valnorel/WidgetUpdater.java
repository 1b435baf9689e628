/*
 * Keeps app widgets in step with account registration. Each widget id is mapped to an account id
 * stored in default shared preferences under accoun_widget_ plus the widget id. updateAllWidgets
 * rebuilds every placed widget of the provider from that mapping. createWidgetViews picks an icon
 * and label from the account's registration state, and a tap on the icon broadcasts a register or
 * unregister request to AccountManagementReceiver.
 */
package valnorel;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.QuickContactBadge;
import android.widget.RemoteViews;

import com.we.kall.R;
import com.valnorel.android.phone.AccountManagementReceiver;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.ValnorelWidgetProvider;

/**
 * This class contains static methods for managing home screen account widgets.
 */
public class WidgetUpdater {

    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidgetComponent = new ComponentName(context, ValnorelWidgetProvider.class);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidgetComponent);
        // Each pass replaces the whole view of each widget, so createWidgetViews must set
        // everything the widget shows.
        for (int appWidgetId : appWidgetIds) {
            final RemoteViews updateViews = createWidgetViews(context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    public static RemoteViews createWidgetViews(Context context, int appWidgetId) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.valnorel_wedget_layout);
        //update icon
        int accountId = getWidgetAccountId(context, appWidgetId);
        // -1 is the default when no account was saved for this widget; such a widget gets the bare
        // layout with no icon, label or click intent set.
        if (accountId != -1) {
            Account2 account = AccountCache.getInstance().getAccount(accountId);
            ValnorelApp app = ValnorelApp.getInstance();
            // A saved id whose account is no longer in the cache shows the removed icon and text,
            // and gets no click intent.
            if (account == null) {
                updateViews.setImageViewResource(R.id.account_widget_icon, R.drawable.widget_account_removed);
                updateViews.setTextViewText(R.id.account_widget_name, app.getString(R.string.widget_account_removed));

            } else {
                AccountUser accountUser = app.accountSettings.getAccountUser(account.getAccountId());
                if (accountUser != null) {
                    RegistrationState state = accountUser.getRegistrationState();
                    // The click intent is built only when an AccountUser exists, because its
                    // action depends on the registration state.
                    updateViews.setOnClickPendingIntent(R.id.account_widget_icon,
                            createAccountPendingIntent(state, account.getAccountId(), context));

                    // FAILED and DISCONNECTED share the failed icon; states not listed here,
                    // including NOT_REGISTERED, get the not-registered icon.
                    if (state.equals(RegistrationState.READY)) {
                        updateViews.setImageViewResource(R.id.account_widget_icon, R.drawable.widget_account_registered);
                        updateViews.setTextViewText(R.id.account_widget_name, account.getName());
                    } else if (state.equals(RegistrationState.FAILED)) {
                        updateViews.setImageViewResource(R.id.account_widget_icon, R.drawable.widget_account_failed);
                        updateViews.setTextViewText(R.id.account_widget_name, account.getName());
                    } else if (state.equals(RegistrationState.REGISTERING)) {
                        updateViews.setImageViewResource(R.id.account_widget_icon, R.drawable.widget_account_registering);
                        updateViews.setTextViewText(R.id.account_widget_name, account.getName());
                    } else if (state.equals(RegistrationState.DISCONNECTED)) {
                        updateViews.setImageViewResource(R.id.account_widget_icon, R.drawable.widget_account_failed);
                        updateViews.setTextViewText(R.id.account_widget_name, account.getName());
                    } else {
                        updateViews.setImageViewResource(R.id.account_widget_icon, R.drawable.widget_account_not_registered);
                        updateViews.setTextViewText(R.id.account_widget_name, account.getName());
                    }
                } else {
                    // Without an AccountUser, the widget shows not-registered and no click intent
                    // is set.
                    updateViews.setImageViewResource(R.id.account_widget_icon, R.drawable.widget_account_not_registered);
                    updateViews.setTextViewText(R.id.account_widget_name, account.getName());
                }
            }
        }
        return updateViews;
    }

    public static int getWidgetAccountId(Context context, int widgetId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 marks a widget with no saved account; createWidgetViews checks for it.
        return pref.getInt(getWidgetPrefKey(widgetId), -1);
    }

    public static String getWidgetPrefKey(int widgetId) {
        // Keys are per widget: widget 7 maps to "accoun_widget_7", and the same key is used for
        // reading and removing.
        return "accoun_widget_" + widgetId;
    }

    public static void removeWidgetPref(Context context, int widgetId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(getWidgetPrefKey(widgetId));
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    public static void setBadgeOverlay(QuickContactBadge contactBadge, Drawable value) {
        contactBadge.setOverlay(value);
    }

    private static PendingIntent createAccountPendingIntent(RegistrationState state, int accountId, Context context) {
        Intent intent = new Intent(context, AccountManagementReceiver.class);
        intent.putExtra("account_id", accountId);
        // Only NOT_REGISTERED gets the register action; every other state, including FAILED and
        // REGISTERING, gets unregister.
        if (state.equals(RegistrationState.NOT_REGISTERED)) {
            intent.setAction("com.valnorel.android.phone.REGISTER_ACCOUNT");
        } else {
            intent.setAction("com.valnorel.android.phone.UNREGISTER_ACCOUNT");
        }
        intent.putExtra("remove_account", false);
        // The request code is part of PendingIntent identity. Intents differing only in extras
        // would otherwise share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its
        // account_id.
        return PendingIntent.getBroadcast(context, PhoneUtils.randomId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
