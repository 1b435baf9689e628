/*
 * Search controller for the plain contacts search, tagged regular_search. It creates a
 * ContactsPermissionFragment, and setupFragment passes the query and a touch listener to the
 * current fragment.
 */
package valnorel;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valnorel.android.ui.MainActivity;

public class RegularSearchController extends SearchController {

    public RegularSearchController(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public RegularSearchController(FragmentManager fragmentManager, ListFragment2<?> fragment) {
        super(fragmentManager, fragment);
    }

    @Override
    protected ListFragment2<?> createFragment() {
        return new ContactsPermissionFragment();
    }

    @Override
    protected void setupFragment() {
        // The cast expects the created or restored fragment to be a ContactsListFragment.
        final ContactsListFragment contactsListFragment = (ContactsListFragment)getFragment();
        contactsListFragment.setQueryString(query);
        contactsListFragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((MainActivity)contactsListFragment.getActivity()).showDialpadFab();

                // Returning false leaves the touch unconsumed, so the list still handles it. Each
                // touch calls showDialpadFab, and the cast requires the host activity to be a
                // MainActivity.
                return false;
            }
        });
    }

    @Override
    public String getTag() {
        return "regular_search";
    }

}
