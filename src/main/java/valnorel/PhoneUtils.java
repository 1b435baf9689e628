/*
 * Static helpers for the phone app, most of which reach the application through the app field and
 * the database, config store and engine through their singletons. exitApp proceeds only when there
 * are no active calls. It then calls shutdownServices, which unregisters accounts through
 * refreshRegistration before starting the quit thread, and finishes by clearing state and
 * broadcasting the exit action. Other helpers check dial preconditions, show toasts, persist a
 * running flag, resolve account ids, start the poll service, sync codecs and format config values.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.we.kall.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import java.util.List;
import java.util.Random;

public final class PhoneUtils
{
    /**
     * Read when the class loads, so ValnorelApp must already exist before PhoneUtils is first used.
     */
    private static final ValnorelApp app = ValnorelApp.getInstance();

    private PhoneUtils()
    {
    }

    /**
     * The checks run in order, and the first one that fails decides the result: no accounts, then
     * the wrong network type, then the call state.
     */
    public static boolean canDial(boolean showToast)
    {
        if(ValnorelDatabase.getInstance().countAccounts() == 0)
        {
            if (showToast)
                ToastUtils.showToastMessage(R.string.toast_no_account_to_dial);
            return false;
        }
        
        if(!app.phoneService.canRunOnCurrentNetwork())
        {
            // Unlike the other checks, this one shows its toast even when showToast is false.
            ToastUtils.showToastMessage(R.string.wrong_wireless_network_type);
            return false;

        }

        // Dialing is refused only when neither the ringing nor the active call state reports
        // active and the account state is anything other than IDLE.
        if(!new RingingCallState().isActive()
            && !new ActiveCallState().isActive()
            && !app.accountSettings.getState().equals(CallState.IDLE))
        {
            if(showToast)
                ToastUtils.showToastMessage(R.string.toast_has_active_call);
            return false;
        }
        return true;
    }

    public static void showToast(int textId)
    {
        Context context = app.getApplicationContext();
		Toast.makeText(context, app.getString(textId), Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(String text)
    {
        Context context = app.getApplicationContext();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(int textId)
    {
        Context context = app.getApplicationContext();
		Toast.makeText(context, app.getString(textId), Toast.LENGTH_LONG).show();
    }
    	
    public static void logAndShowError(String tag, String message, String exceptionMessage)
    {
		// A null message falls back to the general parse-error string. exceptionMessage is only
		// logged and is never shown to the user.
		if (message == null)
		    message = app.getString(R.string.toast_qr_general_parse_error);

		if (exceptionMessage != null)
		    DebugLog.log(tag, exceptionMessage);
		
		Toast.makeText(app, message, Toast.LENGTH_LONG).show();
    }
    
    public static boolean isValnorelRunning()
    {
    	// The flag is stored as a string; parseBoolean returns false for null or for any text
    	// other than "true", ignoring case.
    	return Boolean.parseBoolean(ValnorelDatabase.getInstance().getConstant("com.we.kall.common.model.constant.key.IS_VALNOREL_RUNNING"));
    }
    
    public static void setValnorelRunning(boolean isValnorelRunning)
    {
    	ValnorelDatabase.getInstance().setConstant("com.we.kall.common.model.constant.key.IS_VALNOREL_RUNNING", (isValnorelRunning) ? "true" : "false");
    }

    public static Intent createMainActivityIntent(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static void stopPhoneService()
    {
        QuitValnorelStopService.getInstance().stop();
    }
    
    public static boolean exitApp()
    {
        Context ctx = app.getApplicationContext();
        // With any active call nothing is shut down; the method falls through to the toast and
        // returns false.
        if (!CallRegistry.getInstance().hasActiveCalls())
        {
            shutdownServices(ctx);
        	
            app.setCallServiceRunning(false);
            app.phoneService.stop();
            
            NotificationCanceller.cancelNotification(app, 123);
            NotificationCanceller.cancelNotification(app, 789);
            
            app.setLicenseOverride(false);
            app.setIncomingAllowed(true);
            RatingDialog.setPromptEnabled(true);
            
            // The exit broadcast goes out after the services and notifications are stopped, so
            // receivers see the app already shut down.
            Intent intent = new Intent(ExitIntents.getExitAction());
            app.sendBroadcast(intent);
            
            AppServices.getInstance().releaseWakeLock();
            
		    AutoAnswerSettings.resetDefaultsIfNeeded();
            return true;
        }

        Toast.makeText(ctx, ctx.getString(R.string.toast_cannot_exit), Toast.LENGTH_SHORT).show();
        return false;
    }
    
    public static void shutdownServices(Context activity)
    {
    	refreshRegistration();
		QuitValnorelStopService.getInstance().startQuitThread(activity);
    }
    
    public static void refreshRegistration()
    {
    	// Order matters: every account is unregistered and dropped from the engine, the
    	// notification is refreshed, and only then is the account manager marked not started, so
    	// its next start loads the accounts again.
    	app.nativeEngine.refreshAllAccounts(false);
    	CallNotifier.getInstance().refreshRegisteredNotification();
    	
    	app.nativeEngine.setStarted(false);    	
    }
    
    public static int getAccountId2()
    {
    	int accountId = 0;
    	ActionHolder accountHolder = ValnorelApp.getInstance().getActiveAccount();
    	
    	// Returns 0 when there is no active account.
    	if (accountHolder != null)
    		accountId = accountHolder.getHandler().getAccountId();
    	
    	return accountId;
    }

    // Returns the current account id if it is a SIP account, otherwise the
    // id of the first active SIP account, or -1 if there is none
    public static int getSipAccountId()
    {
        ActionHolder accountSettings = ValnorelApp.getInstance().getActiveAccount();
        if(accountSettings == null)
            return -1;
        
        AccountUser accountUser = accountSettings.getHandler();
        if(accountUser.getAccount().getAccountType().equals(Protocol.PROTO_SIP))
            return accountUser.getAccountId();
        
        // The query is built from constants only; it matches accounts that are active and of the
        // SIP type.
        String whereClause = "is_active = '1' AND type = '" + Protocol.PROTO_SIP.toString() + "'";
        List<Account2> accounts = ValnorelDatabase.getInstance().getAccounts(whereClause);
        if(accounts.isEmpty())
            return -1;
        
        // With several matches, the first one in the list returned by getAccounts is used.
        return accounts.get(0).getAccountId();
    }
    
    public static void startPollEventsService()
    {
        Context context = app.getApplicationContext();
        // Does nothing if PollEventsService already has an instance, so repeated calls don't start
        // it twice.
        if (!PollEventsService.hasInstance())
        {
            DebugLog.log("PhoneUtils", "start PollEventsService");
            Intent pollService = new Intent(context, PollEventsService.class);
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(pollService);
            }else{
                context.startService(pollService);
            }
        }
    }

    public static String getBuildDate()
    {
        // The value must begin with eight digits in year, month, day order, for example YYYYMMDD
        // becomes DD.MM.YYYY. A shorter value makes substring throw.
        String date = ConfigProvider.getConfigStore().getString(1802);
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        return day + "." + month + "." + year;
    }
    
    public static int randomId()
    {
    	Random random = new Random();
    	int upperBound = 1000000 + 10000;
    	int lowerBound = 10000;
    	
    	// nextInt(1000000) + 10000 gives a value from 10000 to 1009999 inclusive.
    	return random.nextInt(upperBound - lowerBound) + lowerBound;
    }
    
    public static String formatDuration(String durationText)
    {
    	long seconds = 0;
    	// The text is in milliseconds and must be numeric, or Long.valueOf throws
    	// NumberFormatException.
    	seconds = Long.valueOf(durationText);
    	seconds /= 1000L;
    	
    	// Example: "25000" becomes 25 and returns "25". "15000" becomes 15, which is at most 20,
    	// so the method returns config int 231 instead.
    	String duration = String.valueOf((seconds <= 20L) ? 
    			ConfigProvider.getConfigStore().getInt(231).intValue() 
    			: seconds);
    	return duration;
    }
    
    public static void syncAccounts()
    {
        // Codecs are pushed only while PollEventsService is running; otherwise the method returns
        // without touching any account.
        if (!PollEventsService.hasInstance())
            return;

        ValnorelDatabase db = ValnorelDatabase.getInstance();
        ValnorelApp app = ValnorelApp.getInstance();

        List<Account2> allAccounts = db.getAccountList();

        for (Account2 account : allAccounts)
        {
            // Accounts in the database that have no matching AccountUser are skipped.
            AccountUser user = app.accountSettings.findAccountByAccountId(account.getAccountId());
            if (user != null)
            {
                try {
                    List<OrderedItem> codecs = db.getAccountCodecs(account.getAccountId());
                    if (codecs != null)
                    {
                        account.setCodecList(codecs);
                        user.updateCodecs(account);
                        
                        if (account.getAccountType().equals(Protocol.PROTO_SIP))
                        	user.enableTelEvents();
                    } 
                } catch (AccountException3 e) {
                    // A failure on one account is logged and reported, and the loop goes on to the
                    // next account.
                    logException("PhoneUtils", e);
                }
            }
        }
    }
    
    /**
     * Logs the poll service feature flag and the exception message, or the exception's toString if
     * the message is null. It then passes the exception to the app's uncaught handler on the
     * current thread, if one is set.
     */
    public static void logException(String tag, Exception ex)
    {
        String errorMsg = ex.getMessage();
        
        DebugLog.log(tag, "PollEventsService running - "
        		+ VoipContext.getInstance().isFeatureThree());
		
        if (errorMsg == null)
            DebugLog.log(tag, ex.toString());
		else
			DebugLog.log(tag, errorMsg);
		
        Thread.UncaughtExceptionHandler ueh = app.getUncaughtHandler();
        if (ueh != null)
            ueh.uncaughtException(Thread.currentThread(), ex);
    }
}
