/*
 * Feature gate whose own flag is config boolean 2806.
 */
package valnorel;

public class RingingCallState extends FeatureGate {
   @Override
   protected boolean readFlag() {
      return ConfigProvider.getConfigStore().getBoolean(2806);
   }
}
