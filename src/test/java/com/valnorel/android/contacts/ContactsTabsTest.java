package com.valnorel.android.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import valnorel.ActionReceiver;
import valnorel.PinnedContact;

/**
 * The device's contacts in the main screen's contacts tab, the search bar and the dialpad
 * search, calling one of a contact's numbers, starred contacts as favourites that are pinned and
 * removed by dragging, and the contacts permission asked from the tab. The screen is tall enough
 * to show the dialpad's results above it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ContactsTabsTest {

    private static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private final DeviceContacts contacts = DeviceContacts.install();
    private final List<String> dialed = new ArrayList<>();
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Test
    public void contactsAreListedFoundAndCalled() throws Exception {
        shadowOf(app).grantPermissions(CONTACTS_PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        contacts.add("Anna", "5550001");
        contacts.add("Ben", "5550002", "5550003");
        contacts.add("Cleo", "5550004");
        start();

        ListView list = (ListView) page(2).findViewById(android.R.id.list);
        assertEquals("[Anna, Ben, Cleo]", names(list).toString());
        // A recreated screen (a rotation) lists them again from the loader's kept result.
        controller.recreate();
        main = controller.get();
        run(20);
        list = (ListView) page(2).findViewById(android.R.id.list);
        assertEquals("[Anna, Ben, Cleo]", names(list).toString());

        // Ben has two numbers: the picker asks which one, and the chosen one is called.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        run(5);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[Mobile, 5550002, Mobile, 5550003]", texts(picker.getListView()).toString());
        shadowOf(picker).clickOnItem(1);
        run(2);
        assertEquals("[5550003]", dialed.toString());

        main.findViewById(R.id.action_bar_top_collapsed_id).performClick();
        ((TextView) main.findViewById(R.id.search_view_id)).setText("ann");
        assertSearchFinds("[Anna]");
        main.onBackPressed();
        run(2);

        // Dialpad digits match names through the keypad letters; the typed number can be called.
        main.findViewById(R.id.floating_action_button).performClick();
        run(5);
        for (int key : new int[]{R.id.two, R.id.six, R.id.six}) {
            main.findViewById(key).setPressed(true);
            main.findViewById(key).setPressed(false);
        }
        assertSearchFinds("[Anna, Call 266]");
    }

    @Test
    public void starredContactsArePinnedAndRemovedByDragging() throws Exception {
        shadowOf(app).grantPermissions(CONTACTS_PERMISSIONS);
        long anna = contacts.add("Anna", "5550001");
        long cleo = contacts.add("Cleo", "5550004");
        start();
        star(anna);
        star(cleo);
        run(5);
        GridView grid = (GridView) ((ViewGroup) page(0)).getChildAt(0);
        assertEquals("[Anna, Cleo]", names(grid).toString());

        // Cleo is dragged onto Anna's place: the new order is stored as pinned positions.
        View remove = main.findViewById(R.id.remove_view_content_id);
        View dragged = drag(grid, grid.getChildAt(1));
        assertEquals(View.VISIBLE, remove.getVisibility());
        View target = grid.getChildAt(0);
        drop(grid, dragged, DragEvent.ACTION_DRAG_LOCATION, target);
        drop(grid, dragged, DragEvent.ACTION_DROP, target);
        run(5);
        assertEquals("[Cleo, Anna]", names(grid).toString());
        assertEquals(View.GONE, remove.getVisibility());
        List<PinnedContact> pinned = PinnedContact.getPinnedList();
        assertTrue(pinned.contains(new PinnedContact(cleo)) && pinned.get(pinned.indexOf(new PinnedContact(cleo))).getPosition() == 1);

        // Anna dropped on the remove area is no longer a favourite.
        dragged = drag(grid, grid.getChildAt(1));
        View removeView = main.findViewById(R.id.remove_view_id);
        drop(removeView, dragged, DragEvent.ACTION_DROP, removeView);
        run(10);
        assertEquals("[Cleo]", names(grid).toString());
        assertTrue(!PinnedContact.getPinnedList().contains(new PinnedContact(anna)));
    }

    @Test
    public void contactsTabAsksForThePermission() throws Exception {
        contacts.add("Anna", "5550001");
        start();
        answerPermissionRequest();
        // Search asks for the permission as well (ContactsPermissionFragment).
        main.findViewById(R.id.action_bar_top_collapsed_id).performClick();
        ((TextView) main.findViewById(R.id.search_view_id)).setText("ann");
        run(5);
        ViewGroup frame = main.findViewById(R.id.main_frame);
        assertTrue(texts(frame.getChildAt(frame.getChildCount() - 1)).contains(app.getString(R.string.permission_no_search)));
        main.onBackPressed();
        run(2);

        View tab = page(2);
        TextView turnOn = tab.findViewById(R.id.empty_list_view_action_id);
        assertEquals(app.getString(R.string.permission_single_turn_on), turnOn.getText().toString());
        turnOn.performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissionRequest();
        run(5);
        assertEquals("[Anna]", names((ListView) tab.findViewById(android.R.id.list)).toString());
    }

    /** The launcher, with the call requests it sends recorded. */
    private void start() throws Exception {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialed.add(intent.getStringExtra(ActionReceiver.EXTRA_NUMBER));
            }
        }, new IntentFilter(ActionReceiver.ACTION_CALL));
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = controller.get();
        run(20);
    }

    /** The user grants the permissions the screen last asked for. */
    private void answerPermissionRequest() throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[request.requestedPermissions.length]));
        run(2);
    }

    /** The tab page at this position, selected. */
    private View page(int position) throws Exception {
        ViewPager pager = main.findViewById(R.id.tab_pager);
        pager.setCurrentItem(position);
        run(5);
        return pager.getChildAt(position);
    }

    /** The search results list over the tabs shows these names, once the search has run. */
    private void assertSearchFinds(String names) throws Exception {
        ViewGroup frame = main.findViewById(R.id.main_frame);
        String shown = null;
        for (int i = 0; i < 50 && !names.equals(shown); i++) {
            run(1);
            shown = names((ListView) frame.getChildAt(frame.getChildCount() - 1).findViewById(android.R.id.list)).toString();
        }
        assertEquals(names, shown);
    }

    /** Stars a contact, as the contacts app does. */
    private void star(long contactId) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 1);
        app.getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                values, null, null);
    }

    /** A long press on a favourite tile starts its drag. */
    private View drag(GridView grid, View tile) throws Exception {
        AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
        int position = grid.getPositionForView(tile);
        longClick.onItemLongClick(grid, tile, position, grid.getItemIdAtPosition(position));
        run(2);
        return tile;
    }

    /** Delivers the drag of a tile to a drop target, at the centre of a view. */
    private void drop(View receiver, View dragged, int action, View at) throws Exception {
        receiver.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setLocalState(dragged).build());
        receiver.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(dragged)
                .setX(at.getLeft() + at.getWidth() / 2f).setY(at.getTop() + at.getHeight() / 2f).build());
        run(2);
    }

    /** The names shown by the rows of a list or grid. */
    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = texts(list.getChildAt(i));
            names.add(row.get(row.size() - 1));
        }
        return names;
    }

    /** The shown texts of a view and its children, in order, section letters left out. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 1) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Lets background loads finish and the main looper follow, count times 100 ms. */
    private static void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
