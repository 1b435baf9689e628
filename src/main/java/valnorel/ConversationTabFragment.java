/*
 * List fragment over BaseContactsAdapter that returns null for both its adapter and its view, and
 * does nothing on item clicks.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConversationTabFragment extends ListFragment2<BaseContactsAdapter> {

	@Override
	protected BaseContactsAdapter createListAdapter() {
		return null;
	}

	@Override
	protected void onItemClick(int position, long maxId) {
		
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}
}
