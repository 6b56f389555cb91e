/*
 * Shows the signed-in brand's profile, read from the global App.user_info, plus a rating that
 * ProfilePresenter fetches from the API. onCreate builds the presenter and finds the views,
 * attaches itself, then asks for the rating. The presenter answers through the View callbacks for
 * the dialog, toasts and rating. onResume refills the text fields, so any change made to
 * App.user_info while the screen was away shows up, and reattaches the view. onPause detaches it,
 * so results that arrive while paused are dropped.
 */
package pe.raldaria.limatesbrand.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.willy.ratingbar.RotationRatingBar;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.components.MyProgressDialog;
import pe.raldaria.limatesbrand.ui.profile.editprofile.EditProfileActivity;
import pe.raldaria.limatesbrand.util.app.App;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileActivity extends AppCompatActivity implements ProfileContractor.View {
    private final String TAG = ProfileActivity.class.getSimpleName();

    private Context mContext;
    private MyProgressDialog mProgressDialog;
    private Toolbar mToolbar;
    private ProfileContractor.Presenter presenter;

    private TextView userName, ruc, businessNameTextView, emailTextView, businessName, userPhoneTextView, userDniTextView,
            fiscalAddress, localAddress;
    private ImageView profileImageView, profileEdit;
    private RotationRatingBar ratingBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its fonts apply to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setUpToolbar();
        // mContext must be set before the presenter and the views are created, because both take
        // it.
        mContext = this;
        if (presenter == null) presenter = new ProfilePresenter(mContext);
        initializeViews();

        // setStatusBarColor needs API 21 or later. It only takes effect once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.raldaria_dark_green));
        }

        // The view has to be attached before getRating. Otherwise the presenter sees no view,
        // skips the loading dialog and discards the result.
        getPresenter().onViewAttached(this);

        getPresenter().getRating();
    }

    @Override
    public void updateRating(Double inRating) {
        // The boxed Double is unboxed here, so a null rating throws.
        ratingBar.setRating(inRating.floatValue());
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
    public void showToast(int message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty title keeps the toolbar from showing the app name.
     */
    private void setUpToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed so it gets the same reverse slide animation
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeViews() {
        // The dialog must exist before the presenter can call show or dismiss, and before onPause
        // dismisses it.
        mProgressDialog = new MyProgressDialog(mContext, null, getString(R.string.default_loading_text));
        ratingBar = findViewById(R.id.profile_rating);
        userName = findViewById(R.id.profile_name);
        ruc = findViewById(R.id.profile_ruc);
        businessNameTextView = findViewById(R.id.user_business_name_textView);
        emailTextView = findViewById(R.id.email_textView);
        businessName = findViewById(R.id.profile_business);
        userPhoneTextView = findViewById(R.id.user_phone_textView);
        userDniTextView = findViewById(R.id.profile_dni);
        profileImageView = findViewById(R.id.profile_imageView);
        profileEdit = findViewById(R.id.profile_edit);
        fiscalAddress = findViewById(R.id.profile_fiscal_address);
        localAddress = findViewById(R.id.profile_local_address);
    }

    /**
     * The edit button is set up first. Any missing nested object then throws
     * NullPointerException, which is caught, and fields after that point stay unset.
     */
    private void setUpUserInfo() {
        // The listener is set before the try block, so the edit button works even when the user
        // data is incomplete. It is set again on every resume.
        profileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, EditProfileActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        try {
            // Setting the brand info
            businessNameTextView.setText(App.user_info.getBrand().getName());
            businessName.setText(App.user_info.getBrand().getName());
            emailTextView.setText(App.user_info.getBrand().getUser().getEmail());
            userPhoneTextView.setText(App.user_info.getBrand().getContact().getPhone());
            userDniTextView.setText(App.user_info.getBrand().getContact().getDni());
            ruc.setText(App.user_info.getBrand().getRuc());
            userName.setText(App.user_info.getBrand().getContact().getFullname());

            // Getting address
            fiscalAddress.setText(App.user_info.getBrand().getFiscalAddress().getStreet() + ", " + App.user_info.getBrand().getFiscalAddress().getDistric().getName());
            localAddress.setText(App.user_info.getBrand().getLocalAddress().getStreet() + ", " + App.user_info.getBrand().getLocalAddress().getDistric().getName());

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Runs on every resume rather than once in onCreate, so the fields reflect App.user_info
        // as it is when the screen comes back to the front.
        setUpUserInfo();
        super.onResume();
        getPresenter().onViewAttached(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed before detaching, because once detached the presenter can no longer hide a
        // dialog left open by a pending request.
        mProgressDialog.dismiss();
        getPresenter().onViewDettached();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Runs after the activity is finishing so the exit uses the reverse slide.
        overridePendingTransition(R.anim.left_in_back, R.anim.right_out_back);
    }


    private ProfileContractor.Presenter getPresenter() {
        return presenter;
    }
}
