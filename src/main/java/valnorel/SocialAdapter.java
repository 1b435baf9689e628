/*
 * RecyclerView adapter that shows each SocialItem as an icon and a name. Tapping a name opens the
 * item's url with an ACTION_VIEW intent, or shows a toast when no app can handle it. setItems
 * swaps the list and triggers a full refresh, and the count is 0 until a list is set.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.we.kall.R;

import java.util.List;

public class SocialAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

    private List<SocialItem> items;

    private Context context;

    public SocialAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SocialItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public SocialViewHolder createSocialViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.social_item, viewGroup, false);
        return new SocialViewHolder(view);
    }

    public void bindSocialViewHolder(SocialViewHolder viewHolder, int position) {
        SocialItem item = items.get(position);
        viewHolder.icon.setImageDrawable(item.icon);
        viewHolder.nameView.setText(item.name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createSocialViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindSocialViewHolder((SocialViewHolder)viewHolder, position);
    }

    class SocialViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView icon;

        SocialViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            // Only the name view responds to taps, not the icon.
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the tap follows the item's current place in
            // the list.
            SocialItem item = items.get(getAdapterPosition());
            Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
            DeviceUtils.startActivityOrToast(context, activityIntent, R.string.no_activity_to_handle_msg);
        }
    }
}
