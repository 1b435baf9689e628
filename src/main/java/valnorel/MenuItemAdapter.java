package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class MenuItemAdapter.
 */
public class MenuItemAdapter extends ArrayAdapter<View>
{

	/**
	 * The Class MenuItemViewHolder.
	 */
	class MenuItemViewHolder
	{
		/** The title view. */
		private TextView titleView;
		
		/** The lock icon. */
		private ImageView lockIcon;

		/**
		 * Instantiates a new menu item view holder.
		 *
		 * @param item the item
		 */
		MenuItemViewHolder(View item)
		{
			// Lookups are cached once per inflated row, so rebinding a recycled row skips
			// findViewById.
			titleView = (TextView) item.findViewById(R.id.custom_menu_item_title);
			lockIcon = (ImageView) item.findViewById(R.id.custom_menu_item_lock);
		}
	}

	/** The items. */
	private List<View> items;

	/** The context. */
	private Context context;

	/** The menu item ids. */
	private List<Integer> menuItemIds;

	/**
	 * Instantiates a new menu item adapter.
	 *
	 * @param context the context
	 * @param layoutResourceId the layout resource id
	 * @param items the items
	 */
	public MenuItemAdapter(Context context, int layoutResourceId, List<View> items)
	{
		super(context, layoutResourceId, items);
		this.context = context;
		this.items = items;
		initMenuItemIds();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = null;
		MenuItemViewHolder holder = null;
		// A new row is inflated only when there is no recycled one. A recycled row must carry a
		// MenuItemViewHolder tag set here.
		if (convertView == null)
		{
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			itemView = inflater.inflate(R.layout.menu_item_layout, parent, false);
			holder = new MenuItemViewHolder(itemView);
			itemView.setTag(holder);
		}
		else
		{
			itemView = convertView;
			holder = (MenuItemViewHolder) itemView.getTag();

		}
		bindItem(holder, position);

		return itemView;
	}

	/**
	 * Bind item.
	 *
	 * @param holder the holder
	 * @param position the position
	 */
	private void bindItem(MenuItemViewHolder holder, int position)
	{
		// Title and lock state come from the source view in items, not from the row being
		// displayed.
		View itemView = items.get(position);
		// A null content description becomes the text "null".
		String titleText = String.valueOf(itemView.getContentDescription());
		if (isActionAvailable(itemView.getId()))
		{
			// This replaces any earlier tag on the source view with a Boolean recording whether
			// the lock icon is shown.
			itemView.setTag(true);
			holder.lockIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			itemView.setTag(false);
			holder.lockIcon.setVisibility(View.GONE);
		}
		holder.titleView.setText(titleText);
	}

	/**
	 * Inits the menu item ids.
	 */
	private void initMenuItemIds()
	{
		/* When more locked actions needed, simply add them here */
		menuItemIds = new ArrayList<Integer>()
		{
			{
				// Only membership matters here, not the order of the ids.
				add(R.id.add_button_id);
				add(R.id.transfer_button_id);
				add(R.id.merge_button_id);
			}
		};
	}

	/**
	 * Checks whether the lock icon is shown for the menu item.
	 *
	 * @param menuItemId the menu item id
	 * @return true, if the item is shown as locked
	 */
	private boolean isActionAvailable(Integer menuItemId)
	{
		// Ids outside this list always return false, so no lock icon is shown.
		if (menuItemIds.contains(menuItemId))
		{
			switch (menuItemId)
			{
				case R.id.add_button_id:
					return FeatureGates.isGate2314Enabled();
				case R.id.transfer_button_id:
					// A new TransferCall is created on every check; the same happens for MergeCall
					// below.
					return !new RingingCallState().isActive();
				case R.id.merge_button_id:
					return !new ActiveCallState().isActive();
				default:
					break;
			}
		}
		return false;
	}

}
