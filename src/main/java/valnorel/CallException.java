/*
 * Exception for call operations, optionally wrapping a cause.
 */
package valnorel;

public class CallException extends ApiException {
    
    public CallException() { }

    public CallException(Throwable cause) { super(cause); }
}
