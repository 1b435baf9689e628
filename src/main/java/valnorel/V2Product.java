package valnorel;

import org.simpleframework.xml.Element;

/**
 * Product entry read from the "v2_product" XML element.
 */
@Element(name = "v2_product")
public class V2Product {

    /**
     * Optional; stays null when the element has no sku child.
     */
    @Element(name = "sku", required = false)
    // Product unique identifier
    private String sku;

    public String getSku() {
        return sku;
    }
}
