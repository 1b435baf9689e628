/*
 * Hosts the call list screen. onCreateView inflates the list and gathers the inflater, image
 * loader and action-bar elevation. showCalls, called by the presenter, creates the adapter from
 * these on first use and pushes each new call collection into it. onVisibilityChanged configures
 * and shows the support action bar and starts the presenter when the list becomes visible, and
 * hides the bar otherwise. The visibility flag is saved in the instance state and replayed in
 * onResume after recreation.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;

import java.util.Collection;

public abstract class CallListFragment extends PresenterFragment implements CallListPresenter.CallListView {
    private int actionBarElevation;
    private CallListAdapter callListAdapter;
    private boolean isVisible;
    private LayoutInflater layoutInflater;
    private ListView participantList;
    private ImageManager photoLoader;
    private boolean restoredFromState;

    /**
     * Subclasses supply the concrete adapter, and with it the row layout.
     */
    protected abstract CallListAdapter createAdapter(ListView listView, Context context, LayoutInflater layoutInflater, ImageManager imageManager);

    protected abstract int getTitleResId();

    public CallView getViewState() {
        return asListView();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only a recreated fragment restores the saved flag, which onResume later replays.
        if (bundle != null) {
            this.restoredFromState = true;
            this.isVisible = bundle.getBoolean("key_call_list_is_visible");
        }
    }

    public void onResume() {
        super.onResume();
        if (this.restoredFromState) {
            onVisibilityChanged(this.isVisible);
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("key_call_list_is_visible", this.isVisible);
        super.onSaveInstanceState(bundle);
    }

    /**
     * The host activity must be an AppCompatActivity, or the cast throws. When shown, the bar is
     * retitled, given the saved elevation, fully revealed and given an up button, and then the
     * presenter loads the calls from CallRegistry. When hidden, the elevation is set to zero
     * before the bar is hidden.
     */
    public void onVisibilityChanged(boolean z) {
        this.isVisible = z;
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (z) {
            if (supportActionBar != null) {
                supportActionBar.setTitle(getTitleResId());
                supportActionBar.setElevation((float) this.actionBarElevation);
                supportActionBar.setHideOffset(0);
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
                supportActionBar.show();
            }
            CallRegistry instance = CallRegistry.getInstance();
            ((CallListPresenter) getPresenter()).startWith(getActivity(), instance);
            // Requires onCreateView to have run, because participantList is set there.
            this.participantList.requestFocus();
        } else if (supportActionBar != null) {
            supportActionBar.setElevation(0.0f);
            supportActionBar.hide();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.call_list_fragment, viewGroup, false);
        this.participantList = (ListView) inflate.findViewById(R.id.participant_list_id);
        this.photoLoader = ImageManager.getInstance(getActivity().getApplicationContext());
        this.actionBarElevation = (int) getResources().getDimension(R.dimen.incall_action_bar_elevation);
        this.layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
        return inflate;
    }

    /**
     * Reports the inherited Fragment isVisible() method, not the isVisible field that is saved in
     * the bundle.
     */
    public boolean isCallListVisible() {
        return isVisible();
    }

    /**
     * The adapter is created once, on the first call, and then reused; every call replaces its
     * contents through setCalls.
     */
    public void showCalls(Context context, Collection<Call2> collection) {
        if (this.callListAdapter == null) {
            this.callListAdapter = createAdapter(this.participantList, context, this.layoutInflater, this.photoLoader);
            this.participantList.setAdapter(this.callListAdapter);
        }
        this.callListAdapter.setCalls(collection);
    }

    public CallListPresenter.CallListView asListView() {
        return this;
    }
}
