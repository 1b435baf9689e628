/*
 * Shows the prevent-use message through the application context, so callers need no Context.
 */
package valnorel;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public final class PreventUseToast {

   public static void showPreventUseMessage() {
      ToastUtils.show(ValnorelApp.getContext(), R.string.message_prevent_use);
   }
}
