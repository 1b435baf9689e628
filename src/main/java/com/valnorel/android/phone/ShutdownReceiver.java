/*
 * Shuts down the app core when this receiver's broadcast arrives. It does nothing if the core was
 * never initialized.
 */
package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.AppUtils;

public class ShutdownReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive(Context context, Intent intent)
   {
      if (AppUtils.isInitialized())
      {
         AppUtils.shutdown();
      }
   }
}
