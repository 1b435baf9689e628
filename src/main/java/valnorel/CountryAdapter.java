/*
 * Binds a list of Country objects to expandable rows, each showing a flag, a name and a provider
 * count, with a nested provider list and a "show more" button that start hidden. A tap on a row
 * either collapses that row or reports its country to CountryClickListener. The public holder
 * method expand reveals the nested list and records the holder in the shared lastExpandedHolder
 * field, which a later tap on another row uses to collapse it. Binding and recycling both reset
 * rows to the collapsed state, so expansion never survives a rebind.
 */
package valnorel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private List<Country> countries;
    private ValnorelApp app;
    private Context context;
    private CountryClickListener listener;
    private final Fragment fragment;
    /**
     * Shared by all holders: the row last passed through expand, or null before any expansion.
     */
    private CountryViewHolder lastExpandedHolder;

    public interface CountryClickListener {
        void onCountryClicked(Country country, View view, int position);

        void onShowMoreClicked();
    }

    public CountryAdapter(Fragment fragment, Context context, ValnorelApp app, List<Country> countries, CountryClickListener listener) {
        this.fragment = fragment;
        this.countries = countries;
        this.app = app;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the backing list only; rows already laid out keep their old content until the
     * RecyclerView is notified or rebinds them.
     */
    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.country_row_item, parent, false);
        CountryViewHolder holder = new CountryViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        Country country = countries.get(position);
        // The flag field is a format pattern, and the country's ISO-2 code fills its placeholder,
        // so a pattern ending in "%s.png" with code "fr" becomes one ending in "fr.png".
        final String flagUrl = String.format(country.getCountryFlag(), country.getIso2());
        holder.countryName.setText(country.getDisplayName());
        holder.providersCount.setText(country.getProvidersCount());
        // Every bind starts collapsed, since a reused view may still show another country's
        // expanded list.
        holder.providersList.setVisibility(View.GONE);
        holder.showMoreButton.setVisibility(View.GONE);

        GlideFragments.glideWith(fragment)
                .load(flagUrl).into(holder.flagImage);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onViewRecycled(CountryViewHolder holder) {
        super.onViewRecycled(holder);
        //reset fields to keep expanded UI-states valid
        holder.providersList.setVisibility(View.GONE);
        holder.showMoreButton.setVisibility(View.GONE);
        holder.countryName.setTypeface(null, Typeface.NORMAL);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomImageView flagImage;
        private TextView countryName;
        private TextView providersCount;
        private RecyclerView providersList;
        private TextView showMoreButton;
        private ConstraintLayout rowLayout;


        public CountryViewHolder(View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.flag_image_id);
            countryName = itemView.findViewById(R.id.country_name_id);
            providersCount = itemView.findViewById(R.id.providers_count_id);
            providersList = itemView.findViewById(R.id.country_providers_list);
            showMoreButton = itemView.findViewById(R.id.show_more);
            rowLayout = itemView.findViewById(R.id.row_layout);

            itemView.setOnClickListener(this);
            showMoreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
          // The "show more" button and the whole row share this listener, so the clicked view's id
          // decides the action.
          if (view.getId() == R.id.show_more) {
              listener.onShowMoreClicked();
              // Hidden after reporting, so the button can be pressed only once per expansion.
              showMoreButton.setVisibility(View.GONE);
          } else {
            // Here view is the row itself, so this finds the same TextView as countryName.
            TextView tmp = view.findViewById(R.id.country_name_id);
            //collapse
            if (providersList.getVisibility() == View.VISIBLE) {
              providersList.setVisibility(View.GONE);
              showMoreButton.setVisibility(View.GONE);
              tmp.setTypeface(null, Typeface.NORMAL);
            } else { //expand
              // getAdapterPosition gives the row's current place in the list, which can differ
              // from the position it was bound at after insertions or removals.
              Country country = countries.get(getAdapterPosition());
              listener.onCountryClicked(country, view, getAdapterPosition());
              // Comparing the name TextView references tells whether the recorded holder is
              // another row; a tap on the recorded row itself skips the collapse.
              if (lastExpandedHolder != null && !lastExpandedHolder.countryName.equals(countryName)) {
                collapsePrevious();
              }
            }
          }
        }

        /**
         * Shows the nested list and bolds the name; the "show more" button appears only for more
         * than three providers, so 4 shows it while 3 leaves it hidden as bind set it. The holder
         * is recorded so a later tap on another row collapses it.
         */
        public void expand(int providerCount) {
          countryName.setTypeface(null, Typeface.BOLD);
          providersList.setVisibility(View.VISIBLE);
          int colorCompat = ContextCompat.getColor(context, R.color.provider_recycler_view_background);
          if (providerCount > 3) {
            showMoreButton.setVisibility(View.VISIBLE);
          }

          providersList.setBackgroundColor(colorCompat);
          showMoreButton.setBackgroundColor(colorCompat);
          lastExpandedHolder = this;

          // Invalidating forces a redraw with the new background color and visibility.
          rowLayout.invalidate();
          itemView.invalidate();
        }

        /**
         * Requires a non-null lastExpandedHolder, which onClick checks before calling, and puts
         * that holder's views back into the same collapsed state that bind uses.
         */
        private void collapsePrevious() {
          lastExpandedHolder.providersList.setVisibility(View.GONE);
          lastExpandedHolder.showMoreButton.setVisibility(View.GONE);
          lastExpandedHolder.countryName.setTypeface(null, Typeface.NORMAL);
        }
    }
}
