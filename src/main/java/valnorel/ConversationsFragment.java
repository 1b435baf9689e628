package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.we.kall.R;
import com.valnorel.android.msg.ui.ComposeMessageActivity;

import java.util.Collections;

/**
 * The conversations tab: one row per message thread, newest first, with the other party's name and
 * the last message. A tap opens the thread; a long press offers to delete it or all threads.
 */
public class ConversationsFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemLongClickListener {

    /**
     * Told when threads deleted from the conversation list are gone.
     */
    public interface ThreadListener extends MessageContract.Listener {
    }

    private static final int DELETE_TOKEN = 1801;

    private ThreadAdapter adapter;
    private final ThreadListener deleteListener = token -> reload();

    /**
     * Asks for confirmation, then deletes the thread, or every thread when threadId is -1.
     */
    public static void deleteThreads(long threadId, ThreadListener listener, AppCompatActivity activity) {
        boolean all = threadId == -1L;
        DeleteThreadsDialogController controller = new DeleteThreadsDialogController(
                all ? null : Collections.singletonList(threadId), listener);
        controller.getDialogParams()
                .setTitle(activity.getString(R.string.confirm_dialog_title))
                .setMessage(activity.getString(all ? R.string.menu_delete_all : R.string.delete_thread))
                .setPositiveText(activity.getString(R.string.menu_delete))
                .setNegativeText(activity.getString(R.string.button_cancel));
        controller.show2(activity.getSupportFragmentManager());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.no_conversations));
        adapter = new ThreadAdapter(requireContext());
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(this);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onListItemClick(@NonNull ListView listView, @NonNull View view, int position, long id) {
        startActivity(ComposeMessageActivity.createThreadIntent(requireContext(), id));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(getActivity());
        if (cursor == null || activity == null) {
            return false;
        }
        ConversationListMenuDialogController menu = new ConversationListMenuDialogController(
                displayName(cursor.getString(2)), id, deleteListener);
        menu.show2(activity.getSupportFragmentManager());
        return true;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(requireContext(), MessageContract.CONTENT_URI, MessageContract.PROJECTION,
                null, null, "date DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private void reload() {
        if (isAdded()) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }

    private static String displayName(String recipient) {
        Contact contact = Contact.lookup(recipient, false);
        return contact != null && !TextUtils.isEmpty(contact.getName()) ? contact.getName() : recipient;
    }

    /**
     * Rows of MessageContract.PROJECTION: recipient in column 2, read flag in 5, snippet in 6.
     * Unread threads are drawn in bold.
     */
    private static class ThreadAdapter extends CursorAdapter {
        ThreadAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView name = (TextView) view.findViewById(android.R.id.text1);
            TextView snippet = (TextView) view.findViewById(android.R.id.text2);
            boolean unread = cursor.getInt(5) == 0;
            name.setText(displayName(cursor.getString(2)));
            name.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            snippet.setText(cursor.getString(6));
            snippet.setSingleLine(true);
            snippet.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
