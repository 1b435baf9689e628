/*
 * Handles broadcasts that ask for a cached account to be registered or unregistered. The account
 * is looked up by the "account_id" extra and handed to the app's registration manager. Broadcasts
 * that have no action, no id, or an unknown id are silently ignored.
 */
package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.Account2;
import valnorel.AccountCache;
import valnorel.AppUtils;
import valnorel.CoreException;

public class AccountManagementReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive(Context context, Intent intent)
   {
      final String action = intent.getAction();

      if (action == null) {
         return;
      }

      // Both singletons must already be initialized, because this receiver only reads them.
      final ValnorelApp app = ValnorelApp.getInstance();
      final AccountCache accountManager = AccountCache.getInstance();
      // -1 is the sentinel for a missing extra. Without the extra nothing happens. Without
      // "remove_account", an unregister defaults to permanent removal.
      final int accountId = intent.getIntExtra("account_id", -1);
      final boolean removePermanent = intent.getBooleanExtra("remove_account", true);

      if (accountId != -1)
      {
         Account2 account = accountManager.getAccount(accountId);

         // An account stored with id -1 is treated the same as no account.
         if (account != null && account.getAccountId() != -1)
         {
            if (action.equals("com.valnorel.android.phone.REGISTER_ACCOUNT"))
            {
               try
               {
                  app.registrationManager.registerAccount(account);
               }
               catch (CoreException e)
               {
                  // A registration failure is only logged, and the broadcast still completes
                  // normally.
                  AppUtils.logError("AccountManagementReceiver", e);
               }
            }

            if (action.equals("com.valnorel.android.phone.UNREGISTER_ACCOUNT")) {
               app.registrationManager.unregisterAccount(account, true, removePermanent, false);
            }
         }
      }
   }
}
