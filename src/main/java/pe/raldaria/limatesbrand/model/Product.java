/*
 * Product named in an order item; only its name is kept.
 */
package pe.raldaria.limatesbrand.model;

public class Product {
    private String name;

    public String getName() {
        return name;
    }
}
