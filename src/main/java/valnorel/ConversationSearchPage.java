/*
 * Search page that shows a contacts list filtered by the search query. setupFragment casts the
 * fragment to ContactsListFragment and hands it the query.
 */
package valnorel;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valnorel.android.ui.MainActivity;

public class ConversationSearchPage extends SearchController {

	public ConversationSearchPage(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public ConversationSearchPage(FragmentManager fragmentManager, ListFragment2<?> fragment) {
		super(fragmentManager, fragment);
	}

	@Override
	protected ListFragment2<?> createFragment() {
		return new ContactsPermissionFragment();
	}

	@Override
	public String getTag() {
		return "conversation_search";
	}

	@Override
	protected void setupFragment() {
		final ContactsListFragment listFragment = (ContactsListFragment) getFragment();
		listFragment.setQueryString(query);

		// Any touch on the list asks the hosting MainActivity to show the dialpad button;
		// returning false leaves the event unconsumed, so the list still handles the touch itself.
		listFragment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((MainActivity) listFragment.getActivity()).showDialpadFab();
				return false;
			}
		});
	}
}
