/*
 * Callback that receives the configuration store together with an Android Context.
 */
package valnorel;

import android.content.Context;

public interface ConfigListener2 {

    void onConfigure(ConfigStore2 config, Context context);
}
