/*
 * Writes the network usage flags for Wi-Fi and 2G to 4G and the strong-cipher flag, then maps the
 * security protocol suite name to one of two resource values for key 313. The constructor replaces
 * missing network or security sections with default objects, so apply needs no null checks.
 */
package valnorel;

import android.content.Context;

import com.we.kall.R;

public class SecuritySettingsApplier implements SettingsSection {
    private final Context context;
    private final SecurityConfig securityConfig;
    private final PropertyValidator sink;
    private final NetworkConfig transportConfig;

    public SecuritySettingsApplier(AndroidConfig config, PropertyValidator sink2, Context context2) {
        NetworkConfig networkConfig;
        SecurityConfig securityConfig2;
        if (config.getApplicationNetwork() != null) {
            networkConfig = config.getApplicationNetwork();
        } else {
            networkConfig = new NetworkConfig();
        }
        this.transportConfig = networkConfig;
        if (config.getApplicationSecurity() != null) {
            securityConfig2 = config.getApplicationSecurity();
        } else {
            securityConfig2 = new SecurityConfig();
        }
        this.securityConfig = securityConfig2;
        this.context = context2;
        this.sink = sink2;
    }

    public void apply() {
        this.sink.acceptBoolean(308, this.transportConfig.getUseWifi());
        this.sink.acceptBoolean(309, this.transportConfig.getUseTwoG());
        this.sink.acceptBoolean(310, this.transportConfig.getUseThreeG());
        this.sink.acceptBoolean(311, this.transportConfig.getUseFourG());
        this.sink.acceptBoolean(312, this.securityConfig.getUseOnlyStrongCiphers());
        String suite = this.securityConfig.getSecurityProtocolSuite();
        // Matching uses the lowercased name, with null turned into "": "SSLv23" becomes "sslv23"
        // and selects the first resource value, and "TLSv1" selects the second.
        String value = suite != null ? suite.toLowerCase() : "";
        // The resource array must hold at least two values, because indexes 0 and 1 are used
        // below.
        String[] stringArray = this.context.getResources().getStringArray(R.array.pref_security_protocol_suite_values);
        char c = 65535;
        int hashCode = value.hashCode();
        if (hashCode != -893077589) {
            if (hashCode == 110460086 && value.equals("tlsv1")) {
                c = 1;
            }
        } else if (value.equals("sslv23")) {
            c = 0;
        }
        if (c == 0) {
            this.sink.acceptString(313, stringArray[0]);
        } else if (c != 1) {
            // Any other name, including an empty or missing one, calls rejectKey(313) instead of
            // writing a value.
            this.sink.rejectKey(313);
        } else {
            this.sink.acceptString(313, stringArray[1]);
        }
    }
}
