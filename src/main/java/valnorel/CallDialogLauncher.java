package valnorel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valnorel.android.util.MaterialColorMapUtils;

/**
 * The reveal shown when the in-call screen opens for a new outgoing call: a circle in the theme's
 * primary colour grows from the bottom middle of the display until it covers the screen. Then the
 * listener shows the call card and update takes the reveal away again.
 */
public class CallDialogLauncher extends Fragment {
    private static final String TAG = "CallDialogLauncher";
    private static final long REVEAL_DURATION = 300L;
    private static final long FADE_DURATION = 300L;

    /**
     * Told once the reveal covers the screen.
     */
    public interface DialogListener {
        void onDialogShown(FragmentManager fm);
    }

    private Point revealOrigin;
    private DialogListener listener;

    /**
     * Adds the reveal on top of the activity's content, unless one is already there. A null size
     * starts the circle in the middle of the screen.
     */
    public static void show(FragmentManager fm, Point size, DialogListener listener) {
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        CallDialogLauncher launcher = new CallDialogLauncher();
        launcher.revealOrigin = size == null ? null : new Point(size.x / 2, size.y);
        launcher.listener = listener;
        fm.beginTransaction().add(android.R.id.content, launcher, TAG).commitAllowingStateLoss();
    }

    /**
     * Fades the reveal out and removes it.
     */
    public static void update(final FragmentManager fm) {
        final Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            return;
        }
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> {
            if (!fm.isDestroyed()) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        MaterialColorMapUtils.MaterialPalette palette = InCallPresenter2.getPresenter().getPalette();
        if (palette == null) {
            palette = InCallPresenter2.getPresenter().createPalette(inflater.getContext());
        }
        view.setBackgroundColor(palette.primaryColor);
        return view;
    }

    /**
     * The reveal starts once the view is laid out. A recreated reveal has no listener and goes
     * away at once.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener == null) {
            update(getParentFragmentManager());
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                startReveal(view);
                return false;
            }
        });
    }

    private void startReveal(View view) {
        int x = revealOrigin != null ? revealOrigin.x : view.getWidth() / 2;
        int y = revealOrigin != null ? revealOrigin.y : view.getHeight() / 2;
        float radius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
        Animator animator = ViewAnimationUtils.createCircularReveal(view, x, y, 0f, radius);
        animator.setDuration(REVEAL_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null && isAdded()) {
                    listener.onDialogShown(getParentFragmentManager());
                }
            }
        });
        animator.start();
    }
}
