/*
 * Holds a username and password, splitting a user@host username into its user and host parts at
 * construction.
 */
package valnorel;

public class SipCredentials {
    private String username;
    private final String password;

    private boolean domainPresent = false;
    private String hostname;

    SipCredentials(String username, String password) {
        this.username = username;
        this.password = password;
        // For example, alice@host yields username alice and hostname host. A trailing @, as in
        // alice@, is not taken as a domain, so the username stays whole and hostname stays null. A
        // null username throws in checkDomainPresent.
        domainPresent = checkDomainPresent();

        if (domainPresent) {
            String[] sipCredentialsArray = username.split("@");
            this.username = sipCredentialsArray[0];
            // Only the first two pieces of the split are kept, so for a@b@c the hostname is b.
            hostname = sipCredentialsArray[1];
        }
    }

    public String getHostname() {
        return hostname;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isDomainPresent() {
        return domainPresent;
    }

    private boolean checkDomainPresent() {
        return username.contains("@") && (username.indexOf("@") + 1 < username.length());
    }
}
