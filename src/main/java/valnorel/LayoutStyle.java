/*
 * Maps an optional layout name from the login config to an inner login-screen layout resource.
 */
package valnorel;

import androidx.annotation.Nullable;

import com.we.kall.R;

public enum LayoutStyle {
    STACKED,
    QR_NEXT_TO_USERNAME;

    public static int layoutIdFor(@Nullable String value) {
        if (value == null) {
            return R.layout.branding_login_screen_inner_1;
        }

        // Case-insensitive, so "qr_next_to_username" selects inner_2; a name that is not a
        // constant makes valueOf throw IllegalArgumentException, while null already fell back to
        // inner_1 above.
        LayoutStyle layoutStyle = LayoutStyle.valueOf(value.toUpperCase());

        switch (layoutStyle) {
            case STACKED:
                return R.layout.branding_login_screen_inner_1;
            case QR_NEXT_TO_USERNAME:
                return R.layout.branding_login_screen_inner_2;
            default:
                return R.layout.branding_login_screen_inner_1;
        }
    }
}
