/*
 * Pages account lists by protocol, showing up to two AccountListFragment2 pages. Feature gates
 * choose those pages at construction, and they fill the front of a two-slot array so that
 * pageCount equals the number of slots filled. instantiateItem stores whichever fragment the base
 * class returns, including one the FragmentManager restored, so getPageTitle and getFragments see
 * the live instances. Each page title comes from its fragment's protocol type.
 */
package valnorel;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.we.kall.R;

public class ProtocolPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments = new Fragment[2];
    private int pageCount;
    private Context context;

    public ProtocolPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
        initFragments();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AccountListFragment2 fragment = (AccountListFragment2) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int type = ((AccountListFragment2) fragments[position]).getProtocolType();
        switch (type) {
            case 0:
                return context.getString(R.string.label_sip);
            case 1:
                return context.getString(R.string.label_iax);
            default:
                return null;
        }
    }

    public Fragment[] getFragments() {
        return fragments;
    }

    private void initFragments() {
        pageCount = 0;
        if (FeatureGates.isGate1719Enabled()) {
            // For example, with only isGate1720Enabled true, the IAX list goes into slot 0 and
            // pageCount is 1; with neither gate enabled, the pager has no pages.
            fragments[pageCount++] = new AccountListFragment();
        }
        if (FeatureGates.isGate1720Enabled()) {
            fragments[pageCount++] = new IaxAccountListFragment();
        }
    }
}
