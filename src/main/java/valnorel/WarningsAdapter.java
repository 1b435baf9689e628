/*
 * RecyclerView adapter for the warnings list. Each row shows an item's title and text, plus a red
 * dot while WarningState marks that type as active. Tapping a row opens the page for its type,
 * either as a fragment through the FragmentOpener or as the preferences activity through the host.
 * It then hides the dot and deactivates the type, so later binds keep the dot hidden.
 */
package valnorel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.we.kall.R;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;

import java.util.List;

public class WarningsAdapter extends RecyclerView.Adapter {
	private final BaseActivity host;
	private final FragmentOpener opener;
	private final List<WarningItem> warnings;

	/**
	 * Lets the host decide how a warning detail fragment is shown.
	 */
	public interface FragmentOpener {
		void openFragment(Fragment fragment);
	}
	
	class WarningViewHolder extends RecyclerView.ViewHolder {
		
		private WarningType type;
		
		TextView titleView;
		TextView contentView;
		ImageView redDot;

		View itemView;

		WarningViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.warnings_item_title);
			contentView = itemView.findViewById(R.id.warnings_item_content);
			redDot = itemView.findViewById(R.id.warnings_red_dot);
			this.itemView = itemView;
		}

		void bind(final WarningItem warningItem) {
			titleView.setText(warningItem.getTitle());
			contentView.setText(warningItem.getContent());
			type = warningItem.getType();
			// The listener is set again on every bind, so a recycled row acts on the type of its
			// current item.
			itemView.setOnClickListener(this::onItemClicked);
		}
		
		private void onItemClicked(View v) {
			handleWarningAction();
		}
		
		private void handleWarningAction() {
			// type is set by bind before any click can happen. A null type would throw at this
			// switch.
			switch (type) {
				case HIGH_BATTERY_USE:
					openHighBatteryPage();
					break;
				case UNRELIABLE_INCOMING_CALLS:
					openUnreliableCallsPage();
					break;
				case PUSH_NOTIFICATIONS:
					openPreferences();
					break;
				case INCOMING_SCREEN_MISSING:
					openIncomingScreenPage();
					break;
				default:
					break;
			}
			// The dot is hidden at once, and deactivating the type keeps it hidden when
			// onBindViewHolder runs again for this row.
			redDot.setVisibility(View.GONE);
			WarningState.deactivate(type);
		}
	}


	public WarningsAdapter(BaseActivity host, FragmentOpener  opener, List<WarningItem> warnings) {
		this.host = host;
		this.opener = opener;
		this.warnings = warnings;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
	                                                  int viewType) {

		View item = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.warning_item, parent, false);

		return new WarningViewHolder(item);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		WarningItem warningItem = warnings.get(position);
		final WarningViewHolder viewHolder = (WarningViewHolder) holder;
		viewHolder.bind(warningItem);
		// Both branches set visibility, because a recycled holder may still show the dot from an
		// earlier row.
		if (WarningState.isActive(warningItem.getType())) {
			viewHolder.redDot.setVisibility(View.VISIBLE);
		}  else {
			viewHolder.redDot.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return warnings.size();
	}

	private void openPreferences() {
		Intent intent = new Intent(host,
				ValnorelPreferenceActivityContainer.class);
		// Opens the same preference screen as BaseWarningFragment.openPreferences, but without
		// asking for a result.
		intent.putExtra("PreferenceFragmentTag", 105);
		host.startActivity(intent);
	}

	private void openUnreliableCallsPage() {
		// A new fragment is created on every tap, so a detail page keeps no state between visits.
		Fragment fragment = new ConnectivityWarningFragment();
		opener.openFragment(fragment);
	}

	private void openHighBatteryPage() {
		Fragment fragment = new HighBatteryUsageFragment();
		opener.openFragment(fragment);
	}

	private void openIncomingScreenPage() {
		Fragment fragment = new IncomingScreenMissingFragment();
		opener.openFragment(fragment);
	}
}
