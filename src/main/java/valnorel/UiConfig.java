/*
 * Groups the UI sections of application.ui, the login screen and several nav-drawer blocks, each a
 * nested mapped object that stays null when its tag is absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.ui", strict = false)
public class UiConfig {

    /**
     * Package-private, unlike its siblings, but the annotation fills it the same way.
     */
    @Element(name = "login-screen", required = false)
    LoginScreen loginScreen;

    /**
     * Dotted names are literal tag names, so nav-drawer.settings.connectivity is read as a direct
     * sibling of nav-drawer, not from inside it.
     */
    @Element(name = "nav-drawer.settings.connectivity", required = false)
    private ConnectivitySettings connectivitySettings;

    @Element(name = "nav-drawer.settings", required = false)
    private NavDrawerSettings navDrawerSettings;

    @Element(name = "nav-drawer", required = false)
    private NavDrawer navDrawer;

    @Element(name = "nav-drawer.settings.video", required = false)
    private NavVideoSettings navVideoSettings;


    public LoginScreen getLoginScreen() {
        return loginScreen;
    }

    public ConnectivitySettings getConnectivitySettings() {
        return connectivitySettings;
    }

    public NavDrawerSettings getNavDrawerSettings() {
        return navDrawerSettings;
    }

    public NavDrawer getNavDrawer() {
        return navDrawer;
    }

    public NavVideoSettings getNavVideoSettings() {
        return navVideoSettings;
    }
}
