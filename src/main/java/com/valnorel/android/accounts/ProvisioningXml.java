package com.valnorel.android.accounts;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Provisioning document: a name, the accounts to create and optional diagnostics settings. Unknown
 * elements are ignored, and each getter returns null when its element is absent.
 */
@Root(name = "options", strict = false)
public class ProvisioningXml {
    @Element(name = "prov_name", required = false)
    private String provName;

    @ElementList(name = "accounts", required = false)
    private List<AccountXml> accountList;

    @Element(name = "diagnostics", required = false)
    private DiagnosticsXml diagnostics;

    public String getProvName() {
        return provName;
    }

    public List<AccountXml> getAccountList() {
        return accountList;
    }

    public DiagnosticsXml getDiagnostics() {
        return diagnostics;
    }
}
