/*
 * Records the raw screen coordinates of each touch-down in DisplayHelper, then dispatches as
 * usual; moves and releases are not recorded.
 */
package valnorel;

import android.view.MotionEvent;

public abstract class TouchAwareActivity extends BaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            DisplayHelper displayHelper = DisplayHelper.getInstance();
            displayHelper.setTouchPoint((int) ev.getRawX(), (int) ev.getRawY());
        }

        return super.dispatchTouchEvent(ev);
    }

}
