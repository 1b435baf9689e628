package valnorel;

public class FeatureFlags extends FeatureGate {

   @Override
   protected boolean readFlag() {
      // Enabled by config flag 2804, subject to the FeatureGate overrides.
      return ConfigProvider.getConfigStore().getBoolean(2804);
   }

   /**
    * Video use is blocked: enabled but not activated, with flag 2819 set (see shouldBlock).
    */
   public boolean isUsePrevented() {
      return shouldBlock();
   }
}
