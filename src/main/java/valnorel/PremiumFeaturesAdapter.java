/*
 * Fills a list of premium products with one row per ProductListItem, showing a title, a
 * description and a purchase button. getView inflates a row only when no recycled view is passed
 * in, and caches the child views in a ViewHolder stored as the view's tag. bindItem then refreshes
 * every row from its item. Valid items get an outlined, unclickable button with the subscribed
 * label. Other items get a filled button tinted with the accent colour.
 */
package valnorel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.we.kall.R;

import java.util.List;

public class PremiumFeaturesAdapter extends ArrayAdapter<ProductListItem> {
    public PremiumFeaturesAdapter(Context context, List<ProductListItem> objects) {
        super(context, R.layout.premium_features_list_item, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list hands one back, so inflating and findViewById happen
        // once per row view rather than once per position.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list attaches the returned row itself.
            view = inflater.inflate(R.layout.premium_features_list_item, parent, false);
            ViewHolder holder = new ViewHolder();

            holder.nameView = (TextView) view.findViewById(R.id.catalogItemName);
            holder.purchaseButton = (Button) view.findViewById(R.id.catalogItemPurchaseButton);
            holder.purchaseButton.setTag(Integer.valueOf(position));
            holder.descView = (TextView) view.findViewById(R.id.catalogItemDesc);

            view.setTag(holder);
        }

        bindItem(view, position);
        return view;
    }

    private void bindItem(View view, int position) {
        // The tag was set when this view was inflated, either on this call or on an earlier one.
        ViewHolder holder = (ViewHolder) view.getTag();
        ProductListItem item = getItem(position);

        // A null item returns early, so a recycled row keeps whatever it showed for its last item.
        if (item == null) {
            return;
        }

        holder.nameView.setText(item.getTitle(getContext()));
        holder.purchaseButton.setText(item.getLabel(getContext()));
        holder.purchaseButton.setOnClickListener(item.getClickListener());
        holder.descView.setText(item.getDescription(getContext()));
        holder.purchaseButton.setOnClickListener(item.getClickListener());

        // Each branch sets the background and text colour afresh, because a recycled row may carry
        // the other style. For purchased items, the subscribed label replaces the label set above.
        if (item.isValid()) {
            bindPurchasedButton(holder, item);
        } else {
            bindDefaultButton(holder);
        }

        // Marks the row view itself as not clickable. The button keeps its own listener.
        view.setClickable(false);
    }

    private void bindPurchasedButton(ViewHolder holder, ProductListItem item) {
        Button button = holder.purchaseButton;
        button.setBackgroundResource(R.drawable.custom_button_with_stroke);
        // mutate gives this button its own drawable state, so the stroke change does not reach
        // other views that share the same resource. The stroke is 3 pixels wide.
        GradientDrawable drawable = (GradientDrawable) button.getBackground().mutate();
        drawable.setStroke(3, ThemeColorPalette.getInstance().getColor(R.color.purchased_product_stroke_color));
        button.setText(item.getSubscribedLabel(getContext()));
        button.setTextColor(ThemeColorPalette.getInstance().getColor(R.color.purchased_product_color));
        // Comes after setOnClickListener in bindItem, which makes the button clickable again.
        // Running this last leaves a purchased button ignoring taps.
        holder.purchaseButton.setClickable(false);
    }

    private void bindDefaultButton(ViewHolder holder) {
        ThemeColorPalette palette = ThemeColorPalette.getInstance();
        int reverseColor = palette.getColor(R.color.reverse_text_color);
        int accentColor = palette.getColor(R.color.accent);
        holder.purchaseButton.setTextColor(reverseColor);
        holder.purchaseButton.setBackgroundResource(R.drawable.custom_button_with_rounded_corners);
        BackgroundTinter.tint(holder.purchaseButton.getBackground(),
                R.drawable.custom_button_with_rounded_corners);
        // Mutated again so the multiply filter stays on this button's background only.
        holder.purchaseButton.getBackground().mutate().setColorFilter(accentColor,
                PorterDuff.Mode.MULTIPLY);
        holder.purchaseButton.invalidate();
    }

    static class ViewHolder {
        private TextView nameView;
        private Button purchaseButton;
        private TextView descView;

        private ViewHolder() {
        }
    }
}
