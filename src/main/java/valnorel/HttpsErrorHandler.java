/*
 * Reports failed HTTPS requests. showRequestError opens a dialog built around the given message
 * and listener, and falls back to a toast when the dialog cannot be shown. isSslError detects TLS
 * failures by exception names inside an error message.
 */
package valnorel;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class HttpsErrorHandler {

    public static void showRequestError(Activity activity, String getMessage, ResponseListener responseListener) {
        DialogController alertDialog = new HttpsCertAcceptDialogController(activity, responseListener, getMessage);
        AppCompatActivity compatActivity = DeviceUtils.getAppCompatActivity(activity);
        try {
            alertDialog.show2(compatActivity.getSupportFragmentManager());
        } catch (IllegalStateException e) {
            DebugLog.log("HTTPSRequest", "onErrorResponse: getMessage=" + getMessage);
            ToastUtils.show(activity, getMessage);
        }
    }

    /**
     * A null message gives false. Matching is a case-sensitive substring test, so a text such as
     * "javax.net.ssl.SSLPeerUnverifiedException: ..." counts.
     */
    public static boolean isSslError(String string) {
        return string != null && (
                string.contains("SSLPeerUnverifiedException") ||
                        string.contains("CertPathValidatorException") ||
                        string.contains("SSLProtocolException")
        );
    }
}
