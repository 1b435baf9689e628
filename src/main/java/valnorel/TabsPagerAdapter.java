package valnorel;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of the main screen, one per tab.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter implements TabPagerAdapter {

    private final BaseTab[] tabs;

    public TabsPagerAdapter(FragmentManager fragmentManager, BaseTab[] tabs) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    public BaseTab getTab(int position) {
        return tabs[position];
    }

    @Override
    public Fragment getItem(int position) {
        return tabs[position].createFragment();
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].getTitle();
    }

    @Override
    public Drawable getIcon(int position) {
        return tabs[position].getIcon();
    }
}
