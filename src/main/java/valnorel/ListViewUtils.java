package valnorel;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs code once a view has been laid out, when its size is known.
 */
public final class ListViewUtils {

    private ListViewUtils() {
    }

    /**
     * Runs runnable once, just before the view's next draw. drawCurrentFrame false skips that
     * frame, so changes made by runnable show in the first frame drawn.
     */
    public static void runAfterLayout(final View view, final boolean drawCurrentFrame,
                                      final Runnable runnable) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return drawCurrentFrame;
            }
        });
    }
}
