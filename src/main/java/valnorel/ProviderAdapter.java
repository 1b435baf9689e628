package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.voipproviders.ProviderXml;

import java.util.List;

/**
 * Binds a list of ProviderXml items to rows showing each provider's name and logo, and reports a
 * tapped row's provider through ProviderClickListener. onBindViewHolder reads the list by bound
 * position for display, while the holder's click handler reads it again by the row's current
 * adapter position. Both therefore depend on the list set by the constructor or setProviders.
 */
public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder> {
    private List<ProviderXml> providers;
    private ValnorelApp app;
    private Context context;
    private ProviderClickListener listener;
    private final Fragment fragment;

    public interface ProviderClickListener {
        void onProviderSelected(ProviderXml provider);
    }

    public ProviderAdapter(Fragment fragment, Context context, ValnorelApp app, List<ProviderXml> providers, ProviderClickListener listener) {
        this.fragment = fragment;
        this.context = context;
        this.app = app;
        this.providers = providers;
        this.listener = listener;
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.provider_row_item, parent, false);
        ProviderViewHolder holder = new ProviderViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ProviderViewHolder holder, int position) {
        ProviderXml provider = this.providers.get(position);
        final String logoUrl = provider.getUrlLogo();
        holder.providerName.setText(provider.getProviderName());

        // The logo request is started through the hosting fragment and loads the URL into the
        // row's image.
        GlideFragments.glideWith(fragment)
                .load(logoUrl).into(holder.providerLogo);
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    /**
     * Replaces the list only; rows already drawn keep their old content until the RecyclerView is
     * notified or rebinds them.
     */
    public void setProviders(List<ProviderXml> providers) {
        this.providers = providers;
    }

    public class ProviderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView providerName;
        private CustomImageView providerLogo;

        public ProviderViewHolder(View itemView) {
            super(itemView);
            providerName = itemView.findViewById(R.id.provider_display_name);
            providerLogo = itemView.findViewById(R.id.current_provider_logo);

            // Only the whole row gets a click listener; the logo and name have none of their own.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks up by current adapter position rather than the bound one, so a tap reports the
            // provider now at that row.
            ProviderXml provider = providers.get(getAdapterPosition());
            listener.onProviderSelected(provider);
        }
    }
}
