/*
 * Login email and password of a brand; only the email can be read or changed after construction.
 */
package pe.raldaria.limatesbrand.model;

public class User {
    private String email;
    private String password;

    public User(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
