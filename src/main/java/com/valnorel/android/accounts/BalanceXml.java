package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Balance reply of a provider's balance URL. Minutes are optional and null when absent.
 */
@Root(name = "balance", strict = false)
public class BalanceXml {
    @Element(name = "amount", required = false)
    private String amount;
    @Element(name = "currency", required = false)
    private String currency;
    @Element(name = "minutes", required = false)
    private String minutes;

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMinutes() {
        return minutes;
    }
}
