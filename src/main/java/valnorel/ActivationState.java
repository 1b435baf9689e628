/*
 * Keeps the activation status and a shown-once flag in the app preferences under the keys "als"
 * and "ones". Each instance loads both values once, when it is constructed, so an instance created
 * earlier keeps its old status after another instance saves a new one. The mark methods persist a
 * new status. The in-memory field changes only when that write succeeds.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class ActivationState {

   private static final String ACTIVATION_STATUS = "als";
   private static final String ONCE_SHOWN = "ones";

   private static final int STATE_UNKNOWN = 1;
   private static final int STATE_SUCCESS = 2;
   private static final int STATE_FAILURE = 3;
   private static final int STATE_DEPLETED = 4;

   private int status;
   private boolean onceShown;

   public ActivationState() {
      try {
         IntegerPreference pref = new IntegerPreference(ValnorelApp.getInstance().getPreferences(), ACTIVATION_STATUS);
         status = (Integer) pref.getValue(STATE_UNKNOWN);

         BooleanSharedPreference pref1 = new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(),
               ONCE_SHOWN);
         status = (Integer) pref.getValue(STATE_UNKNOWN);
         onceShown = (Boolean) pref1.getValue(false);
      } catch (CryptoException e) {
         // If a CryptoException occurs on read, the status is unknown, so isSuccess, isFailure and
         // isDepleted all return false; onceShown is left at its default of false.
         status = STATE_UNKNOWN;
      }
   }
   public void markSuccess() {
      saveState(STATE_SUCCESS);
      // The shown-once flag is set only on the first success for this instance.
      if (!onceShown) {
         onceShown = true;
         try {
            BooleanSharedPreference pref = new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(),
                  ONCE_SHOWN);
            pref.setValue(true);
         } catch (CryptoException e) {
            // Reset on a failed write so that a later markSuccess tries to persist the flag again.
            onceShown = false;
         }
      }
   }
   public void markFailure() {
      saveState(STATE_FAILURE);
   }
   public void markDepleted() {
      saveState(STATE_DEPLETED);
   }
   public boolean isSuccess() {
      return status == STATE_SUCCESS;
   }
   public boolean isFailure() {
      return status == STATE_FAILURE;
   }
   public boolean isDepleted() {
      return status == STATE_DEPLETED;
   }
   public boolean isOnceShown() {
      return onceShown;
   }
   private void saveState(int newState) {
      try {
         IntegerPreference pref = new IntegerPreference(ValnorelApp.getInstance().getPreferences(), ACTIVATION_STATUS);
         pref.setValue(newState);
         // Assigned only after setValue returns, so a CryptoException leaves the field at its
         // previous status.
         status = newState;
      } catch (CryptoException ignore) {
      }
   }
}
