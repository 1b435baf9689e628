/*
 * Feature gate whose own flag is config boolean 2809.
 */
package valnorel;

public class ExtraFeatureTwo extends FeatureGate {
   @Override
   protected boolean readFlag() {
      return ConfigProvider.getConfigStore().getBoolean(2809);
   }
}
