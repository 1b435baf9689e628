package valnorel;

public class CallRecordingSettings extends FeatureGate {
   @Override
   protected boolean readFlag() {
      // Enabled by config flag 2811, subject to the FeatureGate overrides.
      return ConfigProvider.getConfigStore().getBoolean(2811);
   }
}
