package valnorel;

import android.view.animation.Animation;

/**
 * Animation listener for code that only reacts to the end; start and repeat do nothing unless
 * overridden.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
