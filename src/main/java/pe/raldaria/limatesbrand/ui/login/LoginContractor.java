/*
 * Defines the login screen contract: the view reports field, credential, server and connection
 * errors, toggles a loading dialog and opens the main screen, while the presenter checks and
 * submits credentials.
 */
package pe.raldaria.limatesbrand.ui.login;

public class LoginContractor {

    interface View {

        void showEmailError();

        void showPasswordError();

        void showEmptyFieldError(String email, String password);

        void showLoginErrorDialog();

        void showLoginInternalErrorDialog();

        void showLoadingDialog();

        void hideLoadingDialog();

        void showLoginConnectionErrorDialog();

        void startMainActivity();
    }

    interface Presenter {

        void onViewAttached(View view);

        void onViewDettached();

        void login(final String user, final String pass);

    }

}
