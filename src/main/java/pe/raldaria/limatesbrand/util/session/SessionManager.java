/*
 * Uses the private preferences file named session with two entries, a login flag and the
 * LoginResult as Gson JSON, both written with apply. getUserInfo only copies the stored value into
 * App.user_info, so it must run after setUserInfo before the app sees the new login.
 */
package pe.raldaria.limatesbrand.util.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import pe.raldaria.limatesbrand.model.LoginResult;
import pe.raldaria.limatesbrand.util.app.App;

/**
 * Keeps the login flag and the signed-in user's info, as JSON, across starts.
 */
public class SessionManager {
    private static final String PREF_NAME = "session";
    private static final String KEY_LOGGED_IN = "isLoggedIn";
    private static final String KEY_USER_INFO = "userInfo";

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // False until setLogin(true) has been stored.
        return preferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLogin(boolean isLoggedIn) {
        preferences.edit().putBoolean(KEY_LOGGED_IN, isLoggedIn).apply();
    }

    public void setUserInfo(LoginResult userInfo) {
        preferences.edit().putString(KEY_USER_INFO, gson.toJson(userInfo)).apply();
    }

    /**
     * Loads the stored user info into App.user_info.
     */
    public void getUserInfo() {
        // With nothing stored, the string is null and Gson returns null, so App.user_info becomes
        // null.
        App.user_info = gson.fromJson(preferences.getString(KEY_USER_INFO, null), LoginResult.class);
    }

    public void updateUserInfo(LoginResult userInfo) {
        setUserInfo(userInfo);
    }
}
