/*
 * Shows a blocking exit dialog when the stored activation state calls for one: depleted with
 * config flag 2816 set, or failed with flag 2817 set. The dialog message is a string resource
 * filled with config string 1006. Both dialog buttons finish the activity and then exit the app,
 * so the dialog can only lead to leaving the app.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.we.kall.R;

public class ActivationExitTrigger implements ActivityTrigger {

   @Override
   public void trigger(final Activity activity) throws TriggerException {
      boolean sigFiled = ConfigProvider.getConfigStore().getBoolean(2816);
      boolean exit = ConfigProvider.getConfigStore().getBoolean(2817);

      ActivationState state = new ActivationState();

      if (state.isDepleted() && sigFiled) {
         showExitDialog(activity, getActivationMessage(activity, R.string.message_exit_on_depleted));
      } else if (state.isFailure() && exit) {
         showExitDialog(activity, getActivationMessage(activity, R.string.message_exit_on_failure));
      }
   }

   private String getActivationMessage(Context context, int resId) {
      // Config string 1006 is passed as the format argument of the chosen message resource.
      return context.getString(resId, ConfigProvider.getConfigStore().getString(1006));
   }

   private void showExitDialog(final Activity activity, String title) {
      AppCompatActivity appCompatActivity = DeviceUtils.getAppCompatActivity(activity);
      // If the activity cannot be resolved to an AppCompatActivity, no fragment manager is
      // available, so the trigger logs and returns without a dialog.
      if (appCompatActivity == null) {
         DebugLog.log("ActivationExit", "context is null");
         return;
      }

      FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();

      BaseDialogController dialog = new BaseDialogController("ActivationExit") {
         @Override
         public void onPositiveClick(View dialogView, Dialog dialog) {
            super.onPositiveClick(dialogView, dialog);
            exitApp(activity);
         }

         @Override
         public void onNegativeClick(View dialogView, Dialog dialog) {
            super.onNegativeClick(dialogView, dialog);
            exitApp(activity);
         }
      };
      // Not cancelable, so back press or an outside touch cannot dismiss it; the user must press a
      // button, and both buttons exit.
      dialog.setCancelable(false);
      dialog.getDialogParams().setMessage(title);
      dialog.show2(fragmentManager);
   }

   private void exitApp(Activity activity) {
      // The activity is finished first, and then PhoneUtils.exitApp runs.
      activity.finish();
      PhoneUtils.exitApp();
   }
}
