// Stand-in for the Google Play Billing Library (com.android.billingclient.api); no store here, it answers unpaid.
package com.android.billingclient.api;

/** Told whether a purchase was consumed. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
