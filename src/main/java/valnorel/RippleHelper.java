package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.we.kall.R;

/**
 * Static view helpers: ripple backgrounds, list padding below the floating action button and
 * text that shrinks to fit. Not instantiable.
 */
public final class RippleHelper {
    /**
     * Room kept under the last list row so the floating action button does not cover it.
     */
    private static final int FAB_LIST_BOTTOM_PADDING_DP = 88;

    private RippleHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Sets the ripple drawable resource as the view background, tinted for the theme.
     */
    public static void setRippleBackground(Context context, View view, int rippleResId) {
        Drawable ripple = ContextCompat.getDrawable(context, rippleResId);
        BackgroundTinter.tint(ripple, rippleResId);
        view.setBackground(ripple);
    }

    public static void applyRippleBackground(Context context, View view, int rippleResId) {
        setRippleBackground(context, view, rippleResId);
    }

    public static void applyRipple(Context context, View view, int rippleResId) {
        setRippleBackground(context, view, rippleResId);
    }

    /**
     * Puts a ripple in the theme's ripple color over a preference row. It is drawn as the
     * foreground (API 23 and later), so the row keeps the background its binder sets.
     */
    public static void applyRipple(PreferenceViewHolder holder) {
        if (!SdkVersion.isApi23OrLater()) {
            return;
        }
        int color = ThemeColorPalette.getInstance().getColor(R.color.ripple_light);
        if (color == 0) {
            return;
        }
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(color), null,
                new ColorDrawable(Color.WHITE));
        holder.itemView.setForeground(ripple);
    }

    public static void apply(PreferenceViewHolder holder) {
        applyRipple(holder);
    }

    /**
     * Adds bottom padding for the floating action button and lets rows scroll into it.
     */
    public static void configureListView(ListView listView, Resources resources) {
        int fabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                FAB_LIST_BOTTOM_PADDING_DP, resources.getDisplayMetrics());
        listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(),
                listView.getPaddingEnd(), listView.getPaddingBottom() + fabPadding);
        listView.setClipToPadding(false);
    }

    public static void applyStyle(ListView listView, Resources resources) {
        configureListView(listView, resources);
    }

    /**
     * Shrinks the text size from originalTextSize, down to no less than minTextSize, until the
     * text fits the view's width. Sizes are in pixels.
     */
    public static void resizeText(TextView textView, int originalTextSize, int minTextSize) {
        Paint paint = textView.getPaint();
        int width = textView.getWidth();
        if (width == 0) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        float ratio = width / paint.measureText(textView.getText().toString());
        if (ratio <= 1.0f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minTextSize, originalTextSize * ratio));
        }
    }
}
