/*
 * Street, district and reference of one place: Brand uses it for its fiscal and local addresses,
 * UpdatePost sends both, and Order holds a destination.
 */
package pe.raldaria.limatesbrand.model;

public class Address {
    private String street;
    private District distric;
    private String reference;

    public Address(String street, District distric, String reference) {
        this.street = street;
        this.distric = distric;
        this.reference = reference;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public District getDistric() {
        return distric;
    }

    public void setDistric(District distric) {
        this.distric = distric;
    }
}
