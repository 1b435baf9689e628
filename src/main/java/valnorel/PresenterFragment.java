/*
 * Ties a presenter to fragment lifecycle callbacks. The presenter is created during construction,
 * restored in onCreate, attached to the view state in onActivityCreated, resumed in onResume,
 * saved in onSaveInstanceState, and detached in onDestroyView. The hidden flag is saved and
 * reapplied with a fragment transaction.
 */
package valnorel;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public abstract class PresenterFragment<T extends Presenter<U>, U extends CallView> extends Fragment {
    /**
     * Runs during this base class's field initialization, before any subclass field is assigned,
     * so createPresenter must not rely on subclass fields.
     */
    private T presenter = createPresenter();

    protected PresenterFragment() {
    }

    public T getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentListener, or the cast throws
        // ClassCastException.
        FragmentListener fragmentListener = (FragmentListener) this.getActivity();
        fragmentListener.onFragmentReady(this);
    }

    public abstract U getViewState();

    public abstract T createPresenter();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
            // Written by onSaveInstanceState below, so a fragment hidden before recreation is
            // hidden again.
            boolean wasHidden = savedInstanceState.getBoolean("key_fragment_hidden");
            if (wasHidden) {
                this.getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.attach(getViewState());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
        outState.putBoolean("key_fragment_hidden", isHidden());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach(getViewState());
    }
}
