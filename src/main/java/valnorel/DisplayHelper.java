package valnorel;

import android.graphics.Point;

/**
 * Remembers where the screen was last touched, in raw screen coordinates, so a dialog can open
 * from that point. (0, 0) means no touch has been recorded.
 */
public class DisplayHelper {

    private static final DisplayHelper INSTANCE = new DisplayHelper();

    private final Point point = new Point();

    private DisplayHelper() {
    }

    public static DisplayHelper getInstance() {
        return INSTANCE;
    }

    public void setTouchPoint(int x, int y) {
        point.set(x, y);
    }

    public void onTouchDown(int x, int y) {
        setTouchPoint(x, y);
    }

    public boolean hasDisplaySize() {
        return point.x != 0 || point.y != 0;
    }

    public Point getDisplaySize() {
        return point;
    }
}
