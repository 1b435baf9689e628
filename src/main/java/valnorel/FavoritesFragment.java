package valnorel;

import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.we.kall.R;
import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;
import com.valnorel.android.util.EmptyContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The favorites tab: a grid of the starred contacts as square tiles. Pinned contacts come first in
 * their stored order, the others by name. A tile is called on tap; a long press drags it to a new
 * place or onto the remove area, which unstars the contact.
 */
public class FavoritesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        DragDropController.DragItemContainer, OnDragDropListener, ContactTileView.ContactTileListener,
        EmptyContentView.OnActionClickedListener {

    /**
     * The screen that hosts the grid; it gets the drag controller for its remove area.
     */
    public interface HostInterface {
        void setDragDropController(DragDropController controller);
    }

    private static final String[] PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
    };

    private final ArrayList<ContactInfo> contacts = new ArrayList<>();
    private GridView grid;
    private EmptyContentView emptyView;
    private TileAdapter adapter;
    private DragDropController dragDropController;
    private PermissionHelper contactsPermission;
    private int dragFrom = -1;
    private int dragTo = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        contactsPermission = PermissionHelperFactory.contactsHelper();
        FrameLayout root = new FrameLayout(context);
        grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new TileAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemLongClickListener((parent, view, position, id) -> startDrag(view));
        grid.setOnDragListener(this::onGridDrag);
        root.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        emptyView = new EmptyContentView(context);
        emptyView.setImage(R.drawable.empty_contacts);
        emptyView.setActionClickedListener(this);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        dragDropController = new DragDropController(this);
        dragDropController.addOnDragDropListener(this);
        if (getActivity() instanceof OnDragDropListener) {
            dragDropController.addOnDragDropListener((OnDragDropListener) getActivity());
        }
        if (getActivity() instanceof HostInterface) {
            ((HostInterface) getActivity()).setDragDropController(dragDropController);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (contactsPermission.arePermissionsGranted(requireContext())) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        } else {
            showEmpty(R.string.permission_no_speeddial, R.string.permission_single_turn_on);
        }
    }

    /**
     * Without the contacts permission the button asks for it; otherwise it opens the contacts
     * tab, where contacts can be starred.
     */
    @Override
    public void onEmptyViewActionButtonClicked() {
        if (!contactsPermission.arePermissionsGranted(requireContext())) {
            if (contactsPermission.shouldShowRationale(requireActivity())) {
                contactsPermission.requestPermission(requireActivity());
            } else {
                requestPermissions(contactsPermission.getPermissions(), 1);
                contactsPermission.markRequested();
            }
        } else if (getParentFragment() instanceof ListsFragment) {
            ((ListsFragment) getParentFragment()).selectTab(TabFactory.getTabPosition(103));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1 && contactsPermission.arePermissionsGranted(requireContext())) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(requireContext(), ContactsContract.Contacts.CONTENT_URI, PROJECTION,
                ContactsContract.Contacts.STARRED + " != 0", null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        contacts.clear();
        if (cursor != null && cursor.moveToFirst()) {
            List<PinnedContact> pinned = PinnedContact.getPinnedList();
            do {
                ContactInfo info = new ContactInfo();
                info.id = cursor.getLong(0);
                info.name = cursor.getString(1);
                info.displayName = info.name;
                info.lookupKey = cursor.getString(2);
                info.lookupUri = ContactsContract.Contacts.getLookupUri(info.id, info.lookupKey);
                info.photoUri = SipAddressChecker.parse(cursor.getString(3));
                info.starred = true;
                info.sortOrder = Integer.MAX_VALUE;
                for (PinnedContact pin : pinned) {
                    if (pin.getContactId() == info.id) {
                        info.sortOrder = pin.getPosition();
                    }
                }
                contacts.add(info);
            } while (cursor.moveToNext());
        }
        // Pinned positions first, then by name; the sort is stable, so names keep the query order.
        Collections.sort(contacts, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo first, ContactInfo second) {
                return Integer.compare(first.sortOrder, second.sortOrder);
            }
        });
        adapter.notifyDataSetChanged();
        if (contacts.isEmpty()) {
            showEmpty(R.string.speed_dial_empty, R.string.speed_dial_empty_add_favorite_action);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        contacts.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onContactSelected(Uri lookUri, Rect target) {
        if (getActivity() instanceof OnPhoneNumberPickerActionListener && lookUri != null) {
            ((OnPhoneNumberPickerActionListener) getActivity()).onPickPhoneNumberAction(lookUri);
        }
    }

    @Override
    public void onPhoneNumberSelected(String phoneNumber) {
        if (getActivity() instanceof OnPhoneNumberPickerActionListener) {
            ((OnPhoneNumberPickerActionListener) getActivity()).onCallNumberDirectly(phoneNumber);
        }
    }

    @Override
    public PhoneFavoriteSquareTileView getViewForLocation(int x, int y) {
        int position = grid.pointToPosition(x, y);
        if (position == GridView.INVALID_POSITION) {
            return null;
        }
        View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return child instanceof PhoneFavoriteSquareTileView ? (PhoneFavoriteSquareTileView) child : null;
    }

    @Override
    public void onDragStarted(int x, int y, PhoneFavoriteSquareTileView view) {
        dragFrom = grid.getPositionForView(view);
        dragTo = dragFrom;
    }

    /**
     * The dragged contact moves to the place of the tile under the drag.
     */
    @Override
    public void onDragHovered(int x, int y, PhoneFavoriteSquareTileView view) {
        if (dragFrom < 0 || view == null) {
            return;
        }
        int position = grid.getPositionForView(view);
        if (position == GridView.INVALID_POSITION || position == dragTo) {
            return;
        }
        ContactInfo moved = contacts.remove(dragTo);
        contacts.add(position, moved);
        dragTo = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the new order of the contacts between the old and the new place.
     */
    @Override
    public void onDragFinished(int x, int y) {
        if (dragFrom >= 0 && dragTo >= 0 && dragFrom != dragTo) {
            final ArrayList<ContactInfo> order = new ArrayList<>(contacts);
            final int from = dragFrom;
            final int to = dragTo;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() ->
                    new PinnedContactMover(order, from, to, PinnedContact.getPinnedList()).applyMove());
        }
        dragFrom = -1;
        dragTo = -1;
    }

    /**
     * Unstars the contact and forgets its place.
     */
    @Override
    public void onDroppedOnRemove() {
        if (dragTo < 0 || dragTo >= contacts.size()) {
            return;
        }
        final ContactInfo removed = contacts.remove(dragTo);
        adapter.notifyDataSetChanged();
        final Context context = requireContext().getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            ContentValues values = new ContentValues(1);
            values.put(ContactsContract.Contacts.STARRED, 0);
            context.getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, removed.id),
                    values, null, null);
            new PinnedContact(removed.id).delete();
        });
        dragFrom = -1;
    }

    private boolean startDrag(View view) {
        if (!(view instanceof PhoneFavoriteSquareTileView)) {
            return false;
        }
        int x = view.getLeft() + view.getWidth() / 2;
        int y = view.getTop() + view.getHeight() / 2;
        if (!dragDropController.handleDragStarted(x, y)) {
            return false;
        }
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(data, shadow, view, 0);
        } else {
            view.startDrag(data, shadow, view, 0);
        }
        return true;
    }

    private boolean onGridDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return event.getLocalState() instanceof PhoneFavoriteSquareTileView;
            case DragEvent.ACTION_DRAG_LOCATION:
                dragDropController.handleDragHovered((int) event.getX(), (int) event.getY(), false);
                return true;
            case DragEvent.ACTION_DROP:
                dragDropController.handleDragFinished((int) event.getX(), (int) event.getY(), false);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                // Dropped outside the grid and the remove area: the drag still ends.
                if (!event.getResult() && dragFrom >= 0) {
                    dragDropController.handleDragFinished((int) event.getX(), (int) event.getY(), false);
                }
                return true;
            default:
                return true;
        }
    }

    private void showEmpty(int descriptionRes, int actionRes) {
        emptyView.setDescription(descriptionRes);
        emptyView.setActionLabel(actionRes);
        emptyView.setVisibility(View.VISIBLE);
    }

    private class TileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return contacts.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhoneFavoriteSquareTileView tile = convertView instanceof PhoneFavoriteSquareTileView
                    ? (PhoneFavoriteSquareTileView) convertView
                    : new PhoneFavoriteSquareTileView(parent.getContext());
            tile.setPhotoManager(ImageManager.getInstance(parent.getContext()));
            tile.setListener(FavoritesFragment.this);
            tile.bind(contacts.get(position));
            return tile;
        }
    }
}
