/*
 * Text view that fetches and shows an account balance. updateBalance fills the account's balance
 * URL template with the URL-encoded username and password and a currency code, then sends a
 * BalanceRequest with this view as listener. Results come back through onResponse or onError, and
 * both clear the loading flag. The shown text is the amount and currency, with the minutes in
 * brackets when present.
 */
package com.valnorel.android.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valnorel.android.accounts.BalanceXml;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;

import java.util.Currency;
import java.util.Locale;

import valnorel.AccountUser;
import valnorel.BalanceRequest;
import valnorel.ConfigProvider;
import valnorel.DebugLog;
import valnorel.DeviceUtils;
import valnorel.HttpsErrorHandler;
import valnorel.ResponseListener;

public class BalanceTextView extends CustomTextView implements ResponseListener.Listener {

    /**
     * Set while a request is in flight. Later updateBalance calls are ignored until the request
     * returns a response or an error.
     */
    private boolean loading = false;
    /**
     * Template tokens replaced in the account's balance URL.
     */
    final String usernamePlaceholder = "${USERNAME}";
    final String passwordPlaceholder = "${PASSWORD}";
    final String currencyPlaceholder = "${CURRENCY}";
    /**
     * Used when Currency.getInstance throws IllegalArgumentException because the default locale
     * has no supported currency.
     */
    final String defaultCurrency = "EUR";

    @Override
    public void onResponse(Object response) {
        setBalance((BalanceXml) response);
    }

    public BalanceTextView(Context context) {
        super(context);
    }

    public BalanceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalanceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateBalance(AccountUser accountSession) {
        if (loading) {
            return;
        }

        String url = buildBalanceUrl(accountSession);

        // A null URL means no template is set; buildBalanceUrl has already cleared the text, and
        // loading stays false.
        if (url == null) {
            return;
        }

        loading = true;

        new BalanceRequest(url, this).verifyCertificate();
    }

    private String buildBalanceUrl(AccountUser accountSession) {
        String balanceUrl = accountSession.getBalanceUrl();

        // An absent or empty template both clear the balance text and yield no URL.
        if (balanceUrl == null || TextUtils.isEmpty(balanceUrl)) {
            this.setText("");
            return null;
        }

        String newBalanceUrl = balanceUrl
                .replace(usernamePlaceholder, Uri.encode(accountSession.getUsername()))
                .replace(passwordPlaceholder, Uri.encode(accountSession.getPassword()));


        // When config flag 406 is false the currency token is removed instead, e.g. a template
        // ending in cur=${CURRENCY} ends in cur=.
        if (ConfigProvider.getConfigStore().getBoolean(406)) {
            String currency;

            try {
                currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
            } catch (IllegalArgumentException e) {
                currency = defaultCurrency;
            }

            return newBalanceUrl.replace(currencyPlaceholder, currency);
        }

        return newBalanceUrl.replace(currencyPlaceholder, "");
    }

    public void setBalance(BalanceXml balanceXml) {
        // A null response keeps the previous text but still clears loading so the next update can
        // run.
        if (balanceXml != null) {
            String balanceLabel = balanceXml.getAmount() + " " + balanceXml.getCurrency();

            if (balanceXml.getMinutes() != null) {
                balanceLabel += " (" + balanceXml.getMinutes() + ")";
            }

            setText(balanceLabel);
        }
        loading = false;
    }

    @Override
    public void onError(ResponseListener responseListener, String errorGlobalStringConstant) {
        loading = false;
        // SSL errors get a dialog on the hosting activity with the listener passed along; other
        // non-null errors are only logged, and a null error is ignored.
        if (HttpsErrorHandler.isSslError(errorGlobalStringConstant)) {
            HttpsErrorHandler.showRequestError(DeviceUtils.getActivity(getContext()), errorGlobalStringConstant, responseListener);

        } else if (errorGlobalStringConstant != null) {
            DebugLog.log("BalanceTextView", "Unable to fetch balance display data");
        }
    }

}
