package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of a token URL: the credentials that replace those of the provisioned account. Uses the
 * account element names of the provisioning document.
 */
@Root(name = "options", strict = false)
public class TokenXml {
    @Element(name = "account", required = false)
    private TokenConfig tokenConfig;

    public TokenConfig getTokenConfig() {
        return tokenConfig;
    }

    /**
     * The credentials, each null when absent.
     */
    @Root(name = "account", strict = false)
    public static class TokenConfig {
        @Element(name = "username", required = false)
        private String username;
        @Element(name = "password", required = false)
        private String password;
        @Element(name = "SIP_auth_username", required = false)
        private String authenticationUsername;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getAuthenticationUsername() {
            return authenticationUsername;
        }
    }
}
