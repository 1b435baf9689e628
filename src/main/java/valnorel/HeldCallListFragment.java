/*
 * Specializes the call-list fragment for held calls by supplying its title, a
 * HeldCallListPresenter and a HeldCallListAdapter. createPresenter delegates to createPresenter4,
 * which builds a new presenter each time.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.we.kall.R;

public class HeldCallListFragment extends CallListFragment {
    @Override
    protected int getTitleResId() {
        return R.string.held_call_list_label;
    }

    public CallListPresenter createPresenter4() {
        return new HeldCallListPresenter();
    }

    @Override
    public Presenter createPresenter() {
        return createPresenter4();
    }

    @Override
    protected CallListAdapter createAdapter(ListView listView, Context context, LayoutInflater inflater, ImageManager imageManager) {
        return new HeldCallListAdapter(listView, context, inflater, imageManager);
    }
}
