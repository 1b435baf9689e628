/*
 * Sees every outgoing call number once the app is initialized and has at least one cached account.
 * Every path writes the dialed number back unchanged. The receiver only decides which early exit
 * to take and which one-shot flags to clear along the way. Emergency numbers are always returned
 * untouched before any app settings are read.
 */
package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import valnorel.AccountCache;
import valnorel.AppUtils;
import valnorel.OutgoingCallSettings;

public class NewOutgoingCallReceiver extends BroadcastReceiver
{
   /**
    * Static, so it lasts across receiver instances for the life of the process. It is consumed and
    * reset by the first call that sees it set.
    */
   private static boolean bypassNextCall = false;

   @Override
   public void onReceive(Context context, Intent intent)
   {
      if (AppUtils.isInitialized() && AccountCache.getInstance().size() > 0)
      {
         String action = intent.getAction();
         // The result data, rather than an intent extra, is read so that any number rewritten by
         // an earlier ordered receiver is the one used.
         String number = getResultData();

         if (number != null)
         {
            if (bypassNextCall)
            {
               setResultData(number);
               bypassNextCall = false;
               return;
            }

            try
            {
               // Some devices throw SecurityException here. The catch then falls through and the
               // call is handled as non-emergency.
               if (PhoneNumberUtils.isEmergencyNumber(number))
               {
                  setResultData(number);
                  return;
               }
            }
            catch (SecurityException ex)
            {
               // not treated as an emergency number
            }

            if (action.equals("android.intent.action.NEW_OUTGOING_CALL"))
            {
               ValnorelApp appContext = ValnorelApp.getInstance();
               final OutgoingCallSettings appSettings = new OutgoingCallSettings(appContext);

               // A pending pass-through is one-shot: it is cleared before returning, so only the
               // next outgoing call consumes it.
               if (appSettings.isPassThroughPending())
               {
                  appSettings.setPassThroughPending(false);
                  setResultData(number);
                  return;
               }
            }

            setResultData(number);
         }
      }
   }
}
