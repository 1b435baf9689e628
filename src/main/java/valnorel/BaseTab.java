package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.we.kall.R;

/**
 * One tab of the main screen: its fragment, its title and icon in the tab strip, and what the
 * floating action button does while the tab is shown. By default the button opens the dialpad.
 */
public abstract class BaseTab {

    private final Context context;
    private final int type;
    private final int titleRes;
    private final int iconRes;

    /**
     * type is the tab's id as TabFactory knows it: 101 favorites, 102 call log, 103 contacts,
     * 104 conversations.
     */
    protected BaseTab(Context context, int type, int titleRes, int iconRes) {
        this.context = context;
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public abstract Fragment createFragment();

    public int getType() {
        return type;
    }

    public CharSequence getTitle() {
        return context.getString(titleRes);
    }

    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, iconRes);
    }

    public void setFabIcon(Context context, ImageButton fab) {
        fab.setImageDrawable(ContextCompat.getDrawable(context, getFabIconRes()));
    }

    public void setFabContentDescription(Context context, ImageButton fab) {
        fab.setContentDescription(context.getString(getFabDescriptionRes()));
    }

    /**
     * Returns true when the tab handled the click itself; otherwise the dialpad opens.
     */
    public boolean handleFabClick() {
        return false;
    }

    protected int getFabIconRes() {
        return R.drawable.fab_ic_dial;
    }

    protected int getFabDescriptionRes() {
        return R.string.action_menu_dialpad_button;
    }

    protected Context getContext() {
        return context;
    }
}
