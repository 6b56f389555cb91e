/*
 * Checks an email and password, sends them to the login endpoint through Retrofit, and reports the
 * outcome to whichever view is attached. onViewAttached must run before login, because it creates
 * the SessionManager that the response handler writes into. An attach with an existing logged-in
 * session goes straight to the main screen. Asynchronous callbacks check isAttached first, because
 * the view may have detached while the request was running.
 */
package pe.raldaria.limatesbrand.ui.login;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.net.HttpURLConnection;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.LoginPost;
import pe.raldaria.limatesbrand.model.LoginResult;
import pe.raldaria.limatesbrand.util.retrofit.ProdequaAPI;
import pe.raldaria.limatesbrand.util.retrofit.RetrofitBuilder;
import pe.raldaria.limatesbrand.util.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements LoginContractor.Presenter {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * This is null while no view is attached, and every path checks it or catches the
     * NullPointerException before using it.
     */
    private LoginContractor.View loginView;

    private SessionManager session;
    private RetrofitBuilder connection;
    private boolean validatedEmail;
    private boolean validatedPassword;

    public LoginPresenter(Context context) {
        this.mContext = context;
        // One Retrofit builder, pointed at the BASE_URL string resource, serves every login
        // attempt.
        connection = new RetrofitBuilder(mContext, TAG, mContext.getString(R.string.BASE_URL));
    }

    @Nullable
    public LoginContractor.View getView() {
        return loginView;
    }

    @Override
    public void onViewAttached(LoginContractor.View view) {
        this.loginView = view;
        // A new SessionManager is made on each attach, so a login sent before the first attach
        // would fail to write its result.
        session = new SessionManager(mContext);
        if (session.isLoggedIn()) {
            session.getUserInfo();
            getView().startMainActivity();
            Log.d(TAG, "Session from login inside func: " + session.isLoggedIn());
        }
    }

    @Override
    public void onViewDettached() {
        this.loginView = null;
    }

    private boolean isAttached() {
        return getView() != null;
    }

    @Override
    public void login(final String email, final String password) {
        try {
            // If either field is empty, both raw values go to showEmptyFieldError, and the view
            // decides which field to flag.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {

                validatedEmail = isValidEmail(email);
                validatedPassword = isValidPassword(password);

                // The email is checked first, so only one error shows: a bad email with a short
                // password gives only showEmailError.
                if (!validatedEmail) {
                    getView().showEmailError();
                } else if (!validatedPassword) {
                    getView().showPasswordError();
                } else {
                    performLogin(email, password);
                }
            } else {
                getView().showEmptyFieldError(email, password);
            }
        } catch (NullPointerException e) {
            // getView() returns null while detached, so a login without a view ends here, and
            // nothing is shown or sent.
            Log.d(TAG, "View is not attached");
        }
    }

    private void performLogin(final String email, final String password) {
        // When no Retrofit instance is available, nothing is sent and no dialog appears.
        if (connection.getRetrofit() != null){
        if (isAttached()) {
            getView().showLoadingDialog();
        }

        Call<LoginResult> call = connection.getRetrofit().create(ProdequaAPI.class).login(new LoginPost(email, password));

            call.enqueue(new Callback<LoginResult>() {
                @Override
                public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                    if (isAttached()) {
                        if (response.isSuccessful()) {
                            // A successful response without a token is treated the same as wrong
                            // credentials.
                            if (response.body().getToken() != null) {
                                // The user info and the logged-in flag are saved before the main
                                // screen opens, so the next attach finds the session logged in.
                                session.setUserInfo(response.body());
                                session.setLogin(true);
                                session.getUserInfo();

                                Log.i(TAG, "Success!");
                                getView().hideLoadingDialog();
                                getView().startMainActivity();
                            } else {
                                getView().hideLoadingDialog();
                                Log.i(TAG, "Wrong username/password!");
                                getView().showLoginErrorDialog();
                            }
                        } else {
                            getView().hideLoadingDialog();
                            Log.d(TAG, "onResponse error" + response.raw() + " " + response.code());
                            // Only HTTP 401 counts as bad credentials; any other failing code,
                            // such as 500, shows the internal error dialog.
                            if (response.code() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                                getView().showLoginInternalErrorDialog();
                            } else {
                                Log.i(TAG, "Wrong username/password!");
                                getView().showLoginErrorDialog();
                            }
                        }
                    } else {
                        Log.d(TAG, "View is not attached");
                    }
                }

                @Override
                public void onFailure(Call<LoginResult> call, Throwable t) {
                    // This path covers requests that got no usable response, such as network
                    // errors, and hides the dialog shown in performLogin.
                    if (isAttached()) {
                        getView().hideLoadingDialog();
                        getView().showLoginConnectionErrorDialog();
                    } else {
                        Log.d(TAG, "View is not attached");
                    }
                    Log.d(TAG, "onFailture!" + t.getMessage());
                }
            });
        }
    }


    private static boolean isValidEmail(CharSequence target) {
        // The empty check comes before the pattern match, so null or empty input gives false.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidPassword(String pass) {
        // The length must be strictly greater than 6: a 7-character password passes and a
        // 6-character one fails. pass is never null here, because login rejects empty values
        // first.
        return pass.length() > 6;
    }


}
