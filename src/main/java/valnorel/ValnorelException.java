/*
 * CallException subtype offering only a no-argument constructor and a cause constructor.
 */
package valnorel;

public class ValnorelException extends CallException {

    public ValnorelException() {
        super();
    }

    public ValnorelException(Throwable cause) {
        super(cause);
    }
}
