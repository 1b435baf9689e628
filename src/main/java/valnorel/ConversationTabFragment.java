package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Provides no adapter or view and ignores item changes.
 */
public class ConversationTabFragment extends ListFragment2<BaseContactsAdapter> {

	@Override
	protected BaseContactsAdapter createItem() {
		return null;
	}

	@Override
	protected void onItemChanged(int position, long maxId) {
		
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}
}
