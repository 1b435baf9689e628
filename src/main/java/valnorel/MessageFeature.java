/*
 * Feature gate whose own flag is config boolean 2805.
 */
package valnorel;

public class MessageFeature extends FeatureGate {

   @Override
   protected boolean readFlag() {
      return ConfigProvider.getConfigStore().getBoolean(2805);
   }
}
