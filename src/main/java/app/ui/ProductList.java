/*
 * Collects products and carries an enabled flag that starts true.
 */
package app.ui;

import java.util.ArrayList;

public class ProductList {
    private ArrayList<Product> products;
    public boolean enabled;

    public ProductList() {
        this.products = new ArrayList<>();
        this.enabled = true;
    }

    /**
     * Returns a new Product without adding it; callers must pass it to addProduct.
     */
    public Product createProduct() {
        return new Product();
    }

    public void addProduct(Product product) {
        this.products.add(product);
    }
}
