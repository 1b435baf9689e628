/*
 * Simple XML mapping of the v2_owned_products reply. The nonce element is required, while
 * v2_products is optional, so getProducts may return null. Because strict is false, unknown
 * elements are ignored.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * RestApi response for owned products request
 */
@Root(name = "v2_owned_products", strict = false)
public class OwnedProductsResponse {
    @Element(name = "nonce", required = true)
    private String nonce;

    @ElementList(name = "v2_products", required = false)
    private List<V2Product> products;

    public String getNonce() {
        return nonce;
    }

    public List<V2Product> getProducts() {
        return products;
    }
}
