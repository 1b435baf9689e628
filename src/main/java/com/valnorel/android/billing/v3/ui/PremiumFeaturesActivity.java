/*
 * Shows a catalog of purchasable products in a list and keeps it current as billing state changes.
 * The list comes from ProductFactory items with an email support entry appended, and reloadAdapter
 * rebuilds it whenever the registered broadcast receiver, the BillingManager callbacks or the
 * owned-products request report back. On resume it can query purchases and history through the
 * shared BillingManager, verifies the monthly subscription and re-queries owned products. Leaving
 * by the up button or back first relaunches the in-call screen when the launching intent said the
 * activity was opened from it.
 */
package com.valnorel.android.billing.v3.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.we.kall.R;

import java.util.List;

import valnorel.BaseActivity;
import valnorel.BillingManager;
import valnorel.DebugLog;
import valnorel.EmailSupportProduct;
import valnorel.MonthlySubscriptionProduct;
import valnorel.OwnedProductsRequest;
import valnorel.PremiumFeaturesAdapter;
import valnorel.Product;
import valnorel.ProductFactory;
import valnorel.ProductItemAdapter;
import valnorel.ProductListItem;
import valnorel.ProductUpdateReceiver;
import valnorel.PurchaseTask;
import valnorel.ConfigProvider;
import valnorel.InCallPresenter2;
import valnorel.SipStatus;
import valnorel.RippleHelper;
import valnorel.ThemeUtils;
import valnorel.ToastUtils;

