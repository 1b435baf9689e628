/*
 * Holds an SSL error message and its request so HttpsErrorHandler can show the error later, once
 * an Activity is supplied through execute.
 */
package valnorel;

import android.app.Activity;

public class SslErrorAction implements ActivityAction {
    private String errorMessage;
    private ResponseListener request;

    public SslErrorAction(String errorMessage, ResponseListener request) {

        this.errorMessage = errorMessage;
        this.request = request;
    }

    @Override
    public void execute(Activity activity) {
        HttpsErrorHandler.showRequestError(activity, errorMessage, request);

    }
}
