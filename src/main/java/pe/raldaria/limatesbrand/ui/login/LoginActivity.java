/*
 * Turns the form into presenter calls and lets LoginPresenter drive the screen through the view
 * methods: field errors, titled error dialogs, a non-cancelable loading dialog and, on success,
 * the move to DrawerActivity. The presenter is created in onCreate, given this view in onResume
 * and has it dropped in onPause.
 */
package pe.raldaria.limatesbrand.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.components.MyProgressDialog;
import pe.raldaria.limatesbrand.ui.drawer.DrawerActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher: the sign-in form. A stored session skips it (see LoginPresenter).
 */
public class LoginActivity extends AppCompatActivity implements LoginContractor.View {
    private final String TAG = LoginActivity.class.getSimpleName();

    private Context mContext;
    private EditText mEmail, mPassword;
    private Button mLoginButton;
    private MyProgressDialog mProgressDialog;

    private LoginContractor.Presenter presenter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;

        // On a new instance the field is always null, so every create, including one after
        // rotation, makes a fresh LoginPresenter.
        if (presenter == null) presenter = new LoginPresenter(mContext);

        initializeViews();
    }

    private void initializeViews() {
        // Built once with no title; show and hide reuse this instance.
        mProgressDialog = new MyProgressDialog(mContext, null, getString(R.string.default_loading_text));
        mEmail = findViewById(R.id.login_email);
        mPassword = findViewById(R.id.login_password);
        mLoginButton = findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is sent as typed, so spaces around it
                // count.
                getPresenter().login(mEmail.getText().toString().trim(), mPassword.getText().toString());
            }
        });
    }

    @Override
    public void showEmailError() {
        mEmail.setError(getText(R.string.login_email_error));
    }

    @Override
    public void showPasswordError() {
        mPassword.setError(getText(R.string.login_password_error));
    }

    @Override
    public void showEmptyFieldError(String email, String password) {
        // Marks only the blank fields: with the email filled and the password empty, only the
        // password gets the error.
        if (TextUtils.isEmpty(email)) mEmail.setError(getText(R.string.error_empty_field));
        if (TextUtils.isEmpty(password)) mPassword.setError(getText(R.string.error_empty_field));
    }

    @Override
    public void showLoginErrorDialog() {
        showDialog(R.string.login_error_title, R.string.login_error_text);
    }

    @Override
    public void showLoginInternalErrorDialog() {
        showDialog(R.string.login_error_title, R.string.error_server_text);
    }

    @Override
    public void showLoginConnectionErrorDialog() {
        showDialog(R.string.login_error_title, R.string.error_500_text);
    }

    /**
     * Shared by the three error dialogs: a title, a text and one OK button.
     */
    private void showDialog(int title, int content) {
        new MaterialDialog.Builder(mContext)
                .title(title)
                .content(content)
                .positiveText(R.string.default_ok)
                .show();
    }

    @Override
    public void showLoadingDialog() {
        mProgressDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void startMainActivity() {
        startActivity(new Intent(mContext, DrawerActivity.class));
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        // Finishing removes the login screen, so pressing back in the drawer does not return to
        // it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onViewAttached(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed before detaching, so a loading dialog never stays over a paused screen.
        mProgressDialog.dismiss();
        getPresenter().onViewDettached();
    }

    private LoginContractor.Presenter getPresenter() {
        return presenter;
    }
}
