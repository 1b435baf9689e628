/*
 * API exception whose message becomes a prompt to re-enter credentials whenever its intent field
 * is set; otherwise it returns the parent's message.
 */
package valnorel;

import android.content.Intent;

public class RequestException extends ApiException {
    private Intent intent;

    public RequestException(){}

    public RequestException(HttpResponse3 e) {
        super(e);
    }

    @Override
    public String getMessage() {
        if (intent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }
}
