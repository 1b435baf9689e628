package valnorel;

import android.content.res.ColorStateList;

/**
 * Source of themed colors, keyed by resource id. A color that the source does not know comes back
 * as 0 and a state list as null, so callers keep the value from the layout.
 */
public interface ThemeColors {

    int getColor(int color);

    ColorStateList getColorStateList(int colorState);
}
