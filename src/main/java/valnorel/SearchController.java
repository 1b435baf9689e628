/*
 * Shows and hides a search list fragment in R.id.main_frame, with each subclass supplying the tag,
 * the fragment to create and its setup. create picks the subclass from the current tab and the
 * smart dial setting. restore rebuilds a controller from a saved tag, together with the fragment
 * already in the manager. show stores the query for setupFragment, adds or reveals the fragment,
 * and commits asynchronously.
 */
package valnorel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.we.kall.R;

public abstract class SearchController {
    private FragmentManager fragmentManager;
    private ListFragment2<?> fragment;
    /**
     * Set by show before setupFragment runs, so subclasses read the current query there.
     */
    protected String query;

    public SearchController(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    public SearchController(FragmentManager manager, ListFragment2<?> fragment) {
        this.fragmentManager = manager;
        this.fragment = fragment;
    }

    public abstract String getTag();

    protected abstract ListFragment2<?> createFragment();

    protected abstract void setupFragment();

    public void show(boolean fade, String query) {
        this.query = query;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(fade) {
            transaction.setCustomAnimations(android.R.animator.fade_in, 0);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }
        if(fragment != null) {
            transaction.remove(fragment);
        }

        // The lookup sees only committed fragments. A fragment is created and added under the tag
        // when none is found or the one found is being removed above.
        ListFragment2<?> found = (ListFragment2<?>) fragmentManager.findFragmentByTag(getTag());
        // For example, after restore the held fragment is the one found, so it is removed and a
        // new one is added. A different fragment under the tag is shown again instead.
        fragment = found == fragment ? null : found;
        if(fragment == null) {
            fragment = createFragment();
            transaction.add(R.id.main_frame, fragment, getTag());
        } else {
            transaction.show(fragment);
        }

        fragment.setHasOptionsMenu(false);
        fragment.setSearchMode(true);
        setupFragment();
        transaction.commit();
    }

    public ListFragment2<?> getFragment() {
        return fragment;
    }

    /**
     * Uses the manager passed in here, not the one given at construction.
     */
    public void hide(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(fragment != null) {
            transaction.remove(fragment);
        }
        // Run at once, so a controller shown next does not find this fragment by its tag.
        transaction.commitNow();
    }

    /**
     * The messages tab takes precedence over smart dial; otherwise the regular contacts search is
     * used.
     */
    public static SearchController create(FragmentManager fragmentManager, BaseTab currentTab, boolean smartDialEnabled) {
        if(currentTab instanceof MessagesTab) {
            return new ConversationSearchPage(fragmentManager);
        }

        if(smartDialEnabled) {
            return new SmartDialPage(fragmentManager);
        }

        return new RegularSearchController(fragmentManager);
    }

    /**
     * Returns null for any other tag; the controller's fragment is null when nothing is found
     * under the tag.
     */
    public static SearchController restore(FragmentManager fragmentManager, String tag) {
        SearchController controller = null;
        switch (tag) {
            case "regular_search":
                ListFragment2<?> fragment = (ListFragment2<?>)fragmentManager.findFragmentByTag(tag);
                controller = new RegularSearchController(fragmentManager, fragment);
                break;
            case "smartdial_search":
                fragment = (ListFragment2<?>)fragmentManager.findFragmentByTag(tag);
                controller = new SmartDialPage(fragmentManager, fragment);
                break;
            case "conversation_search":
                fragment = (ListFragment2<?>)fragmentManager.findFragmentByTag(tag);
                controller = new ConversationSearchPage(fragmentManager, fragment);
                break;
        }

        return controller;
    }
}
