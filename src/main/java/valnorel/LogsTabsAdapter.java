/*
 * Supplies the four pages of a login pager: first the base class's login fragment, then a
 * HostnameFragment, an OptionalParametersFragment and a DetectionFragment. The constructor creates
 * those three once with the activity as their listener. The activity must implement all three
 * listener interfaces, or a cast throws ClassCastException. Positions outside 0 to 3 yield null.
 */
package valnorel;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class LogsTabsAdapter extends LoginPagerAdapter {
    private HostnameFragment accountsTab;
    private OptionalParametersFragment logsTab;
    private DetectionFragment moreTab;

    public LogsTabsAdapter(FragmentManager fragmentManager, Activity activity, LoginMainFragment loginMainFragment) {
        super(fragmentManager, loginMainFragment);

        // getItem reuses these instances for as long as the adapter lives.
        accountsTab = new HostnameFragment();
        accountsTab.setListener((HostnameFragment.HostnameListener)activity);
        logsTab = new OptionalParametersFragment();
        logsTab.setListener((OptionalParametersFragment.OptionalParametersListener)activity);
        moreTab = new DetectionFragment();
        moreTab.setListener((DetectionFragment.DetectionListener)activity);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = getLoginFragment();
                break;
            case 1:
                fragment = accountsTab;
                break;
            case 2:
                fragment = logsTab;
                break;
            case 3:
                fragment = moreTab;
                break;
            default:
        }
        return fragment;
    }

    @Override
    public int getPageCount() {
        return 100;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
