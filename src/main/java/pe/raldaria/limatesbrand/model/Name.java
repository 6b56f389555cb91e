/*
 * First and last name of an order's customer, read-only.
 */
package pe.raldaria.limatesbrand.model;

public class Name {
    private String first;
    private String last;

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }
}
