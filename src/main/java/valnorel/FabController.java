package valnorel;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

/**
 * Moves, shows and hides the floating action button of the main screen. The button sits in the
 * middle (mode 0), a quarter of the width from the end (mode 1) or at the end (mode 2), mirrored
 * for right-to-left layouts.
 */
public class FabController {

    private static final int ANIMATION_DURATION = 250;

    private final View container;
    private final ImageButton button;
    private final int margin;
    private int screenWidth;

    public FabController(Activity activity, View container, ImageButton button) {
        this.container = container;
        this.button = button;
        this.margin = (int) (16 * activity.getResources().getDisplayMetrics().density);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void changeIcon(Drawable icon, String description) {
        button.setImageDrawable(icon);
        button.setContentDescription(description);
    }

    public void align(int mode, boolean animate) {
        int translation = getTranslationForMode(mode);
        if (animate) {
            container.animate().translationX(translation).setDuration(ANIMATION_DURATION).start();
        } else {
            container.setTranslationX(translation);
        }
    }

    /**
     * While the pager moves off the first tab, the button follows from the middle (offset 0) to
     * the end (offset 1).
     */
    public void setScrollOffset(float offset) {
        container.setTranslationX(offset * getTranslationForMode(2));
    }

    public void scaleIn(int delayMs) {
        setVisible(true);
        AnimationHelper.scaleIn(container, ANIMATION_DURATION, delayMs);
    }

    public void scaleOut() {
        AnimationHelper.scaleOut(container, ANIMATION_DURATION);
    }

    private int getTranslationForMode(int mode) {
        int result;
        switch (mode) {
            case 1:
                result = screenWidth / 4;
                break;
            case 2:
                result = screenWidth / 2 - container.getWidth() / 2 - margin;
                break;
            default:
                result = 0;
                break;
        }
        return UiUtils.isRtl() ? -result : result;
    }
}
