/*
 * Customer of an order; only its Name is kept.
 */
package pe.raldaria.limatesbrand.model;

public class Customer {
    private Name name;

    public Name getName() {
        return name;
    }
}
