/*
 * On a preference click, shows the prevent-use toast only when config boolean 2819, FeatureGate's
 * block flag, is set.
 */
package valnorel;

import android.content.Context;

import androidx.preference.Preference;

public class PreventUsePreferenceHandler extends PremiumPreferenceHandler {

   @Override
   public void onPreferenceClick(final Context context, Preference preference) {
      if (ConfigProvider.getConfigStore().getBoolean(2819)) {
         PreventUseToast.showPreventUseMessage();
      }
   }
}
