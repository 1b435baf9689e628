package valnorel;

/**
 * Engine failure while an account user is set up or used. Callers that catch AccountException
 * catch this one too.
 */
public class AccountException3 extends AccountException {
    public AccountException3(String message) {
        super(message);
    }
}
