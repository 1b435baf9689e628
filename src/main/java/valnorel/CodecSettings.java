package valnorel;

public class CodecSettings extends FeatureGate {
   @Override
   protected boolean readFlag() {
      // Enabled by config flag 2808, subject to the FeatureGate overrides.
      return ConfigProvider.getConfigStore().getBoolean(2808);
   }
}
