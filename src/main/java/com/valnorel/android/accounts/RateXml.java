package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of a provider's rate URL: the price per minute of the number asked for.
 */
@Root(name = "rate", strict = false)
public class RateXml {
    @Element(name = "price", required = false)
    private String price;
    @Element(name = "currency", required = false)
    private String currency;

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
