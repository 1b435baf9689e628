package valnorel;

public class FeatureFlags extends FeatureGate {

   @Override
   protected boolean readFlag() {
      // Enabled by config flag 2804, subject to the FeatureGate overrides.
      return ConfigProvider.getConfigStore().getBoolean(2804);
   }
}
