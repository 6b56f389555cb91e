/*
 * One order line: a product and how many of it.
 */
package pe.raldaria.limatesbrand.model;

public class Item {
    private Product product;
    private Integer quantity;

    public Product getProduct() {
        return product;
    }

    public Integer getQuantity() {
        return quantity;
    }
}
