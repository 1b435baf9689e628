/*
 * Feature gate whose own flag is config boolean 2812.
 */
package valnorel;

public class PresenceFeature extends FeatureGate {

   @Override
   protected boolean readFlag() {
      return ConfigProvider.getConfigStore().getBoolean(2812);
   }
}
