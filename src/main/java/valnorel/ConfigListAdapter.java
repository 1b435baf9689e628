package valnorel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.we.kall.R;
import com.valnorel.android.util.themeframework.customviews.TintableImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom adapter class for ListView in settings Activity.
 */
public class ConfigListAdapter extends ArrayAdapter<Map<String, String>> {

    private Activity activity;

    /**
     * ConfigListAdapter constructor.
     *
     * @param activity      Current Activity.
     * @param textViewResId The resource id for a text view.
     * @param objects       Elements to be inserted into the {@code arrayAdapter}.
     */
    public ConfigListAdapter(Activity activity, int textViewResId, List<Map<String, String>> objects) {
        super(activity, textViewResId, objects);

        this.activity = activity;
    }

    /**
     * the method called by the ListView each time a new ListView line is to be displayed.
     * The adapter will convert every element in the array to the corresponding
     * ListView line.
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A new row is inflated once and tagged with its ViewHolder; recycled rows rely on that
        // tag always being a ViewHolder.
        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.config_list_item, parent, false);

            holder = new ViewHolder(rowView);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        bindItem(holder, position);
        return rowView;
    }

    /**
     * This method is called just before returning the completed row view. In this method we update
     * the row attributes with the information provided in objects list.
     *
     * @param holder   Fast access structure implementing the View Holder Pattern.
     * @param position Position of the entity in the list.
     */
    private void bindItem(ViewHolder holder, int position) {
        // Get information images
        HashMap<String, String> item = (HashMap<String, String>) getItem(position);

        // Get settings titles
        String settingsName = item.get("configTextItemId");
        // Items must be HashMaps carrying the string keys configTextItemId, configImageItemId and
        // configIndex; any other Map type fails the cast above.
        holder.titleView.setText(settingsName);

        // Description for settings titles
        String buttonDescription = String.format(holder.rootView.getResources().getString(R.string.content_description_nav_drawer_button), settingsName);
        holder.rootView.setContentDescription(buttonDescription);

        // The child views are kept unfocusable, so the row is focused and announced as one item
        // using its content description.
        holder.adBadgeView.setFocusable(false);
        holder.iconView.setFocusable(false);
        holder.titleView.setFocusable(false);

        // Both values are parsed from decimal strings; a missing or non-numeric entry throws
        // NumberFormatException and the row cannot be drawn.
        int imagePath = Integer.parseInt(item.get("configImageItemId"));
        Drawable imageDrawable = ContextCompat.getDrawable(activity, imagePath);
        int itemIndex = Integer.parseInt(item.get("configIndex"));


        // Index 3 gets the premium colours; the other branch must reset both the text and the icon
        // colours, because rows are recycled.
        if (itemIndex == 3) {
            // handle premium features.
            holder.titleView.setTextColor(ThemeColorPalette
                    .getInstance()
                    .getColorStateList(R.color.config_premium_features_text_color));

            ((TintableImageView) holder.iconView)
                    .setColorStateList(ThemeColorPalette
                            .getInstance()
                            .getColorStateList(R.color.config_premium_features_icon_color));
        } else {
            holder.titleView.setTextColor(
                    ContextCompat.getColor(activity, R.color.config_list_item_title));

            ((TintableImageView) holder.iconView).
                    setColorStateList(ThemeColorPalette
                            .getInstance()
                            .getColorStateList(R.color.config_icon_color));
        }

        // Reset first: the updates below only handle their own cases, so a recycled row would
        // otherwise keep a stale badge. The advertised check runs last and, when enabled,
        // overrides the results for index 0 and 2.
        holder.adBadgeView.setVisibility(View.GONE);

        updateIndexTwoBadge(itemIndex, holder);
        updateFirstItemBadge(itemIndex, holder);
        updateAdvertisedBadge(item, holder);
        holder.iconView.setImageDrawable(imageDrawable);
    }

    /**
     * Update the visibility for the first item badge.
     *
     * @param itemIndex item index
     * @param holder    Fast access structure implementing the View Holder Pattern.
     */
    private void updateFirstItemBadge(int itemIndex, ViewHolder holder) {
        // Only the row at index 0 is touched; its badge follows whether the manager reports itself
        // enabled.
        if (itemIndex == 0) {

            if (RennoTiaManager.isEnabled()) {
                holder.adBadgeView.setVisibility(View.VISIBLE);
            } else {
                holder.adBadgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Update the visibility for the second item badge.
     *
     * @param itemIndex item index
     * @param holder    Fast access structure implementing the View Holder Pattern.
     */
    private void updateIndexTwoBadge(int itemIndex, ViewHolder holder) {
        if (itemIndex == 2) {
            // Once the app has been running long enough, warning state is initialized before it is
            // read, so the badge reflects that state.
            if (WarningState.hasBeenRunningLongEnough(activity)) {
                WarningState.initialize();
            }

            if (WarningState.hasNoActiveWarnings()) {
                holder.adBadgeView.setVisibility(View.GONE);
            } else {
                holder.adBadgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Update the visibility for the ad badge based on the advertised features settings value.
     *
     * @param item   Settings items.
     * @param holder Fast access structure implementing the View Holder Pattern.
     */
    private void updateAdvertisedBadge(HashMap<String, String> item, ViewHolder holder) {
        // With advertising disabled, the badge decisions made earlier are left as they are.
        if (!AdvertiseHelper.isAdvertiseEnabled()) {
            return;
        }

        final String configTextItemId = item.get("configTextItemId");
        final String[] advertisedFeatures
                = getContext().getResources().getStringArray(R.array.advertised_features);

        // Matched on the row's title text, so titles and the advertised_features entries must be
        // identical strings.
        if (Arrays.asList(advertisedFeatures).contains(configTextItemId)) {
            holder.adBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.adBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Used as an optimization technique to speed-up access to ListView elements.
     * Will always store items in a ViewHolder to avoid calling findViewById.
     */
    class ViewHolder {

        /**
         * The current root view row used by the adapter.
         */
        private View rootView;

        /**
         * The icon of the row.
         */
        private ImageView iconView;

        /**
         * The title of the row.
         */
        private TextView titleView;

        /**
         * The badge image of the row.
         */
        private ImageView adBadgeView;

        /**
         * Find corresponding views into the view and assign them to the object variables.
         *
         * @param view The row view containing the configurable attributes.
         */
        ViewHolder(View view) {
            rootView = view;
            iconView = (ImageView) view.findViewById(R.id.config_image_item_id);
            titleView = (TextView) view.findViewById(R.id.config_text_item_id);
            adBadgeView = (ImageView) view.findViewById(R.id.advertise);
        }
    }

}
