/*
 * ApiException subtype, built either from an HttpResponse3 or with no arguments.
 */
package valnorel;

public class AiDefault extends ApiException {
    public AiDefault(HttpResponse3 apiResponse) {
        super(apiResponse);
    }


    public AiDefault() {
    }
}
