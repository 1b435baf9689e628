/*
 * Root mapping for a valnorel-config document, with optional android, company-info, settings and
 * application children.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "valnorel-config",strict = false)
public class ValnorelConfig {

    @Element(name = "android", required = false)
    AndroidConfig android;

    @Element(name="company-info", required = false)
    CompanyInfo companyInfo;

    @Element(name="settings", required = false)
    AccountSettings settings;

    /**
     * Reads the application element directly under the root. getAndroid().getApplication() holds
     * the separately parsed one from inside android.
     */
    @Element(name="application", required = false)
    ApplicationConfig application;

    public AndroidConfig getAndroid() {
        return android;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public AccountSettings getSettings() {
        return settings;
    }

    public ApplicationConfig getApplication() {
        return application;
    }
}
