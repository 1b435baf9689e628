/*
 * Treats a retrofit response as a provisioning error when its toString text contains an <error>
 * element. checkProvisioningResponse throws AccountException carrying the element's text, and
 * isProvisioningError turns that into true after logging it.
 */
package valnorel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class ProvisioningErrorChecker {
    public static boolean isProvisioningError(Response response) {
        try {
            checkProvisioningResponse(response);
            return false;
        } catch (AccountException e) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("CertErrorHandler", "Provisioning parser error: " + e.getMessage());
            }
            return true;
        }
    }

    private static void checkProvisioningResponse(Response response)
            throws AccountException {
        String responseText = response.toString();
        if (responseText.contains("<error>")) {
            // Newlines are removed because "." in the pattern does not match line terminators by
            // default, so error text spanning lines would not match.
            String cleaned = responseText.replace("\n", "");
            Pattern pattern = Pattern.compile("<error>(.+?)</error>");
            Matcher matcher = pattern.matcher(cleaned);
            matcher.find();
            throw new AccountException(matcher.group(1));
        }
    }
}
