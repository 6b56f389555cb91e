/*
 * The signed-in brand as LoginResult carries it: name, ruc, rating, login user, contact and two
 * addresses. Neither address getter returns null, since a missing address is replaced by an
 * all-null Address kept in the field, so setters called on the returned object change this brand.
 */
package pe.raldaria.limatesbrand.model;

public class Brand {
    private String name;
    private String ruc;
    private Double rating;
    private User user;
    private Contact contact;
    private Address fiscalAddress;
    private Address localAddress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public Double getRating() {
        return rating;
    }

    public User getUser() {
        return user;
    }

    public Contact getContact() {
        return contact;
    }

    /** A brand saved without this address gets an empty one, which an edit then fills. */
    public Address getFiscalAddress() {
        if (fiscalAddress == null) fiscalAddress = new Address(null, null, null);
        return fiscalAddress;
    }

    public Address getLocalAddress() {
        if (localAddress == null) localAddress = new Address(null, null, null);
        return localAddress;
    }
}
