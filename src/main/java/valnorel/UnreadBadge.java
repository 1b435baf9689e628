package valnorel;

import android.view.View;
import android.widget.TextView;

/**
 * A count shown on a tab, hidden while it is 0.
 */
public class UnreadBadge {

    private final TextView indicator;

    public UnreadBadge(TextView indicator) {
        this.indicator = indicator;
    }

    /**
     * Counts above 99 show as "99+".
     */
    public void setCount(int count) {
        if (indicator == null) {
            return;
        }
        if (count <= 0) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setText(count > 99 ? "99+" : String.valueOf(count));
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
