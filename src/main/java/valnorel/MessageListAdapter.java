/*
 * Adapts a message cursor to a ListView with two row types, received and sent, each inflated from
 * its own layout with a tinted bubble background. Rows are bound from SmsMessageItem objects kept
 * in a 50-entry LRU cache keyed by message id. notifyDataSetChanged empties the cache so that
 * items are rebuilt from fresh cursor data. Column positions come from MessageColumns, either as
 * fixed indexes or looked up by name. Content changes are forwarded to an optional ChangeListener,
 * and rows moved to the scrap heap are unbound through a recycler listener on the ListView.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.collection.LruCache;
import androidx.cursoradapter.widget.CursorAdapter;

import com.we.kall.R;
import com.valnorel.android.msg.ui.MessageListItem;

import java.util.regex.Pattern;

public class MessageListAdapter extends CursorAdapter {
	static final private String TAG = "MessageListAdapter";

	// IDs of the columns we want to load in the cursor
	public static final String[] PROJECTION = { "_id", // 0
			"address", // 1
			"message", // 2
			"date", // 3
			"date_sent", // 4
			"read", // 5
			"type", // 6
			"status", // 7
			"error_code" // 8
	};

	private Context mContext;
	private Pattern mPattern;
	protected LayoutInflater mInflater;

	private final MessageCache mViewCache;
	private final MessageColumns mColumns;

	/**
	 * Alpha 153 out of 255 makes received bubbles about 60 percent opaque.
	 */
	private int mRecvAlpha = 153;

	private ChangeListener mChangeListener;
	private Handler mMsgListItemHandler;
	private boolean mShowSelection;

	public MessageListAdapter(Context context, Cursor cursor, ListView lv, boolean noCursorExists, Pattern pattern) {
		// This flag makes changes to the cursor's data reach onContentChanged.
		super(context, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mContext = context;
		mPattern = pattern;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewCache = new MessageCache(50);

		// noCursorExists selects fixed indexes matching PROJECTION order; otherwise indexes are
		// looked up by name, so the cursor must then be non-null.
		if(noCursorExists) {
			mColumns = new MessageColumns();
		}else {
			mColumns = new MessageColumns(cursor);
		}
		// Register a recycler listener that cleans up message views moved to the scrap heap.
		lv.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// Unbinding when a row is scrapped detaches it from its message before the view is
				// reused for another position.
				if (view instanceof MessageListItem) {
					((MessageListItem) view).unbind();
				}
			}
		});
	}

	public void setChangeListener(ChangeListener changeListener) {
		mChangeListener = changeListener;
	}

	public void setMsgListItemHandler(Handler handler) {
		mMsgListItemHandler = handler;
	}

	public void setShowSelection(boolean showSelection) {
		mShowSelection = showSelection;
	}

	public void clearViewCache() {
		mViewCache.evictAll();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (SipStatus.isSipActive()) {
			DebugLog.log(TAG, "MessageListAdapter.notifyDataSetChanged().");
		}
		// Evicting keeps items built from the old cursor rows from being reused after the data
		// changes.
		mViewCache.evictAll();
		if (mChangeListener != null) {
			mChangeListener.onDataSetChanged(this);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// CursorAdapter.getItem moves the cursor to the position and returns it, so the type is
		// read from that row.
		Cursor cursor = (Cursor) getItem(position);
		return getMessageViewType(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int type = getMessageViewType(cursor);
		// View type 0 (received) uses the recv layout and type 1 uses the send layout.
		int layout = type == 0 ?
						R.layout.message_list_item_recv : R.layout.message_list_item_send;
		final View view = mInflater.inflate(layout, parent, false);
		View clickableView = view.findViewById(R.id.message_block);
		// A click inside message_block is passed to the row root, so both layouts need a
		// MessageListItem root that contains message_block.
		clickableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MessageListItem) view).onMessageListItemClick();
			}
		});

		clickableView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

		applyBubbleBackground(clickableView, context, type);

		return view;
	}

	@Override
	public void bindView(final View view, Context context, final Cursor cursor) {
		if (view instanceof MessageListItem) {
			// The item comes from the cache by id, or is built from the current row; if it is null
			// the view keeps whatever it was last bound to.
			long msgId = cursor.getLong(mColumns.idColumn);
			SmsMessageItem msgItem = getMessageItem(msgId, cursor);
			if (msgItem != null) {
				MessageListItem mli = (MessageListItem) view;
				int position = cursor.getPosition();
				mli.bind(msgItem, mShowSelection, position);
				mli.setMsgListItemHandler(mMsgListItemHandler);
			}
		}
	}

	@Override
	public void onContentChanged() {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log(TAG, " - onContentChanged");
		}
		// Nothing is forwarded for a missing or closed cursor.
		if ((getCursor() == null) || getCursor().isClosed()) {
			return;
		}
		if (mChangeListener != null) {
			mChangeListener.onCursorContentChanged(this);
		}
	}

	// Returns the cached item for the message, creating and caching it from the cursor if needed.
	public SmsMessageItem getMessageItem(long receiptId, Cursor cursor) {
		SmsMessageItem item = mViewCache.get(receiptId);
		if (item == null) {
			// Only a cursor sitting on a row can build an item; otherwise null is returned and
			// nothing is cached.
			if (isCursorUsable(cursor)) {
				item = new SmsMessageItem(mContext, cursor, mColumns, mPattern);
				mViewCache.put(item.messageId, item);
			}
		}
		return item;
	}

	/**
	 * Scans from the first row and returns the adapter's own cursor left on the matching row, so
	 * the shared cursor position moves. It returns null if nothing matches, or if the cursor was
	 * not on a row when called.
	 */
	public Cursor findCursorFor(SmsMessageItem item) {
		Cursor cursor = getCursor();
		if (isCursorUsable(cursor)) {
			if (cursor.moveToFirst()) {
				do {
					long msgId = cursor.getLong(cursor.getColumnIndex("_id"));
					if (msgId == item.messageId) {
						return cursor;
					}
				} while (cursor.moveToNext());
			}
		}
		return null;
	}

	static class MessageCache extends LruCache<Long, SmsMessageItem> {
		public MessageCache(int maxCount) {
			super(maxCount);
		}
	}

	private boolean isCursorUsable(Cursor cursor) {
		// A cursor before its first row or past its last row counts as unusable, just like a null
		// or closed one.
		return cursor != null && !cursor.isClosed() && !cursor.isBeforeFirst() && !cursor.isAfterLast();
	}

	// 0 for received messages (types 0 and 1), 1 for everything else
	private int getMessageViewType(Cursor cursor) {
		int type = cursor.getInt(mColumns.typeColumn);
		// Message types 0 and 1 map to view type 0; any other type maps to 1.
		return (type == 1 || type == 0) ? 0 : 1;
	}

	private void applyBubbleBackground(View clickableView, Context context, int type) {
		Drawable bubbleBg = clickableView.getBackground();
		int colorId = type == 0 ?
								R.color.message_recv_background_color :
								R.color.message_send_background_color;
		ThemeColorPalette palette = ThemeColorPalette.getInstance();
		int color = palette.getColor(colorId);
		// MULTIPLY tints the existing bubble drawable with the theme color rather than replacing
		// its image.
		bubbleBg.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		if (type == 0) {
			bubbleBg.setAlpha(mRecvAlpha);
		}
		// setBackground exists from API 16; older releases use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			clickableView.setBackground(bubbleBg);
		}else {
			clickableView.setBackgroundDrawable(bubbleBg);
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@SuppressWarnings({"WeakerAccess", "unused"})
    // Column numbers for various columns in the query.
	public static class MessageColumns {
		public int idColumn;
		public int addressColumn;
		public int messageColumn;
		public int dateColumn;
		public int dateSentColumn;
		public int readColumn;
		public int typeColumn;
		public int statusColumn;
		public int errorCodeColumn;

		public MessageColumns() {
			idColumn = 0;
			addressColumn = 1;
			messageColumn = 2;
			dateColumn = 3;
			dateSentColumn = 4;
			readColumn = 5;
			typeColumn = 6;
			statusColumn = 7;
			errorCodeColumn = 8;
		}

		// Each column is looked up on its own, so a missing one only logs and leaves that field at
		// 0 while the rest still resolve.
		public MessageColumns(Cursor cursor) {
			// Look up the columns by name.
			try {
				idColumn = cursor.getColumnIndexOrThrow("_id");
			} catch (IllegalArgumentException ex) {
				DebugLog.log(TAG, "colsMap " + ex);
			}
			try {
				addressColumn = cursor.getColumnIndexOrThrow("address");
			} catch (IllegalArgumentException ex) {
				DebugLog.log(TAG, "colsMap " + ex);
			}
			try {
				messageColumn = cursor.getColumnIndexOrThrow("message");
			} catch (IllegalArgumentException ex) {
				DebugLog.log(TAG, "colsMap " + ex);
			}
			try {
				dateColumn = cursor.getColumnIndexOrThrow("date");
			} catch (IllegalArgumentException ex) {
				DebugLog.log(TAG, "colsMap " + ex);
			}
			try {
				dateSentColumn = cursor.getColumnIndexOrThrow("date_sent");
			} catch (IllegalArgumentException ex) {
				DebugLog.log(TAG, "colsMap " + ex);
			}
			try {
				typeColumn = cursor.getColumnIndexOrThrow("type");
			} catch (IllegalArgumentException ex) {
				DebugLog.log(TAG, "colsMap " + ex);
			}
			try {
				statusColumn = cursor.getColumnIndexOrThrow("status");
			} catch (IllegalArgumentException ex) {
				DebugLog.log(TAG, "colsMap " + ex);
			}
			try {
				errorCodeColumn = cursor.getColumnIndexOrThrow("error_code");
			} catch (IllegalArgumentException ex) {
				DebugLog.log(TAG, "colsMap " + ex);
			}
		}

	}

	@Override
	public int getViewTypeCount() {
		// This must match the two values getMessageViewType returns, 0 and 1.
		return 2;
	}

	/**
	 * Implemented by the owner: onCursorContentChanged fires when the observed data changes, and
	 * onDataSetChanged fires after the view cache has been cleared.
	 */
	public interface ChangeListener {
		void onCursorContentChanged(MessageListAdapter adapter);

		void onDataSetChanged(MessageListAdapter adapter);
	}
}
