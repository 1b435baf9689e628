package valnorel;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable with the palette entry stored under the resource id it was loaded from (a
 * drawable or color id). A state list entry wins over a plain color; an id the palette does not
 * know leaves the drawable as it is. Not instantiable.
 */
public final class BackgroundTinter {
    private BackgroundTinter() {
    }

    public static void tint(Drawable drawable, int resourceId) {
        if (drawable == null || resourceId == 0) {
            return;
        }
        ThemeColors palette = ThemeColorPalette.getInstance();

        ColorStateList colorStateList = palette.getColorStateList(resourceId);
        if (colorStateList != null) {
            // Tint lists follow the drawable's state, so pressed or checked states keep their
            // own colors.
            Drawable mutated = drawable.mutate();
            DrawableCompat.setTintMode(mutated, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(mutated, colorStateList);
            return;
        }

        int color = palette.getColor(resourceId);
        if (color != 0) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Same as tint; used for view backgrounds.
     */
    public static void tintBackground(Drawable background, int resourceId) {
        tint(background, resourceId);
    }
}
