/*
 * Feature gate whose own flag is config boolean 2807.
 */
package valnorel;

public class ActiveCallState extends FeatureGate {
   @Override
   protected boolean readFlag() {
      return ConfigProvider.getConfigStore().getBoolean(2807);
   }
}
