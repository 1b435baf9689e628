package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Call-through settings of a provisioned account, all raw text and null when absent.
 */
@Root(name = "call_through", strict = false)
public class CallThroughXml {
    @Element(name = "enable", required = false)
    private String enable;
    @Element(name = "access_number", required = false)
    private String accessNumber;
    @Element(name = "mobile_number", required = false)
    private String mobileNumber;
    @Element(name = "pin", required = false)
    private String pin;

    public String getEnable() {
        return enable;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPin() {
        return pin;
    }
}
