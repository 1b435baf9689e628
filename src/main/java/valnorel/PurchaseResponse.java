/*
 * Simple XML mapping of the purchase_response reply. nonce and message are both required elements,
 * and other elements are ignored because strict is false.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Purchase state change request handling response.
 */
@Root(name = "purchase_response", strict = false)
public class PurchaseResponse {
    @Element(name = "nonce", required = true)
    private String nonce;

    @Element(name = "message", required = true)
    private String message;

    public String getNonce() {
        return nonce;
    }

    public String getMessage() {
        return message;
    }
}
