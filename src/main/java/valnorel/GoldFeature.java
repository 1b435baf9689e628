/*
 * Feature gate whose own flag is config boolean 2803.
 */
package valnorel;

public class GoldFeature extends FeatureGate {
   @Override
   protected boolean readFlag() {
      return ConfigProvider.getConfigStore().getBoolean(2803);
   }
}
