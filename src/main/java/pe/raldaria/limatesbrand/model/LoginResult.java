package pe.raldaria.limatesbrand.model;

/**
 * Answer of the login request: the session token and the signed-in brand.
 */
public class LoginResult {
    private String token;
    private Brand brand;

    public String getToken() {
        return token;
    }

    public Brand getBrand() {
        return brand;
    }
}
