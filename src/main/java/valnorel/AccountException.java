/*
 * Signals an account-related failure, carrying only a message.
 */
package valnorel;

public class AccountException extends CoreException {
    public AccountException(String message) {
        super(message);
    }
}
