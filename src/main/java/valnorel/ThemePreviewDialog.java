/*
 * Previews the user's colors on a sample layout and applies them to the app when the user
 * confirms.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.we.kall.R;

public class ThemePreviewDialog extends BaseDialogController {

    public ThemePreviewDialog(Context context) {
        DialogParams params = getDialogParams();
        params.setNegativeButton(context.getString(R.string.button_cancel))
                .setPositiveButton(context.getString(R.string.apply_button));
        this.FRAGMENT_TAG = "ThemePreviewDialogFragment";
    }

    @Override
    public void bindContentView(View contentView) {
        // User colors are loaded first, so the recursive theming below paints the preview with the
        // current values.
        ColorPalette.getInstance().loadUserColors(contentView.getContext());

        ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.theme_preview);
        ThemeUtils.applyThemeRecursive(viewGroup, 100);
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        super.onPositiveClick(contentView, dialog);
        // The owner activity is passed so the theme change is applied to the screen that showed
        // the preview.
        ThemeUtils.applyThemeChange(dialog.getOwnerActivity(), true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.theme_preview;
    }
}
