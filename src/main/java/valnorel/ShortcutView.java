package valnorel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

/**
 * One row of the contact lists: an optional section header letter above a photo and a name. Search
 * shortcuts (call the number, create a contact ...) use it with an icon instead of a photo.
 */
public class ShortcutView extends LinearLayout {

    /**
     * Side of the row the photo is drawn on.
     */
    public enum PhotoPosition {
        LEFT, RIGHT
    }

    private final TextView headerView;
    private final LinearLayout rowView;
    private final QuickContactBadge photoView;
    private final TextView nameView;
    private PhotoPosition photoPosition = PhotoPosition.LEFT;

    public ShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        int photoSize = (int) (40 * density);

        headerView = new TextView(context);
        headerView.setPadding(padding, padding / 2, padding, 0);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rowView = new LinearLayout(context);
        rowView.setOrientation(HORIZONTAL);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        rowView.setMinimumHeight((int) (56 * density));
        rowView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        photoView = new QuickContactBadge(context);
        photoView.setScaleType(QuickContactBadge.ScaleType.CENTER_INSIDE);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setPadding(padding, 0, padding, 0);

        rowView.addView(photoView, new LayoutParams(photoSize, photoSize));
        rowView.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDisplayName(CharSequence name) {
        nameView.setText(name);
    }

    /**
     * Shows a fixed icon in place of the photo.
     */
    public void setDrawableResource(int resId) {
        photoView.assignContactUri(null);
        photoView.setImageResource(resId);
    }

    public QuickContactBadge getPhotoView() {
        return photoView;
    }

    /**
     * Shows the header text above the row; null or empty hides it.
     */
    public void setSectionHeader(String title) {
        headerView.setText(title);
        headerView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setPhotoPosition(PhotoPosition position) {
        if (position == null || position == photoPosition) {
            return;
        }
        photoPosition = position;
        rowView.removeView(photoView);
        rowView.addView(photoView, position == PhotoPosition.LEFT ? 0 : 1);
    }

    /**
     * When enabled, only the name takes the pressed look of the row; the photo keeps its own.
     */
    public void setAdjustSelectionBoundsEnabled(boolean enabled) {
        photoView.setDuplicateParentStateEnabled(!enabled);
    }
}
