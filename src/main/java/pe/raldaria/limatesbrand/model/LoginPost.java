/*
 * Carries the email and password as given, with no getters or checks.
 */
package pe.raldaria.limatesbrand.model;

/**
 * Body of the login request.
 */
public class LoginPost {
    private String email;
    private String password;

    public LoginPost(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
