/*
 * Binds the "password" config element to the password TextInputLayout by passing only its enabled
 * flag to applyEnabled; text and colours are left alone.
 */
package valnorel;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;
import com.we.kall.R;

public class PasswordWrapperStyler implements ItemBinder {

    @Override
    public void apply(View view, ViewConfig config) {
        TextInputLayout item = (TextInputLayout) view.findViewById(
                R.id.password_wrapper);

        applyEnabled(item, config.getEnabled());
    }

    @NonNull
    @Override
    public String getId() {
        return "password";
    }
}
