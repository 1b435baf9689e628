/*
 * Plain mutable holder for one account's settings: priority, host, username, realm, display name,
 * password, token and a raw byte array, each reached through a getter and setter with no
 * validation.
 */
package valnorel;

public class AccountSettings2 {
    /**
     * Stays 0 until setPriority is called; no range is enforced.
     */
    protected int priority;
    protected String host;
    protected String username;
    protected String realm;
    protected String displayName;
    protected String password;
    /**
     * setData and getData pass the array by reference, so editing the array after handing it over
     * also changes what this object holds.
     */
    protected byte[] data;
    protected String token;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
