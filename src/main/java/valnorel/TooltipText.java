/*
 * Holds a primary and a secondary text and joins them for display. The secondary text is fixed at
 * construction, either empty or read from a styled attribute.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

public class TooltipText {
    public interface Callback2 {
        void onAction();
    }

    private String primaryText;
    private String secondaryText;

    public TooltipText() {
        setSecondaryText("");
    }

    public TooltipText(Context context, AttributeSet attrs) {
        Theme theme = context.getTheme();

        TypedArray typedArray = theme.obtainStyledAttributes(
            attrs,
            StyleableIds.PreferenceWrapper,
            0,
            0
        );

        String secondaryText = "";
        try {
            // getString can return null when the attribute is absent; toString copes because
            // TextUtils.isEmpty treats null as empty.
            secondaryText = typedArray.getString(0);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading fails.
            typedArray.recycle();
        }

        setSecondaryText(secondaryText);
    }

    public void setPrimaryText(String text) {
        this.primaryText = text;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(primaryText)) {
            builder.append(primaryText);
        }

        if (!TextUtils.isEmpty(secondaryText)) {
            // The newline is added whenever the secondary text is non-empty, so an empty primary
            // with secondary "B" gives a leading newline before "B", while "A" and "B" give "A", a
            // newline, then "B".
            builder.append("\n");
            builder.append(secondaryText);
        }

        return builder.toString();
    }

    // Also clears the primary text.
    private void setSecondaryText(String text) {
        secondaryText = text;
        primaryText = "";
    }
}
