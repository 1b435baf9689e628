/*
 * Mutable holder for one login attempt, filled by LoginFormBinder and read by LoginValidator,
 * AccountListBuilder and QrLoginPresenter. The hints are the labels of the input fields and are
 * used to word validation messages.
 */
package valnorel;

public class LoginInfo {
    private String usernameHint;
    private String username;
    private String password;
    private String passwordHint;
    private String serverName;
    /**
     * Whether the save-credentials box was ticked; QrLoginPresenter also saves credentials
     * whenever that element is disabled.
     */
    private boolean saveCredentials;

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    public String getUsernameHint() {
        return usernameHint;
    }

    public void setUsernameHint(String usernameHint) {
        this.usernameHint = usernameHint;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSaveCredentials() {
        return saveCredentials;
    }

    public void setSaveCredentials(boolean saveCredentials) {
        this.saveCredentials = saveCredentials;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints "****" in place of the password, or null when none is set, and leaves both hints
        // out, so the password itself never appears in the output.
        return "LoginInfo{" +
                "password='" + (password == null ? null : "****") + '\'' +
                ", saveCredentials=" + saveCredentials +
                ", serverName='" + serverName + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
