/*
 * Supplies the four pages of a login pager: first the base class's login fragment, then an
 * AccountInfoFragment, a ChooseProviderFragment and a ProviderFragment. The constructor creates
 * those three once and wires each one to the activity. The activity must implement all three
 * listener interfaces, or a cast throws ClassCastException. getItem returns the same instances on
 * every call, and null for positions outside 0 to 3.
 */
package valnorel;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class AccountTabsAdapter extends LoginPagerAdapter {
    private AccountInfoFragment dialerFragment;
    private ProviderFragment settingsFragment;
    private ChooseProviderFragment recentsFragment;

    public AccountTabsAdapter(FragmentManager fragmentManager, Activity activity, LoginMainFragment loginMainFragment) {
        super(fragmentManager, loginMainFragment);

        dialerFragment = new AccountInfoFragment();
        dialerFragment.setListener((AccountInfoFragment.AccountInfoListener)activity);
        recentsFragment = new ChooseProviderFragment();
        recentsFragment.setListener((ChooseProviderFragment.ProviderSelectListener)activity);
        settingsFragment = new ProviderFragment();
        settingsFragment.setCredentialsListener((ProviderFragment.SettingsListener)activity);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // getCount limits positions to four, so only an out-of-range caller reaches the null
        // default.
        switch (i) {
            case 0:
                fragment = getLoginFragment();
                break;
            case 1:
                fragment = dialerFragment;
                break;
            case 2:
                fragment = recentsFragment;
                break;
            case 3:
                fragment = settingsFragment;
                break;
            default:
        }
        return fragment;
    }

    @Override
    public int getPageCount() {
        return 0x65;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
