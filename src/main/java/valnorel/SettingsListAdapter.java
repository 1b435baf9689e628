/*
 * Binds a list of settings, each a map of string fields, into list rows, reusing each row's views
 * through a holder stored as its tag. A row shows its configTextItemId as the label. It also shows
 * lock and advertise icons whose visibility depends on the row's configIndex, its label and
 * app-wide feature checks.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.kall.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsListAdapter extends ArrayAdapter<Map<String, String>> {

    private Context context;

    public SettingsListAdapter(Context context, int resource, List<Map<String, String>> values) {
        super(context, resource, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingViewHolder holder;

        View rowView = convertView;

        // A recycled row already carries its holder as the tag, so findViewById runs once per
        // inflated row.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.settins_list_item, parent, false);
            holder = new SettingViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (SettingViewHolder) rowView.getTag();
        }

        bindView(holder, position);

        return rowView;
    }

    private void bindView(SettingViewHolder holder, int position) {
        // The cast needs each item to be a HashMap, not just any Map; another Map type makes it
        // throw ClassCastException.
        HashMap<String, String> setting = (HashMap<String, String>) getItem(position);

        if (setting != null) {
            String name = setting.get("configTextItemId");
            holder.nameText.setText(name);
            bindLockIcon(setting, holder);
            bindAdvertisedIcon(setting, holder);
            // Order matters: this runs last, so for configIndex "110" the RennoTiaManager state
            // overrides whatever bindAdvertisedIcon set.
            bindAdvertiseIcon(setting, holder);
        }
    }

    private void bindAdvertiseIcon(HashMap<String, String> setting, SettingViewHolder holder)
    {
        // The advertise icon is changed here only for configIndex "110"; other rows keep what
        // bindAdvertisedIcon set.
        String settingsItem = setting.get("configIndex");
        if(settingsItem.equals(String.valueOf(110)))
            if (RennoTiaManager.isEnabled())
                holder.advertiseIcon.setVisibility(View.VISIBLE);
            else
                holder.advertiseIcon.setVisibility(View.GONE);

    }

    private void bindLockIcon(HashMap<String, String> setting, SettingViewHolder holder) {
        String logConfigIndex = setting.get("configIndex");
        // Only the row with configIndex "17" can show the lock: it is visible while feature gate
        // 1715 is off and hidden once it is on. Every other row resets the lock to INVISIBLE,
        // which matters because rows are recycled, and INVISIBLE keeps the icon's space.
        if (logConfigIndex != null && logConfigIndex.equals(String.valueOf(17))) {
            if (!FeatureGates.isGate1715Enabled()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void bindAdvertisedIcon(HashMap<String, String> setting, SettingViewHolder holder) {
        // With advertising off, the method returns early and leaves the icon's visibility as it is
        // for this row.
        if (!AdvertiseHelper.isAdvertiseEnabled())
            return;

        String settingsItem = setting.get("configTextItemId");
        // The row's label is compared with the advertised_features string array using exact,
        // case-sensitive matching.
        List<String> advertisedItems = Arrays.asList(getContext().getResources().getStringArray(R.array.advertised_features));

        if (advertisedItems.contains(settingsItem)) {
            holder.advertiseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.advertiseIcon.setVisibility(View.INVISIBLE);
        }
    }

    class SettingViewHolder {
        TextView nameText;
        ImageView advertiseIcon;
        ImageView lockIcon;

        SettingViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.settings_name);
            lockIcon = (ImageView) view.findViewById(R.id.lock);
            advertiseIcon = (ImageView) view.findViewById(R.id.advertise);
        }
    }
}
