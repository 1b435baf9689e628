/*
 * ApiException subtype; each constructor forwards its argument, if any, to the matching parent
 * constructor.
 */
package valnorel;

public class ValnorelException2 extends ApiException {
    public ValnorelException2() {
    }

    public ValnorelException2(Throwable throwable) {
        super(throwable);
    }

    public ValnorelException2(HttpResponse3 response) {
        super(response);
    }
}
