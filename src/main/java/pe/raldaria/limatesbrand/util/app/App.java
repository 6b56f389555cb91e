package pe.raldaria.limatesbrand.util.app;

import android.app.Application;

import pe.raldaria.limatesbrand.model.LoginResult;

/**
 * Holds the signed-in brand and its token, which SessionManager.getUserInfo loads.
 */
public class App extends Application {
    public static LoginResult user_info;
}
