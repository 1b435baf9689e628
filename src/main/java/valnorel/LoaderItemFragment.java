/*
 * BaseContactsAdapter subclass, built with a null argument, whose item-loading callback does
 * nothing.
 */
package valnorel;

import androidx.loader.content.CursorLoader;

public class LoaderItemFragment extends BaseContactsAdapter {

	protected LoaderItemFragment() {
		super(null);
	}
	@Override
	public void onLoadItem(CursorLoader loader, long id) {
		
	}

}
