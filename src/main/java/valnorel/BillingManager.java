/*
 * Wraps one Play Billing client in a lazily created singleton that starts connecting as soon as it
 * is built, holds work until the connection is up, and feeds store results into product statuses.
 * Public query, consume and SKU-detail calls go through runWhenConnected, which either starts a
 * connection carrying the task or runs it on a new thread. Owned purchases from queryPurchases are
 * stored as token-to-order-id preferences and then applied to each Product status. History records
 * and purchase updates both go through handlePurchasesResponse, which starts a server purchase or
 * verification for each product. The purchaseFlowActive flag links launchPurchaseFlow to the next
 * purchase response and to the finish listener.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor and passed as the history
 * callback in queryPurchasesAsync. Its own setup and disconnect methods only toggle connected,
 * because connectThen hands startConnection a separate anonymous listener.
 */
public final class BillingManager implements
        BillingClientStateListener,
        PurchaseHistoryResponseListener,
        PurchasesUpdatedListener {

    private static final String TAG = "LocalBillingClient";

    /**
     * Minimum gap between purchase-history queries, compared against lastQueryTime in isQueryDue.
     */
    private static final long QUERY_PERIOD = 432000000L; // 5 * 24 * 3600 * 1000 ms - 5 days

    /**
     * Set once by getInstance; every later call returns this same manager.
     */
    private static BillingManager instance;

    private BillingClient billingClient;

    /**
     * Set by launchPurchaseFlow and called when the next OK response with a purchase list arrives
     * while a flow is active.
     */
    private FinishListener finishListener;

    /**
     * Notified after each owned-purchase query in processOwnedPurchases.
     */
    private PurchaseListener purchaseListener;

    /**
     * Notified at the end of applyPurchases, after all statuses have been updated.
     */
    private ProductChangeListener productListener;

    /**
     * Tasks that arrive while a connection attempt is in progress. Each runs on its own thread
     * after a successful setup. After a failed setup they stay queued until a later connection
     * succeeds.
     */
    private Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    /**
     * Wall-clock milliseconds of the last history query, loaded from the "lar" preference in the
     * constructor.
     */
    private long lastQueryTime;

    /**
     * True only after an OK setup result, and cleared on disconnect. runWhenConnected and
     * launchPurchaseFlow branch on it.
     */
    private boolean connected = false;

    /**
     * True from launchPurchaseFlow until the next handlePurchasesResponse call resets it, whatever
     * that response's code.
     */
    private volatile boolean purchaseFlowActive = false;

    /**
     * Stops a second startConnection while one is pending. Either setup callback clears it.
     */
    private boolean connecting = false;

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Converts history records into PurchaseInfo entries and sends them down the same path as live
     * purchase updates.
     */
    @Override
    public void onPurchaseHistoryResponse(
            final BillingResult billingResult,
            final List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, DebugLog.format("onPurchaseHistoryResponse responseCode=%s",
                    billingResult.getResponseCode()));
        }
        handlePurchasesResponse(billingResult.getResponseCode(),
                PurchaseHistoryInfo.fromHistoryRecords(purchaseHistoryRecordList));
    }

    /**
     * Purchase objects are wrapped as GooglePurchase so the shared handler sees the same
     * PurchaseInfo type as for history records.
     */
    @Override
    public void onPurchasesUpdated(
            final BillingResult billingResult,
            final List<Purchase> purchases) {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, DebugLog.format("onPurchasesUpdated responseCode=%s",
                    billingResult.getResponseCode()));
        }
        handlePurchasesResponse(billingResult.getResponseCode(),
                GooglePurchase.fromPurchases(purchases));
    }

    /**
     * Refreshes owned in-app and subscription purchases on every call, but runs the history
     * queries only when QUERY_PERIOD has passed. For example, with lastQueryTime at 0 the first
     * call runs history, while a second call an hour later skips it.
     */
    public void queryAllPurchases() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "queryPurchases");
        }
        queryPurchases(BillingClient.SkuType.INAPP);
        queryPurchases(BillingClient.SkuType.SUBS);
        if (isQueryDue()) {

            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "Time to execute queryPurchasesAsync");
            }
            // Saved before the history queries are queued, so a call made before they finish does
            // not queue them again. If the preference write throws, lastQueryTime stays unchanged
            // and the next call queries history again.
            saveQueryTime();
            queryPurchaseHistory(BillingClient.SkuType.INAPP);
            queryPurchaseHistory(BillingClient.SkuType.SUBS);
        }
    }

    public void queryPurchaseHistory(final String skuType) {

        // The records arrive asynchronously in onPurchaseHistoryResponse, not through a return
        // value.
        runWhenConnected(() -> queryPurchasesAsync(skuType));
    }

    private void queryPurchasesAsync(String skuType) {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, DebugLog.format("queryPurchasesAsync skuType=%s", skuType));
        }
        // Passes this manager as the callback, so the records land in onPurchaseHistoryResponse.
        billingClient.queryPurchaseHistoryAsync(skuType, this);
    }

    @Override
    public void onBillingSetupFinished(final BillingResult billingResult) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            connected = true;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        connected = false;
    }

    /**
     * Returns the response code from launchBillingFlow. When not connected it returns -1 without
     * starting anything; unlike the other calls, it neither queues the request nor connects.
     */
    public int launchPurchaseFlow(final Activity activity, final SkuDetails skuDetails, final FinishListener finishListener) {

        if (connected) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // Set before launching so the response that follows counts as coming from this flow.
            // handlePurchasesResponse then purchases valid items regardless of their verified flag
            // and calls finishListener.
            purchaseFlowActive = true;

            this.finishListener = finishListener;
            return billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
        }

        return -1;
    }

    /**
     * Results go straight to the caller's listener; this manager keeps none of them.
     */
    public void querySkuDetails(final List<String> skuList, final String skuType, final SkuDetailsResponseListener skuDetailsResponseListener) {

        runWhenConnected(() -> querySkuDetailsAsync(skuList, skuType, skuDetailsResponseListener));
    }

    private void querySkuDetailsAsync(final List skuList, final String skuType, final SkuDetailsResponseListener listener) {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "queryInAppProductDetails");
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType);
        billingClient.querySkuDetailsAsync(params.build(), listener);
    }

    /**
     * Besides storing the listener, this starts a pass that consumes every owned in-app purchase,
     * so each call consumes again.
     */
    public void setPurchaseListener(final PurchaseListener purchaseListener) {

        this.purchaseListener = purchaseListener;
        runWhenConnected(this::consumeInAppPurchases);
    }

    private void consumeInAppPurchases() {

        // Synchronous cache query that runs on the worker thread started by runWhenConnected. A
        // non-OK code skips consumption entirely.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        List<Purchase> purchaseList = purchasesResult.getPurchasesList();

        for (Purchase purchase : purchaseList) {

            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "consume sku = " + purchase.getSku());
            }
            // The true flag makes the callback show a toast naming the SKU. Each successful
            // consume also re-runs queryAllPurchases.
            ConsumeResponseListener listener = new ConsumeCallback(purchase.getSku(), true);
            billingClient.consumeAsync(ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build(), listener);
        }
    }

    /**
     * Consumes one token, for example from ServerVerifiedProduct.verify when the server reports an
     * invalid state. No toast is shown on success.
     */
    public void consumePurchase(final String purchaseToken, final String sku) {

        runWhenConnected(() -> consumeTokenAsync(purchaseToken, sku));
    }

    private void consumeTokenAsync(final String purchaseToken, final String sku) {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "consume purchaseToken = " + purchaseToken);
        }
        ConsumeResponseListener listener = new ConsumeCallback(sku, false);
        billingClient.consumeAsync(ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build(), listener);
    }

    public void setProductListener(final ProductChangeListener productListener) {
        this.productListener = productListener;
    }

    /**
     * Starts a connection unless one is up or being set up.
     */
    public void connect() {
        // When setup is already in progress, connectThen queues the no-op instead of starting
        // again, so repeated calls during setup each leave one no-op in pendingTasks.
        if (!connected) {
            connectThen(BillingManager::noOp);
        }
    }

    /**
     * Runs the synchronous owned-purchase query off the caller's thread and applies it to product
     * statuses before notifying the purchase listener.
     */
    public void queryPurchases(final String skuType) {

        runWhenConnected(() -> processOwnedPurchases(skuType));
    }

    private void processOwnedPurchases(String skuType) {

        Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
        handleQueryResult(skuType, result);
        // Copied to a local so a concurrent setPurchaseListener call cannot change it between the
        // null check and the call.
        PurchaseListener purchaseListener = this.purchaseListener;
        if (purchaseListener != null) {
            purchaseListener.onQueryComplete();
        }
    }

    /**
     * Starts a connection that carries the task, or queues the task if a connection is already
     * starting. On an OK setup the task runs, then every queued task, each on a new thread. On any
     * other result or a disconnect this task is dropped, while queued tasks wait for the next
     * successful setup.
     */
    private void connectThen(final Runnable task) {

        if (connecting) {
            pendingTasks.add(task);
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log(TAG, DebugLog.format("onBillingSetupFinished: responseCode=%s",
                            billingResult.getResponseCode()));
                }

                // Cleared before the result is checked, so a later call can retry after a failed
                // setup.
                connecting = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    // New threads keep tasks that call the synchronous queryPurchases out of this
                    // callback.
                    new Thread(task).start();
                    if (!pendingTasks.isEmpty()) {
                        Runnable runnable;
                        while ((runnable = pendingTasks.poll()) != null) {
                            new Thread(runnable).start();
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;
                connected = false;
            }
        });
    }

    /**
     * Each task runs on a fresh thread, so callers get no result on their own thread and no
     * ordering between tasks.
     */
    private void runWhenConnected(final Runnable task) {

        if (!connected) {
            connectThen(task);
        } else {
            new Thread(task).start();
        }
    }

    /**
     * The comparison is strict: exactly QUERY_PERIOD after the last query is not yet due. A clock
     * set backwards gives a negative gap and postpones the query.
     */
    private boolean isQueryDue() {

        long currentTime = System.currentTimeMillis();
        return currentTime - lastQueryTime > QUERY_PERIOD;
    }

    /**
     * Writes the preference first and updates the field only if that write succeeds.
     */
    private void saveQueryTime() {

        long currentTime = System.currentTimeMillis();
        try {
            LongPreference preference = new LongPreference(ValnorelApp.getInstance()
                    .getPreferences(), "lar");
            preference.setValue(currentTime);
            lastQueryTime = currentTime;
        } catch (final CryptoException e) {
            DebugLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Null results and non-OK codes leave all statuses unchanged. Otherwise order ids are stored
     * before statuses are applied, so ServerVerifiedProduct.verify can find them later.
     */
    private void handleQueryResult(String skuType, Purchase.PurchasesResult result) {

        if (SipStatus.isSipAvailable() && result != null) {
            int purchaseListSize = result.getPurchasesList() != null ? result.getPurchasesList().size() : 0;
            DebugLog.log(TAG, DebugLog.format("onQueryPurchases responseCode=%s, purchaseListSize=%s",
                    result.getResponseCode(), purchaseListSize));
        }
        if (result == null) {
            return;
        }
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        List<Purchase> purchaseList = result.getPurchasesList();
        if (purchaseList != null) {
            saveOrderIds(purchaseList);
            applyPurchases(skuType, purchaseList);
        }
    }

    /**
     * Builds the set of products to reset, marks each owned purchase valid or not, removes it from
     * that set, then marks everything left not valid and notifies the product listener.
     */
    private void applyPurchases(String skuType, List<Purchase> purchaseList) {

        List<Product> allProducts;
        // For in-app queries every available product starts out as a reset candidate. For
        // subscriptions only the monthly product does, and only when no subscription is owned, so
        // a non-empty subscription list never resets it here.
        if (skuType.equals(BillingClient.SkuType.INAPP)) {
            allProducts = ProductFactory.getAvailableProducts();
        } else {
            allProducts = new ArrayList<>();
            if (purchaseList.isEmpty()) {
                allProducts.add(new MonthlySubscriptionProduct());
            }
        }

        for (final Purchase purchase : purchaseList) {
            Product product;
            try {
                product = ProductFactory.fromPurchase(purchase);
            } catch (IllegalArgumentException e) {
                DebugLog.log(TAG, e.getMessage());
                continue;
            }

            ProductStatus status = product.getStatus();
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "product = " + product);
                DebugLog.log(TAG, "purchase originalJson = " + purchase.getOriginalJson());
            }

            GooglePurchase purchaseInfo = new GooglePurchase(purchase);
            // Valid needs a good signature and a matching SKU; a pending purchase is marked not
            // valid even when both pass.
            if (isPurchaseValid(purchaseInfo, product) && !isPending(purchaseInfo)) {

                if (SipStatus.isSipAvailable()) {
                    DebugLog.log(TAG, "product : " + product + " set valid");
                }
                status.setValid();
            } else {
                status.setNotValid();
            }

            // Removal goes through Product equality, so the factory's new instance removes the
            // matching entry from allProducts.
            allProducts.remove(product);
        }

        // Products returned by OwnedProductsRequest are marked valid whatever the store returned,
        // and are kept out of the reset list.
        if (OwnedProductsRequest.isOwnedV2()) {
            List<Product> availableV2Products = OwnedProductsRequest.getOwnedProducts();
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "there is v2 owned products : " + availableV2Products + " set not valid");
            }
            for (Product product : availableV2Products) {
                ProductStatus status = product.getStatus();
                status.setValid();
            }
            allProducts.removeAll(availableV2Products);
        }

        for (Product product : allProducts) {

            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "product : " + product + " set not valid");
            }
            product.getStatus().setNotValid();
        }

        ProductChangeListener productListener = this.productListener;
        if (productListener != null) {
            productListener.onProductsChanged();
        }
    }

    /**
     * Pending purchases are neither purchased nor verified by handlePurchasesResponse.
     */
    private boolean isPending(final PurchaseInfo purchaseInfo) {
        return purchaseInfo.getPurchaseState() == Purchase.PurchaseState.PENDING;
    }

    /**
     * Stores each order id under a preference keyed by its purchase token, which
     * ServerVerifiedProduct.verify later reads. A failed write is logged and the remaining
     * purchases are still saved.
     */
    private void saveOrderIds(final List<Purchase> purchaseList) {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "savePurchaseOrderId");
        }
        for (Purchase purchase : purchaseList) {

            String purchaseToken = purchase.getPurchaseToken();
            String orderId = purchase.getOrderId();
            try {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log(TAG, "purchaseToken = " + purchaseToken);
                }
                StringPreference stringPreference = new StringPreference(ValnorelApp.getInstance()
                        .getPreferences(), purchaseToken);
                stringPreference.setValue(orderId);
            } catch (final CryptoException e) {
                DebugLog.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Only an OK code with a non-null list acts. Each non-pending purchase whose SKU maps to a
     * product is either sent through product.purchase, with verify on success, or verified
     * directly; unknown SKUs are logged and skipped. purchaseFlowActive is reset on every path, so
     * a non-OK response also ends the flow.
     */
    private void handlePurchasesResponse(final int resultCode, final List<PurchaseInfo> purchaseList) {

        if (SipStatus.isSipAvailable()) {
            int purchaseListSize = purchaseList != null ? purchaseList.size() : 0;
            DebugLog.log(TAG, DebugLog.format("onQueryPurchasesAsync responseCode=%s, purchaseListSize=%s",
                    resultCode, purchaseListSize));
        }
        if (resultCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            DebugLog.log(TAG, "onQueryPurchasesAsync : SERVICE_UNAVAILABLE ");
        } else if (resultCode == BillingClient.BillingResponseCode.OK) {
            DebugLog.log(TAG, "onQueryPurchasesAsync : OK ");
            if (SipStatus.isSipAvailable()) {
                int purchaseListSize = purchaseList != null ? purchaseList.size() : 0;
                DebugLog.log(TAG, DebugLog.format("onQueryPurchasesAsync responseCode=%d purchaseList.size=%d",
                        resultCode, purchaseListSize));
            }
            if (purchaseList != null) {

                for (final PurchaseInfo purchase : purchaseList) {

                    final Product product;
                    try {
                        product = ProductFactory.fromSku(purchase.getSku());
                    } catch (IllegalArgumentException e) {
                        DebugLog.log(TAG, e.getMessage());
                        continue;
                    }

                    boolean isValid = isPurchaseValid(purchase, product);
                    boolean isPending = isPending(purchase);
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log(TAG, "onQueryPurchasesAsync isValid = " + isValid);
                        DebugLog.log(TAG, "onQueryPurchasesAsync purchase originalJson = " + purchase.getOriginalJson());
                        DebugLog.log(TAG, "onQueryPurchasesAsync orderId = " + purchase.getOrderId());
                    }

                    // A valid purchase during an active flow goes through purchase, then verify.
                    // The same purchase from a history query goes through purchase again only if
                    // product.isVerified() is true, which ServerVerifiedProduct sets after a
                    // failed server step; otherwise it is only verified.
                    if (!isPending) {
                        if (isValid && (purchaseFlowActive || product.isVerified())) {
                            product.purchase(purchase, new Product.PurchaseCallback() {
                                @Override
                                public void onSuccess() {
                                    product.verify(purchase);
                                }
                            });
                        } else {
                            product.verify(purchase);
                        }
                    }
                }

                // Called once per OK response with a list, after all purchases are dispatched and
                // before their asynchronous server calls finish.
                if (purchaseFlowActive) {
                    FinishListener finishListener = this.finishListener;
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            }
        }

        purchaseFlowActive = false;
    }

    /**
     * Checks the signed JSON against a public key read from the config store, then checks that the
     * purchase SKU matches the product; both must pass.
     */
    private boolean isPurchaseValid(final PurchaseInfo googlePurchase, final Product product) {

        String publicKey = ConfigProvider.getConfigStore()
                .getString(2405);
        return SignatureVerifier.verify(publicKey,
                googlePurchase.getOriginalJson(),
                googlePurchase.getSignature()) &&
                ProductAnalytics.matchesSku(googlePurchase.getSku(), product);
    }

    /**
     * The context is used only on first creation; later calls ignore it.
     */
    public static BillingManager getInstance(final Context context) {

        if (instance == null) {
            instance = new BillingManager(context);
        }

        return instance;
    }

    /**
     * Builds the client with pending purchases enabled and this manager as the update listener,
     * restores lastQueryTime, and starts connecting at once so the connection is under way before
     * the first request.
     */
    private BillingManager(final Context context) {

        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        LongPreference lastQuery;
        try {
            lastQuery = new LongPreference(ValnorelApp.getInstance().getPreferences(), "lar");
            // Defaults to 0 when unset, which makes the first queryAllPurchases run the history
            // queries.
            lastQueryTime = (Long) lastQuery.getValue(0L);
        } catch (final CryptoException ex) {
            DebugLog.log(TAG, ex.getMessage());
            // With 0 after a failed read, the history queries run on the next queryAllPurchases.
            lastQueryTime = 0;
        }

        connectThen(BillingManager::noOp);
    }

    private static void noOp() { /* nothing to do */ }

    public interface ProductChangeListener {
        void onProductsChanged();
    }

    public interface PurchaseListener {
        void onQueryComplete();
    }

    public interface PurchaseMarker {
    }

    public interface FinishListener {
        void onFinish();
    }

    /**
     * After a successful consume it refreshes all purchases so statuses reflect the consumed item.
     * Non-OK results do nothing.
     */
    class ConsumeCallback implements ConsumeResponseListener {

        private final String sku;
        private final boolean logOnConsume;

        private ConsumeCallback(final String sku, final boolean logOnConsume) {
            this.sku = sku;
            this.logOnConsume = logOnConsume;
        }

        @Override
        public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (logOnConsume) {
                    ToastUtils.show(sku + " consumed");
                }
                queryAllPurchases();
            }
        }
    }
}
