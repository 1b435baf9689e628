/*
 * Applies only the config's enabled setting to the username input wrapper, and leaves its text and
 * colors untouched.
 */
package valnorel;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.we.kall.R;

public class UsernameItem implements ItemBinder {
    @Override
    public String getId() {
        return "username";
    }

    @Override
    public void apply(View rootView, ViewConfig config) {
        TextInputLayout usernameWrapper = rootView.findViewById(R.id.username_wrapper);
        applyEnabled(usernameWrapper, config.getEnabled());
    }
}
