/*
 * Static helpers that fade, scale and resize views using ViewPropertyAnimator or ValueAnimator.
 * Fades and scales first set the start value directly and cancel whatever is already running on
 * the view's shared animator. They then attach a listener that fixes visibility on end or cancel.
 * Callers can pass -1 as the duration to keep the animator's default, and can pass an
 * AnimationCallback to learn when a fade ends or is cancelled.
 */
package valnorel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class AnimationHelper {

	/**
	 * Cubic Bezier curves given as (x1, y1, x2, y2) control points. The decelerate curve drives
	 * scaleIn and the accelerate curve drives scaleOut.
	 */
	public static final Interpolator decelerateInterpolator = PathInterpolatorCompat.create(0f, 0f,
			0.2f, 1f);
	public static final Interpolator accelerateInterpolator = PathInterpolatorCompat.create(0.4f, 0f,
			1, 1f);
	public static final Interpolator standardInterpolator = PathInterpolatorCompat.create(0.4f, 0f,
			0.2f, 1f);

	/**
	 * Both fades start in the same call and share one duration, so the two views swap opacity in
	 * step.
	 */
	public static void crossFade(View viewToFadeIn, View viewToFadeOut, int duration) {
		fadeIn(viewToFadeIn, duration);
		fadeOut(viewToFadeOut, duration);
	}

	public static void fadeOut(final View viewToFadeOut, int duration) {
		fadeOutAnimated(viewToFadeOut, duration, null);
	}

	public static void fadeOutAnimated(final View viewToFadeOut, int duration, AnimationCallback callback) {
		final AnimationCallback animationCallback = callback;
		// Alpha is reset to 1 so the fade starts from fully visible, even if an earlier fade left
		// the view half transparent.
		viewToFadeOut.setAlpha(1f);
		final ViewPropertyAnimator animator = viewToFadeOut.animate();
		// A view has one ViewPropertyAnimator, so any running animation is stopped before the new
		// target and listener are set.
		animator.cancel();
		animator.alpha(0f);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			animator.withLayer();
		}
		// On both end and cancel the view is set to GONE, so it stops taking layout space. On
		// cancel it is also forced to alpha 0, giving the same final state as a finished fade.
		animator.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				viewToFadeOut.setVisibility(View.GONE);
				if (animationCallback != null) {
					animationCallback.onAnimationEnd();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				viewToFadeOut.setVisibility(View.GONE);
				viewToFadeOut.setAlpha(0f);
				if (animationCallback != null) {
					animationCallback.onCancelled();
				}
			}
		});
		// A duration of -1 leaves the animator's current duration in place.
		if (duration != -1) {
			animator.setDuration(duration);
		}
		animator.start();
	}
	public static void fadeIn(final View viewToFadeIn, int duration)
	{
		fadeInAnimated(viewToFadeIn, duration, 0, null);
	}

	public static void fadeInAnimated(final View viewToFadeIn, int duration, int startDelay, AnimationCallback callback) {
		final AnimationCallback animationCallback = callback;
		// The view is not made visible here but in onAnimationStart. With a start delay it stays
		// in its old visibility at alpha 0 until the delay runs out.
		viewToFadeIn.setAlpha(0f);
		final ViewPropertyAnimator animator = viewToFadeIn.animate();
		animator.cancel();
		animator.setStartDelay(startDelay);
		animator.alpha(1f);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			animator.withLayer();
		}
		animator.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animationCallback != null) {
					animationCallback.onAnimationEnd();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				viewToFadeIn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled fade-in jumps straight to fully opaque.
				viewToFadeIn.setAlpha(1f);
				if (animationCallback != null) {
					animationCallback.onCancelled();
				}
			}
		});
		if (duration != -1) {
			animator.setDuration(duration);
		}
		animator.start();
	}

	public static void scaleIn(final View view, int duration, int startDelay) {
		AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

			@Override
			public void onAnimationCancel(Animator animation) {
				view.setScaleX(1f);
				view.setScaleY(1f);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}
		};
		// Scales from 0 to 1 with the decelerate curve. The view becomes visible when the
		// animation starts, and a cancel snaps it to full size.
		animateScale(view, 0, 1, duration, startDelay, listener, decelerateInterpolator);
	}

	public static void scaleOut(final View view, int duration) {
		AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				view.setVisibility(View.GONE);
				view.setScaleX(0);
				view.setScaleY(0);
			}
		};
		// Scales from 1 to 0 with no delay. The view ends up GONE at scale 0 whether the animation
		// finishes or is cancelled.
		animateScale(view, 1, 0, duration, 0, listener, accelerateInterpolator);
	}

	/**
	 * The from and to values are ints, so only whole scale factors such as 0 and 1 can be used.
	 * The listener replaces any listener left on the view's shared animator.
	 */
	private static void animateScale(final View view, int from, int to, int duration, int startDelay,
	                                 AnimatorListenerAdapter listener, Interpolator interpolator) {
		view.setScaleX(from);
		view.setScaleY(from);
		ViewPropertyAnimator animator = view.animate();
		animator.cancel();
		animator.setInterpolator(interpolator)
				.scaleX(to)
				.scaleY(to)
				.setListener(listener);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			animator.withLayer();
		}
		if (duration != -1) {
			animator.setDuration(duration);
		}
		// The delay is set on every call because the shared animator keeps it. Passing 0 from
		// scaleOut clears a delay left behind by scaleIn.
		animator.setStartDelay(startDelay);
		animator.start();
	}

	/**
	 * Animates a fraction from 0 to 1 over the default duration and writes the interpolated size
	 * into the layout params on each frame. For example, a width going from 100 to 300 is 150 at
	 * fraction 0.25. The int cast truncates fractional pixels.
	 */
	public static void resizeView(final View viewToResize, int newWidth, int newHeight) {
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1);
		final int startingWidth = viewToResize.getWidth();
		final int startingHeight = viewToResize.getHeight();
		final int deltaWidth = newWidth - startingWidth;
		final int deltaHeight = newHeight - startingHeight;
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (float) animation.getAnimatedValue();
				viewToResize.getLayoutParams().width = (int) (startingWidth + fraction * deltaWidth);
				viewToResize.getLayoutParams().height = (int) (startingHeight + fraction * deltaHeight);
				viewToResize.requestLayout();
			}
		});
		valueAnimator.start();
	}

	/**
	 * A class with empty defaults instead of an interface, so callers override only the callback
	 * they need.
	 */
	public static class AnimationCallback {
		public void onAnimationEnd() {}
		public void onCancelled() {}
	}

}
