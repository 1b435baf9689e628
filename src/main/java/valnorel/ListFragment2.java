package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.we.kall.R;
import com.valnorel.android.util.EmptyContentView;

/**
 * Base of the contact list fragments: a list filled through a loader by the adapter that the
 * subclass creates. The query string and search mode are handed to the adapter; changing the
 * query reloads the list.
 */
public abstract class ListFragment2<T extends BaseContactsAdapter> extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    private static final int LOADER_ID = 0;

    /**
     * Found in the inflated view under R.id.empty_list_view; null before the views are set up.
     */
    protected EmptyContentView emptyView;

    private T adapter;
    private View view;
    private ListView listView;
    private String queryString;
    private boolean searchMode;
    private boolean quickContactEnabled = true;
    private boolean adjustSelectionBoundsEnabled;
    private boolean photoLoaderEnabled;
    private boolean sectionHeaderDisplayEnabled;
    private boolean visibleScrollbarEnabled;
    private int directorySearchMode;
    private boolean loaderStarted;

    protected abstract T createListAdapter();

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);

    /**
     * A tap on the row at position, counted without the list's header views.
     */
    protected abstract void onItemClick(int position, long id);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupViews(inflater, container);
        adapter = createListAdapter();
        if (adapter != null) {
            adapter.setQueryString(queryString);
            adapter.setSearchMode(searchMode);
            adapter.setSectionHeaderDisplayEnabled(sectionHeaderDisplayEnabled);
            adapter.setDisplayPhotos(photoLoaderEnabled || quickContactEnabled);
            listView.setAdapter(adapter);
        }
        updateEmptyView();
        return view;
    }

    /**
     * Inflates the view and wires the list found under android.R.id.list.
     */
    protected void setupViews(LayoutInflater inflater, ViewGroup container) {
        view = inflateView(inflater, container);
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyView = (EmptyContentView) view.findViewById(R.id.empty_list_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        listView.setFastScrollEnabled(sectionHeaderDisplayEnabled && !searchMode);
        listView.setVerticalScrollBarEnabled(visibleScrollbarEnabled);
        listView.setDrawSelectorOnTop(adjustSelectionBoundsEnabled);
    }

    /**
     * Hook to refresh the empty view after the views or the data changed.
     */
    protected void updateEmptyView() {
    }

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
    }

    /**
     * Starts the loader on first use, afterwards only when the data has to be reloaded.
     */
    protected void startLoading() {
        if (adapter == null) {
            return;
        }
        if (!loaderStarted) {
            loaderStarted = true;
            LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        }
    }

    public void reloadData() {
        if (adapter == null || !isAdded()) {
            return;
        }
        loaderStarted = true;
        LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
    }

    /**
     * The loader of the list; the adapter configures it when it is a CursorLoader.
     */
    protected Loader<Cursor> createCursorLoader(Context context) {
        return new CursorLoader(context);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = createCursorLoader(getActivity());
        if (loader instanceof CursorLoader) {
            adapter.onLoadItem((CursorLoader) loader, 0);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null) {
            adapter.changeCursor(cursor);
        }
        updateEmptyView();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(position - listView.getHeaderViewsCount(), id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Scroll changes go to the activity when it listens for them.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getActivity() instanceof OnListFragmentScrolledListener) {
            ((OnListFragmentScrolledListener) getActivity()).onListFragmentScrollStateChange(scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getActivity() instanceof OnListFragmentScrolledListener) {
            ((OnListFragmentScrolledListener) getActivity())
                    .onListFragmentScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public T getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * A changed query reloads the list.
     */
    public void setQueryString(String queryString) {
        if (android.text.TextUtils.equals(this.queryString, queryString)) {
            return;
        }
        this.queryString = queryString;
        if (adapter != null) {
            adapter.setQueryString(queryString);
            reloadData();
        }
    }

    public String getQueryString() {
        return queryString;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        if (adapter != null) {
            adapter.setSearchMode(searchMode);
        }
    }

    public void setQuickContactEnabled(boolean enabled) {
        quickContactEnabled = enabled;
    }

    public void setAdjustSelectionBoundsEnabled(boolean enabled) {
        adjustSelectionBoundsEnabled = enabled;
    }

    public void setPhotoLoaderEnabled(boolean enabled) {
        photoLoaderEnabled = enabled;
    }

    public void setSectionHeaderDisplayEnabled(boolean enabled) {
        sectionHeaderDisplayEnabled = enabled;
        if (adapter != null) {
            adapter.setSectionHeaderDisplayEnabled(enabled);
        }
    }

    public boolean isSectionHeaderDisplayEnabled() {
        return sectionHeaderDisplayEnabled;
    }

    public void setVisibleScrollbarEnabled(boolean enabled) {
        visibleScrollbarEnabled = enabled;
    }

    /**
     * Which contact directories search covers; 0 searches only the device's own contacts.
     */
    public void setDirectorySearchMode(int mode) {
        directorySearchMode = mode;
    }
}
