/*
 * Pager adapter with two settings pages: page 0 is the new-interface fragment and page 1 is the
 * themes fragment. Both fragments are created once with the adapter and the same instances are
 * returned on every getItem. Any other index gives null, and a count of 2 keeps the pager from
 * asking for one.
 */
package valnorel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SettingsPagerAdapter extends FragmentStatePagerAdapter {

	private NewInterfaceFragment newInterfaceFragment = new NewInterfaceFragment();
    private ThemesFragment themesFragment = new ThemesFragment();

	public SettingsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

	@Override
	public Fragment getItem(int i) {
		switch (i){
			case 0:
				return newInterfaceFragment;
			case 1:
				return themesFragment;
			default: return null;
		}
	}

    @Override
    public int getCount() {
        return 2;
    }

}
