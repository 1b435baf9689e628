/*
 * Applies only the config's enabled setting to the provider spinner and ignores its text and
 * colors.
 */
package valnorel;

import android.view.View;
import android.widget.Spinner;

import com.we.kall.R;

public class ServerListItem implements ItemBinder {
    @Override
    public String getId() {
        return "server-list";
    }

    @Override
    public void apply(View rootView, ViewConfig config) {
        Spinner providersList = rootView.findViewById(R.id.providers_list);
        applyEnabled(providersList, config.getEnabled());
    }
}
