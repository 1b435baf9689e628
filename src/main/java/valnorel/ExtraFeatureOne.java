/*
 * Feature gate whose own flag is config boolean 2810.
 */
package valnorel;

public class ExtraFeatureOne extends FeatureGate {
   @Override
   protected boolean readFlag() {
      return ConfigProvider.getConfigStore().getBoolean(2810);
   }
}