public class PremiumFeaturesActivity extends BaseActivity
        implements BillingManager.PurchaseListener, BillingManager.ProductChangeListener,
                Product.FinishListener, ProductUpdateReceiver.UpdateListener {
    /**
     * Log tag; messages in this class are written only while SipStatus.isSipAvailable returns
     * true.
     */
    private static final String TAG = "PremiumFeaturesActivity";
    /**
     * Created once in onCreate; reloadAdapter clears and refills this same instance, so the
     * ListView keeps one adapter for its whole life.
     */
    private PremiumFeaturesAdapter catalogAdapter;
    /**
     * Read from the launching intent at the end of onCreate; false when the extra is absent.
     */
    private boolean fromInCall;
    /**
     * Kept so onDestroy can unregister the exact receiver registered in onCreate.
     */
    private BroadcastReceiver billingReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_features_list);

        // Registers this activity as the update listener, so each update reaches onUpdated and
        // rebuilds the list.
        billingReceiver = ProductUpdateReceiver.register(this, this);

        // The null check lets layouts without a wait screen pass.
        View waitScreen = RippleHelper.findView(this, R.id.screen_wait);
        if (waitScreen != null) {
            waitScreen.setVisibility(View.GONE);
        }

        // The first display uses the same buildItems as every later reload, so the initial and
        // refreshed lists hold the same kinds of entries.
        catalogAdapter = new PremiumFeaturesAdapter(this, buildItems());
        ListView listView = (ListView) RippleHelper.findView(this, R.id.catalogListView);
        listView.setAdapter(catalogAdapter);

        // Test purchases cleanup button
        if (ConfigProvider.getConfigStore().getBoolean(2607)) {
            // The clear button stays hidden unless config flag 2607 is true; the null check covers
            // layouts without the button.
            Button clearBtn = (Button) findViewById(R.id.clear_test_purchases_button_id);
            if (clearBtn != null) {
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(new ClearPurchasesListener());
            }
        }

        // Toolbar setup
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        // The up indicator is applied only if a support action bar exists after the toolbar is
        // set.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ThemeUtils.applyUpIndicator(bar, this);
        }

        fromInCall = getIntent().getBooleanExtra("extra_navigation_from_incall", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The in-call screen is relaunched before finish, and true is returned so the home press
        // is consumed here.
        if (item.getItemId() == android.R.id.home) {
            returnToInCall();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same in-call return as the up button, then the default back handling closes the
        // activity.
        returnToInCall();
        super.onBackPressed();
    }

    @Override
    public void onUpdated() {
        // Callback from the receiver registered in onCreate.
        reloadAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Query purchases when resuming
        if (ConfigProvider.getConfigStore().getBoolean(2408)) {
            // With flag 2408 set, current purchases and the "inapp" purchase history are queried
            // through the shared BillingManager.
            BillingManager bm = BillingManager.getInstance(this);
            bm.queryAllPurchases();
            bm.queryPurchaseHistory("inapp");
        }

        // These run on every resume; reloadAdapter shows the current state at once, while the
        // owned-products request may reload again when it completes.
        new MonthlySubscriptionProduct().verifySubscription();
        refreshPurchases();
        reloadAdapter();
    }

    @Override
    public void onProductsChanged() {
        // Posted with runOnUiThread because the adapter backs a ListView, whose data may only
        // change on the main thread.
        runOnUiThread(this::reloadAdapter);
    }

    @Override
    public void onFinish() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "LaunchPurchaseFlowFinished onFinish : ");
        }

        // After a purchase flow, and with flag 2408 set, the activity registers as product
        // listener and re-queries purchases, so later changes reach onProductsChanged.
        if (ConfigProvider.getConfigStore().getBoolean(2408)) {
            BillingManager bm = BillingManager.getInstance(this);
            bm.setProductListener(this);
            bm.queryAllPurchases();
        }
    }

    @Override
    public void onQueryComplete() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onConsumeFinished");
        }
        // Posted to the main thread for the same reason as onProductsChanged.
        runOnUiThread(this::reloadAdapterOnConsume);
    }

    private void reloadAdapterOnConsume() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onConsumeFinished reloadAdapter");
        }
        reloadAdapter();
    }

    /**
     * Re-queries owned products and reloads the list when done.
     */
    private void refreshPurchases() {
        // Skips the request once OwnedProductsRequest reports it was checked; onResume still
        // reloads the list from local state.
        if (OwnedProductsRequest.isChecked()) {
            return;
        }
        // Success and error both reload the list, so it is rebuilt whatever the outcome; the
        // result and error strings are not used.
        new OwnedProductsRequest().execute(new PurchaseTask.Callback2() {
            @Override
            public void onSuccess(String result) {
                PremiumFeaturesActivity.this.reloadAdapter();
            }

            @Override
            public void onError(String error) {
                PremiumFeaturesActivity.this.reloadAdapter();
            }
        });
    }

    private void reloadAdapter() {
        // The adapter is cleared and refilled in place, then notified so the ListView redraws.
        catalogAdapter.clear();
        catalogAdapter.addAll(buildItems());
        catalogAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the product list items shown in the catalog.
     */
    private List<ProductListItem> buildItems() {
        // The email support entry is appended last, so it always ends the list; add requires the
        // factory's list to be modifiable.
        List<ProductListItem> items = ProductFactory.getProductListItems();
        EmailSupportProduct emailSupport = new EmailSupportProduct();
        items.add(new ProductItemAdapter(emailSupport));
        return items;
    }

    /**
     * With flag 2408 set, the click attaches the activity as the BillingManager purchase listener;
     * the toast is shown whether or not the flag is set.
     */
    class ClearPurchasesListener implements View.OnClickListener {
        private ClearPurchasesListener() {
        }

        @Override
        public void onClick(View v) {
            if (ConfigProvider.getConfigStore().getBoolean(2408)) {
                BillingManager bm = BillingManager.getInstance(PremiumFeaturesActivity.this);
                bm.setPurchaseListener(PremiumFeaturesActivity.this);
            }
            ToastUtils.show(PremiumFeaturesActivity.this, "Test purchases cleared.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        ProductUpdateReceiver.unregisterReceiver(billingReceiver);
    }

    /**
     * Returns to the in-call screen if this activity was opened from it.
     */
    private void returnToInCall() {
        // Only when opened from the in-call screen; asks the InCallPresenter2 presenter to launch
        // the in-call UI with both arguments false.
        if (fromInCall) {
            InCallPresenter2 presenter = InCallPresenter2.getPresenter();
            presenter.launchInCallUi(false, false);
        }
    }
}
