/*
 * Simple XML binding for the bundled branding file. It holds the provisioning, license and
 * application locations that RepositoryFactory uses to choose config sources.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "valnorel-config", strict = false)
public class BrandingConfig {

    @Element(name = "provisioning", required = false)
    Provisioning provisioning;

    @Element(name = "license", required = false)
    LicenseLocation license;

    @Element(name = "application", required = false)
    ApplicationConfig2 application;

    /**
     * Uses only the first provisioning location. With no provisioning section, or no or an empty
     * list, it returns "", which RepositoryFactory turns into the bundled account file.
     */
    public String getProvisioningUri() {
        if (provisioning != null && provisioning.getLocations() != null && !provisioning.getLocations().isEmpty()) {
            return provisioning.getLocations().get(0).getUri();
        } else {
            return "";
        }
    }

    /**
     * Unlike getProvisioningUri this makes no null checks, so license and its location must both
     * be present.
     */
    public String getLicenseUri() {
        return license.getLocation().getUri();
    }

    public String getApplicationUri() {
        return application.getLocation().getUri();
    }

    public Provisioning getProvisioning() {
        return provisioning;
    }
}
