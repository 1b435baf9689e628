package valnorel;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;

/**
 * StateListDrawable that tints the drawable of the current state with the matching color of a
 * ColorStateList. Used before API 21, where drawables have no tint lists of their own.
 */
public class ThemedStateListDrawable extends StateListDrawable {
    private final ColorStateList tintColors;

    public ThemedStateListDrawable(ColorStateList tintColors) {
        this.tintColors = tintColors;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        // Without a list (palette not loaded) the drawables keep their own colors.
        if (tintColors == null) {
            return changed;
        }
        int color = tintColors.getColorForState(stateSet, tintColors.getDefaultColor());
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return true;
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
