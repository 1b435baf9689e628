/*
 * Applies the theme's text styles and palette colors to preference rows and preference list views,
 * and builds the standard Cancel button for ButtonDialog. The methods are static and keep no
 * state, and colors are read from the shared ThemeColorPalette at call time.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.we.kall.R;

public final class PreferenceStyler {
    private PreferenceStyler() { }

    public static void applyTextStyle(View view, Resources resources) {
        // Fall back to the app's own title and summary ids.
        TextView preferenceTitle = (TextView) view.findViewById(android.R.id.title);
        if (preferenceTitle == null) {
            preferenceTitle = (TextView) view.findViewById(R.id.title);
        }

        TextView preferenceSummary = (TextView) view.findViewById(android.R.id.summary);
        if (preferenceSummary == null) {
            preferenceSummary = (TextView) view.findViewById(R.id.summary);
        }

        // If neither id matched, this throws NullPointerException, so the row must contain a title
        // and a summary under one of the two ids. The appearance goes first because it can set a
        // text color, and the palette color set next must win.
        preferenceTitle.setTextAppearance(view.getContext(), R.style.PreferenceTitleText);
        preferenceTitle.setTextColor(ThemeColorPalette.getInstance().getColorStateList(R.color.preference_texts));

        preferenceSummary.setTextAppearance(view.getContext(), R.style.PreferenceSummaryText);
        preferenceSummary.setTextColor(ThemeColorPalette.getInstance().getColorStateList(R.color.preference_texts));
        preferenceSummary.setMaxLines(8);
    }

    public static void applyListStyle(Context context, ListView listView) {
        Resources res = context.getResources();
        // getDimension returns pixels as a float and the cast truncates, so for example 12.75 px
        // becomes 12.
        int paddingLeft = (int) res.getDimension(
            R.dimen.preference_listview_padding_left
        );
        int paddingRight = (int) res.getDimension(
            R.dimen.preference_listview_padding_right
        );
        int paddingTop = (int) res.getDimension(
            R.dimen.preference_listview_padding_top
        );
        int paddingBottom = (int) res.getDimension(
            R.dimen.preference_listview_padding_bottom
        );

        listView.setBackgroundColor(
            ThemeColorPalette.getInstance().getColor(R.color.preference_background)
        );

        Drawable divider = ContextCompat.getDrawable(context, R.drawable.preference_list_divider);
        // The divider is tinted before it is attached, so the list draws it in palette colors from
        // the start.
        BackgroundTinter.tint(divider, R.drawable.preference_list_divider);
        listView.setDivider(divider);
        // The height is set after the divider because ListView.setDivider resets the divider
        // height to the drawable's own height.
        listView.setDividerHeight(
            (int) res.getDimension(R.dimen.preference_list_divider_height)
        );

        listView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static ButtonDialog.ButtonProperties createCancelButton(Context context) {
        String name = context.getString(R.string.button_cancel);
        // Its action only dismisses the dialog the button belongs to.
        return new ButtonDialog.ButtonProperties(name, new ButtonDialog.DismissAction());
    }
}
