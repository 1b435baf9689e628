package valnorel;

/**
 * Told how a list of the main screen scrolls.
 */
public interface OnListFragmentScrolledListener {
    /**
     * scrollState is an AbsListView.OnScrollListener SCROLL_STATE_* value.
     */
    void onListFragmentScrollStateChange(int scrollState);

    void onListFragmentScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
