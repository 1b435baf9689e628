/*
 * Tracks the visibility state of a fast-scroll thumb drawn along the right edge of a list view,
 * and fades it out. setState cancels any pending fade callback for the none, visible and dragging
 * states, and repaints the thumb's strip when fading starts. FadeRunnable drives the fade: a run
 * outside the fading state starts it, and later runs repaint the list while the linearly falling
 * alpha is above zero, then move the scroller to state 0.
 */
package valnorel;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.AbsListView;

class FastScroller {
   private static int STATE_FADING = 4;

   private int mState;
   private Drawable mThumbDrawable;
   private int thumbHeight;
   private int thumbWidth;
   private int thumbY;
   private AbsListView listView;
   private Handler mHandler;
   private FadeRunnable fadeRunnable;

   public int getState() {
      return mState;
   }

   public void setState(int state) {
      switch (state) {
         case 0: // none
            mHandler.removeCallbacks(fadeRunnable);
            listView.invalidate();
            break;
         case 2: // visible
            // Thumb bounds are recomputed only when entering the visible state, so a list width
            // change while already visible is not picked up here.
            if (mState != 2) {
               updateThumbBounds();
            }
            mHandler.removeCallbacks(fadeRunnable);
            break;
         case 3: // dragging
            mHandler.removeCallbacks(fadeRunnable);
            break;
         case 4: // fading
            int width = listView.getWidth();
            // Repaints only the thumb's rectangle, the rightmost thumbWidth pixels from thumbY
            // down by thumbHeight.
            listView.invalidate(width - thumbWidth, thumbY, width, thumbY + thumbHeight);
            break;
      }
      mState = state;
   }


   private void updateThumbBounds() {
      int width = listView.getWidth();
      // Places the thumb in the rightmost thumbWidth pixels, starting at the top. 208 is the same
      // full alpha that getAlpha returns outside the fading state.
      mThumbDrawable.setBounds(width - thumbWidth, 0, width, thumbHeight);
      mThumbDrawable.setAlpha(208);
   }

   public class FadeRunnable implements Runnable {
      FastScroller scroller;
      long fadeDuration;
      long mStartTime;

      @Override
      public void run() {
         // The first run outside the fading state records the start time and switches to fading
         // instead of repainting.
         if (scroller.getState() != STATE_FADING) {
            startFade();
            return;
         }
         if (getAlpha() > 0) {
            scroller.listView.invalidate();
         } else {
            scroller.setState(0);
         }
      }

      void startFade() {
         fadeDuration = 200;
         long currentTime = SystemClock.uptimeMillis();
         mStartTime = currentTime;
         scroller.setState(STATE_FADING);
      }

      int getAlpha() {
         if (scroller.getState() != STATE_FADING) {
            return 208;
         }
         long currentTime = SystemClock.uptimeMillis();
         // The alpha falls linearly from 208 to 0 over fadeDuration. For example, 50 ms into a 200
         // ms fade gives 208 - 50*208/200 = 156; after 200 ms it is 0, and run then sets state 0.
         return currentTime > (mStartTime + fadeDuration) ? 0 :
                (int) (208 - (currentTime - mStartTime) * 208 / fadeDuration);
      }
   }
}
