/*
 * Bundles the brand name, contact, login user, both addresses and ruc exactly as passed. The
 * constructor stores references, not copies, so changing a passed Contact, User or Address
 * afterwards changes this body too; build it only once the edits are final.
 */
package pe.raldaria.limatesbrand.model;

/**
 * Body of the profile update request.
 */
public class UpdatePost {
    private String name;
    private Contact contact;
    private User user;
    private Address localAddress;
    private Address fiscalAddress;
    private String ruc;

    public UpdatePost(String name, Contact contact, User user, Address localAddress, Address fiscalAddress, String ruc) {
        this.name = name;
        this.contact = contact;
        this.user = user;
        this.localAddress = localAddress;
        this.fiscalAddress = fiscalAddress;
        this.ruc = ruc;
    }

    public String getName() {
        return name;
    }

    public Contact getContact() {
        return contact;
    }

    public User getUser() {
        return user;
    }

    public Address getLocalAddress() {
        return localAddress;
    }

    public Address getFiscalAddress() {
        return fiscalAddress;
    }

    public String getRuc() {
        return ruc;
    }
}
