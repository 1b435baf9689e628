/*
 * Base FragmentStatePagerAdapter for the login pager that keeps the LoginMainFragment given at
 * construction so callers can reach it. Subclasses supply the pages and getPageCount.
 */
package valnorel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class LoginPagerAdapter extends FragmentStatePagerAdapter implements LoginPage {

    private LoginMainFragment loginFragment;

    LoginPagerAdapter(final FragmentManager fm, final LoginMainFragment loginFragment) {
        super(fm);
        this.loginFragment = loginFragment;
    }

    LoginMainFragment getLoginFragment() {
        return loginFragment;
    }

    public abstract int getPageCount();
}
