package valnorel;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.we.kall.R;
import com.valnorel.android.contacts.RemoveView;
import com.valnorel.android.tabs.ViewPagerTabs;

/**
 * Fragment hosting the tab view pager and the remove view.
 */
public class ListsFragment extends Fragment
        implements ViewPager.OnPageChangeListener,
        CallLogIntegrator.ContactQueryListener {

    /** A page change listener to delegate callbacks to the activity. */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /** The view pager used as a base for the different tab items. */
    private ViewPager viewPager;
    /** The custom view pager title strip implementation. */
    private ViewPagerTabs tabs;
    /** The missed calls loader. */
    private CallLogIntegrator contactsLoader;
    /** The tab to select once the view pager is created. */
    private int pendingPage = -1;
    /** The logical position of the current tab. Takes into account the RTL UI mirroring. */
    private int currentPosition;
    /** The tab view pager adapter. */
    private TabsPagerAdapter pagerAdapter;
    /** The content view of the remove view. */
    private View removeViewContent;
    /** The remove view widget. */
    private RemoveView removeViewWidget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.lists_fragment, container, false);
        viewPager = (ViewPager) fragmentView.findViewById(R.id.tab_pager);
        // The fragment is the primary listener; the tabs, the delegate and the guard are added
        // beside it, not in its place.
        viewPager.setOnPageChangeListener(this);
        tabs = (ViewPagerTabs) fragmentView.findViewById(R.id.lists_pager_header);

        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(getActivity());
        BaseTab[] tab = TabFactory.createTabs(activity);

        // get a new paged adapter based on the current SDK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), tab);
        } else {
            pagerAdapter = new TabsPagerAdapter(activity.getSupportFragmentManager(), tab);
        }

        // Starts at the position TabFactory reports for 101 until the first page callback
        // overwrites it.
        currentPosition = TabFactory.getTabPosition(101);

        setupPager();

        if (pageChangeListener != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        // Applies a tab requested through selectTab before the view existed.
        if (pendingPage > -1) {
            viewPager.setCurrentItem(pendingPage);
        }

        removeViewWidget = (RemoveView) fragmentView.findViewById(R.id.remove_view_id);
        removeViewContent = fragmentView.findViewById(R.id.remove_view_content_id);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // create the missed calls loader
        contactsLoader = new CallLogIntegrator(
                getActivity().getApplicationContext(), this);
        // Start the query.
        contactsLoader.startQuery();
    }

    /**
     * Method used to display a specific tab.
     * @param position The tab index.
     */
    public void selectTab(int position) {
        // Before onCreateView the pager is null, so the index is stored and applied once the view
        // is created.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        } else {
            pendingPage = position;
        }
    }

    /**
     * Setter.
     * @param listener Sets the page change listener for the view pager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Getter.
     *
     * @return The currently displayed tab.
     */
    public BaseTab getCurrentTab() {
        // Needs the view to exist; before onCreateView both the adapter and the pager are null.
        return pagerAdapter.getTab(viewPager.getCurrentItem());
    }

    /**
     * Getter.
     *
     * @return The tab count.
     */
    public int getTabCount() {
        return pagerAdapter.getCount();
    }

    /**
     * Method used to set the current selected tab.
     * @param position The position of the desired tab.
     */
    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Getter.
     * @return The currently displayed tab index.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Method used to show or hide the remove view.
     * @param visible Visibility flag.
     */
    public void showRemoveView(boolean visible) {
        // Alpha is set to its start value first, so every call fades fully in or fully out,
        // whatever the current alpha.
        removeViewContent.setVisibility(visible ? View.VISIBLE : View.GONE);
        removeViewWidget.setAlpha(visible ? 0 : 1);
        removeViewWidget.animate().alpha(visible ? 1 : 0).start();
    }

    /**
     * Getter.
     * @return The remove view widget.
     */
    public RemoveView getRemoveView() {
        return removeViewWidget;
    }


    /**
     * Method used to reset the missed calls.
     */
    public void resetMissedCalls() {
        // Does nothing before the first onResume, when no loader exists yet.
        if (contactsLoader != null) {
            contactsLoader.markMissedCallsRead();
            contactsLoader.markNewCallsOld();
            CallLogHelper.cancelMissedCallsNotification();
            tabs.setMissedCallsCount(0);
        }
    }

    @Override
    public void onQueryComplete(Cursor cursor) {
        // Verify the state of the activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Set the missed calls count on the tab.
        if (cursor != null) {
            // Every row in the result counts as one missed call, and the cursor is closed even if
            // getCount throws.
            int missedCalls = 0;
            try {
                missedCalls = cursor.getCount();
            } finally {
                cursor.close();
            }

            tabs.setMissedCallsCount(missedCalls);
        }

    }

    /**
     * Getter.
     * @return The logical position of the current tab.
     */
    public int getCurrentTabType() {
        return currentPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Also updated while scrolling, not only when a page settles.
        currentPosition = toLogicalPosition(position);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = toLogicalPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onCursorFetched(Cursor cursor) {
        return false;
    }

    /**
     * Setup the view pager adapter, listeners and the limit. When messaging is disabled, a guard
     * listener is added to the view pager.
     */
    private void setupPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(tabs);
        // The limit equals the tab count, so every tab stays created while switching.
        viewPager.setOffscreenPageLimit(TabFactory.getTabCount());
        tabs.setViewPagerAndAdapter(viewPager, pagerAdapter);

        boolean isEnabled = new MessageFeature().isEnabled();
        if (!isEnabled) {
            // Added after the tabs listener, so it receives page changes after the tab strip does.
            viewPager.addOnPageChangeListener(new PageGuardListener(viewPager));
        }
    }

    /**
     * Converts a pager position to the logical tab position, mirroring it for RTL layouts.
     * @param position The raw position received by the listener.
     * @return The logical position.
     */
    private int toLogicalPosition(int position) {
        // RTL layout support starts at API 17, so older versions never mirror.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && UiUtils.isRtl()) {
            // Mirrors for RTL: with 4 tabs, pager position 0 maps to logical 3, and 3 maps to 0.
            return pagerAdapter.getCount() - 1 - position;
        }
        return position;
    }
}
