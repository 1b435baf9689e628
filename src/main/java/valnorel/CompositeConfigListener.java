/*
 * Forwards every onConfigure call to three listeners created in the constructor, in the order they
 * were added, each with the same store and Context; an exception from one stops the rest.
 */
package valnorel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CompositeConfigListener implements ConfigListener2 {

    private List<ConfigListener2> listeners;

    public CompositeConfigListener() {
        this.listeners = new ArrayList<>();
        listeners.add(new ActivityRecreateAction());
        listeners.add(new ServiceStateListener());
        listeners.add(new AutoStartAction());
    }

    @Override
    public void onConfigure(ConfigStore2 config, Context context) {
        for (ConfigListener2 listener: listeners) {
            listener.onConfigure(config, context);
        }
    }
}
