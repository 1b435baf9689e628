/*
 * An image view that shows an account's registration state as an icon, a themed color list and a
 * content description. setRegistrationState chooses all three from the state and then applies
 * them. It then refreshes the drawable state so the new colors take effect at once.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.we.kall.R;

import valnorel.AccountListAdapter;
import valnorel.RegistrationState;
import valnorel.ThemeColorPalette;
import valnorel.ThemeColors;

public class AccountStatusImageView extends CustomImageView implements AccountListAdapter.AccountListListener {
    public AccountStatusImageView(Context context) {
        super(context);
    }

    public void setRegistrationState(RegistrationState registrationState) {
        String str;
        int i;
        ColorStateList colorStateList;
        // The default description, used for every state except NOT_REGISTERED, which gets the
        // register text.
        String string = getResources().getString(R.string.content_description_nav_drawer_account_status_image_unregister);
        ThemeColors themeColors = ThemeColorPalette.getInstance();
        // Switching on a null state throws NullPointerException. FAILED and DISCONNECTED share the
        // failed icon and red color. NOT_REGISTERED and any unlisted state share the
        // not-registered icon and color and differ only in description.
        switch (registrationState) {
            case READY:
                i = R.drawable.ic_account_registered;
                colorStateList = themeColors.getColorStateList(R.color.user_ready_with_reverse);
                str = string;
                break;
            case NOT_REGISTERED:
                i = R.drawable.ic_account_not_registered;
                colorStateList = themeColors.getColorStateList(R.color.user_not_registered_with_reverse);
                str = getResources().getString(R.string.content_description_nav_drawer_account_status_image_register);
                break;
            case FAILED:
                i = R.drawable.ic_account_failed;
                str = string;
                colorStateList = themeColors.getColorStateList(R.color.red_700_with_reverse);
                break;
            case REGISTERING:
                i = R.drawable.ic_account_registering;
                colorStateList = themeColors.getColorStateList(R.color.user_registering_with_reverse);
                str = string;
                break;
            case DISCONNECTED:
                str = string;
                i = R.drawable.ic_account_failed;
                colorStateList = themeColors.getColorStateList(R.color.red_700_with_reverse);
                break;
            default:
                i = R.drawable.ic_account_not_registered;
                colorStateList = themeColors.getColorStateList(R.color.user_not_registered_with_reverse);
                str = string;
                break;
        }
        setImageResource(i);
        setContentDescription(str);
        // The color list is set through the superclass first, and then drawableStateChanged
        // reapplies the current state against it.
        super.setColorStateList(colorStateList);
        drawableStateChanged();
    }

    public AccountStatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountStatusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
