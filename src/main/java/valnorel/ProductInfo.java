/*
 * Plain mutable holder of a product's id, sku, title, description and price text.
 */
package valnorel;

public class ProductInfo {
    public long productId;
    public String sku;
    public String title;
    public String description;
    public String price;
}
