package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Starts a push registration refresh at most once, gated by flag 2821.
 */
public class FeatureToggle extends FeatureGate {

   private static final String ACCOUNTS_FORCE_UPDATE = "poe";

   @Override
   protected boolean readFlag() {
      return ConfigProvider.getConfigStore().getBoolean(2821);
   }

   /**
    * Ativa o recurso uma única vez quando habilitado e existem contas.
    */
   public void enable() {
      if (!isEnabled()) {
         return;
      }

      //Verifique, com base nas configurações, se estamos prontos para fazer a ativação
      boolean accountUpdated = false;
      // If reading the flag fails, the refresh counts as not yet done.
      try {
         accountUpdated =
               (boolean) new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(), ACCOUNTS_FORCE_UPDATE)
                     .getValue(false);
      } catch (CryptoException e) {
         // sem problema
      }

      AccountCache accountCache = AccountCache.getInstance();
      // With no accounts nothing is marked, so a later call can still run once accounts exist.
      if (!accountUpdated && accountCache.size() > 0) {
         //Marcar para não repetir
         markPromptShown();
         Runnable r = () -> refreshAccounts();
         // Marked before the refresh starts, so a failed refresh is not retried. The refresh runs
         // on its own thread.
         new Thread(r).start();
      }
   }

   private static void refreshAccounts() {
      ValnorelApp.getInstance().getPushManager().refreshAccountPush();
   }

   private void markPromptShown() {
      try {
         new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(), ACCOUNTS_FORCE_UPDATE).setValue(true);
      } catch (CryptoException e) {
         // sem problema
      }
   }

}
