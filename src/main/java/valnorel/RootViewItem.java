/*
 * Sets the root view's background from the config's color when one is given, and otherwise leaves
 * the layout's background as it is.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.we.kall.R;

public class RootViewItem implements ItemBinder {
    @Override
    public String getId() {
        return "root-view";
    }

    @Override
    public void apply(View rootView, ViewConfig config) {
        View root = rootView.findViewById(R.id.root_view);
        if (!TextUtils.isEmpty(config.getBackgroundColor())) {
            root.setBackgroundColor(Color.parseColor(config.getBackgroundColor()));
        }
    }
}
