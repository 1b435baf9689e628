/*
 * Pages through a list of theme ids. Each page inflates a preview layout and applies its theme to
 * the preview subtree. Each page's view is also its key object, so isViewFromObject compares them
 * by identity.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.we.kall.R;

import java.util.List;

/**
 * Adapter used to represent themes with paging tabs
 */
public class ThemePagerAdapter extends PagerAdapter {

    private List<Integer> themeIds;
    private Context context;

    public ThemePagerAdapter(Context context, List<Integer> themeIds) {
        this.themeIds = themeIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return themeIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.viewpager_theme_item, container, false);

        // instantiateItem must attach the view itself, and destroyItem later removes the same
        // object.
        container.addView(layout);
        ViewGroup themePreview = (ViewGroup) layout.findViewById(R.id.theme_preview);

        ThemeUtils.applyThemeRecursive(themePreview, themeIds.get(position).intValue());

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The theme matching config value 901 takes precedence over the current theme. Other
        // themes show their one-based position, e.g. position 2 is titled 3.
        if(themeIds.get(position) == ConfigProvider.getConfigStore().getInt(901)) {
            return context.getString(R.string.default_theme_label);
        } else if(themeIds.get(position).intValue() == ThemePrefs.getCurrentThemeId(context)) {
            return context.getString(R.string.theme_current_label);
        } else {
            return "" + (position + 1);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
