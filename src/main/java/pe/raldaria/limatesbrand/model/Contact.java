/*
 * Contact person of a brand: full name, phone and dni, each with a getter and setter. Brand holds
 * one and UpdatePost carries one in the profile update body.
 */
package pe.raldaria.limatesbrand.model;

public class Contact {
    private String fullname;
    private String phone;
    private String dni;

    public Contact(String fullname, String phone, String dni) {
        this.fullname = fullname;
        this.phone = phone;
        this.dni = dni;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }
}
