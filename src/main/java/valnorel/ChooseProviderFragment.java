/*
 * Lists countries from a web API and shows the providers offered for a country inside that
 * country's row. When the fragment becomes visible while resumed, loadCountries fetches the list,
 * and showCountries fills the country adapter. If the device's country code matches an entry,
 * showCountries also requests that country's providers. Tapping a country attaches the shared
 * provider adapter to its row and requests its providers. Each response stores the full list but
 * shows at most three until onShowMoreClicked shows them all. Picking a provider hands it to the
 * listener.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.voipproviders.ProviderXml;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseProviderFragment extends Fragment implements CountryAdapter.CountryClickListener, ProviderAdapter.ProviderClickListener {

    /**
     * Set in onCreate by the injection call, and used for both the country request and the
     * provider requests.
     */
    @Inject
    WebApi restApi;
    private RecyclerView countryList;
    private ValnorelApp app = ValnorelApp.getInstance();
    private CountryAdapter countryAdapter;
    private ProviderAdapter providerAdapter;
    private List<Country> countries = new ArrayList<>();
    /**
     * Full list from the last provider response. The adapter may show only its first three
     * entries, while onShowMoreClicked shows all of it.
     */
    private List<ProviderXml> providers = new ArrayList<>();
    /**
     * Compared case-insensitively with each country's ISO2 code to choose the row that is opened
     * without a tap.
     */
    private String countryCode;
    /**
     * Set to "account" in onCreateView and sent as the type argument of each provider request.
     */
    private String type;
    private ProviderSelectListener listener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && this.isResumed()) {
            loadCountries();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before onCreateView, so restApi is already set when a request can start.
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.choose_provider_fragment, container, false);
        // This single adapter serves every expanded row. setupProvidersList attaches it to
        // whichever row is being shown.
        providerAdapter = new ProviderAdapter(this, getContext(), app,
                providers, this);
        type = "account";
        // Read once per view creation, before the countries arrive, so findCurrentCountryIndex has
        // a code to match.
        countryCode = CountryCodeProvider.getCountryCode(getContext());
        countryList = view.findViewById(R.id.country_list);
        countryAdapter = new CountryAdapter(this, getContext(), app, countries,
                this);
        countryList.setAdapter(countryAdapter);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL,
                        false);
        countryList.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View childView = view.findViewById(R.id.choose_provider_fragment);
        childView.setBackgroundColor(ContextCompat
                .getColor(getContext(), R.color.login_activity_background));

    }

    public void setListener(ProviderSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is attached to the tapped row before the request goes out, so the row shows the
     * providers once the response updates the adapter.
     */
    @Override
    public void onCountryClicked(Country country, View itemView, int position) {
        setupProvidersList(itemView);
        startProviderRequest(country.getIso2(), position);
    }

    @Override
    public void onShowMoreClicked() {
        showProviders(providers);
    }

    @Override
    public void onProviderSelected(ProviderXml provider) {
        listener.onProviderSelected(provider);
    }

    public interface ProviderSelectListener {
        void onProviderSelected(ProviderXml provider);
    }

    private void loadCountries() {
        // On Android, Retrofit delivers onResponse and onFailure on the main thread, so
        // showCountries can update views directly.
        restApi.getCountryList().enqueue(new Callback<CountryList>() {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                // A non-success status or an empty body leaves the current countries as they are.
                if(response.isSuccessful()) {
                    CountryList countryData = response.body();
                    if(countryData != null) {
                        showCountries(countryData);
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryList> call, Throwable t) {
                // A failure is only logged, and only when SipStatus reports SIP available. No
                // retry follows.
                if(SipStatus.isSipAvailable()) {
                    DebugLog.log("ChooseProviderFragment",
                            "Countries request failed: " + t.getMessage());
                }
            }
        });
    }

    private void showCountries(CountryList countryData) {
        // Replaces the field as well as the adapter data, so that findCurrentCountryIndex searches
        // the new list.
        countries = countryData.getCountries();
        countryAdapter.setCountries(countries);
        countryAdapter.notifyDataSetChanged();
        // Example: with countries [DE, FR, US] and countryCode "us", the match is index 2. The
        // list scrolls there, and providers for "US" are requested for position 2. With no match
        // the result is -1 and no request is made.
        int currentCountryPosition = findCurrentCountryIndex();
        if (currentCountryPosition > -1) {
            startProviderRequest(countries.get(currentCountryPosition).getIso2(),
                    currentCountryPosition);
        }
    }

    /**
     * Returns the first index whose ISO2 code equals countryCode ignoring case, and scrolls the
     * list to it as it goes. An empty list or a null countryCode gives -1.
     */
    private int findCurrentCountryIndex() {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getIso2().equalsIgnoreCase(countryCode)) {
                countryList.scrollToPosition(i);
                return i;
            }
        }
        return -1;
    }

    private void startProviderRequest(final String alpha2Code, final int position) {
        // A null code throws right away on the calling thread instead of inside the worker.
        if(alpha2Code == null) {
            throw new NullPointerException();
        }
        // The new thread only builds and enqueues the call. The result still arrives through the
        // Retrofit callback.
        new Thread() {

            @Override
            public void run() {
                fetchProviderList(alpha2Code, position);
            }
        }.start();
    }

    private void fetchProviderList(String alpha2Code, int position) {
        if(SipStatus.isSipAvailable()) {
            DebugLog.log("ChooseProviderFragment", " - addProviderRequest");
        }
        // Sends the country code, the type set in onCreateView, and the app's versionName.
        restApi.getProviderList(alpha2Code, type, app.versionName).
                enqueue(new Callback<ProviderList>() {
            @Override
            public void onResponse(Call<ProviderList> call, Response<ProviderList> response) {
                if(response.isSuccessful()) {
                    ProviderList providerData = response.body();
                    if(providerData != null) {
                        showProvidersForCountry(position, providerData);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProviderList> call, Throwable t) {
                if(SipStatus.isSipAvailable()) {
                    DebugLog.log("ChooseProviderFragment",
                            "Provider request failed: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Stores the full list and shows up to three entries. The row is expanded and scrolled to only
     * if its view holder is currently bound, so a row off screen gets the adapter data but no
     * expansion.
     */
    private void showProvidersForCountry(int position, ProviderList providerData) {
        this.providers = providerData.getProviders();
        showLimitedProviders(this.providers);
        CountryAdapter.CountryViewHolder holder;
        if ((holder = (CountryAdapter.CountryViewHolder) countryList.
                findViewHolderForAdapterPosition(position)) != null) {
            View itemView = holder.itemView;
            setupProvidersList(itemView);
            // The full provider count is passed, even when only three entries are shown.
            holder.expand(providers.size());
            scrollToCountry(position);
        }
    }

    private void setupProvidersList(View itemView) {
        RecyclerView providersList = itemView.findViewById(R.id.country_providers_list);
        providersList.setAdapter(providerAdapter);
        providersList.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                LinearLayoutManager.VERTICAL, false));
    }

    private void showLimitedProviders(List<ProviderXml> providers) {
        List<ProviderXml> limitedProviders = limitProviders(providers);
        providerAdapter.setProviders(limitedProviders);
        providerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list of the first three entries when there are more than three, and otherwise
     * the same list object. Example: five providers give entries 0 to 2, while two providers give
     * back the input list itself.
     */
    private List<ProviderXml> limitProviders(List<ProviderXml> providers) {
        final int maxCapacity = 3;
        if(providers.size() > maxCapacity) {
            List<ProviderXml> limitedProviders = new ArrayList<>();
            for(int i = 0; i < maxCapacity; i++) {
                limitedProviders.add(providers.get(i));
            }
            return limitedProviders;
        } else {
            return providers;
        }
    }

    /**
     * Scrolls one item before or after the row, depending on which half of the visible range it
     * falls in. Example: with items 4 to 10 visible, visibleItemNumber is 6 and the midpoint is 10
     * - 3 = 7. Position 6 then scrolls to 5, and position 9 scrolls to 10.
     */
    private void scrollToCountry(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)countryList.getLayoutManager();
        int firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
        int visibleItemNumber = lastVisibleItemIndex - firstVisibleItemIndex;
        int firstDisplayedItem = lastVisibleItemIndex - visibleItemNumber / 2;
        if(position <= firstDisplayedItem) {
            layoutManager.scrollToPosition(position - 1);
        } else {
            layoutManager.scrollToPosition(position + 1);
        }
    }

    /**
     * Shows the given list in full, with no limit.
     */
    private void showProviders(List<ProviderXml> providers) {
        providerAdapter.setProviders(providers);
        providerAdapter.notifyDataSetChanged();
    }
}
