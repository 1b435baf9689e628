package valnorel;

import java.util.List;

/**
 * List item backed by a collection of products.
 */
public abstract class ProductList implements ProductListItem {

    private List<Product> products;

    public ProductList(List<Product> products) {
        // Stored as given; the list is not copied.
        this.products = products;
    }
}
