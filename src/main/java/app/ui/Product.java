/*
 * Groups a product's accounts under a label and amount, with a category kind.
 */
package app.ui;

import java.util.ArrayList;

public class Product {
    public ArrayList<Account> items;
    public String label;
    public Money amount = null;
    /**
     * The type is private and starts null.
     */
    private ProductType type = null;

    public enum ProductType {
        DEPOT,
        LOAN,
        SAVING,
        STOCK,
        CREDITCARD,
        INSURANCE,
        OTHER
    }

    public Product() {
        this.label = null;
        this.items = new ArrayList<>();
    }
}
