/*
 * Edit form for the brand profile. It is prefilled from App.user_info and has two district
 * spinners backed by the list the presenter returns from getDistricts. Pressing send trims every
 * field and passes the values to the presenter's validateFields. The presenter answers with
 * updateSpinner once districts are loaded, errorDistricts on failure, and showFieldError for each
 * invalid field. onResume and onPause attach and detach the view, so callbacks that land while
 * paused are dropped.
 */
package pe.raldaria.limatesbrand.ui.profile.editprofile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.components.MyProgressDialog;
import pe.raldaria.limatesbrand.model.Address;
import pe.raldaria.limatesbrand.model.Contact;
import pe.raldaria.limatesbrand.model.District;
import pe.raldaria.limatesbrand.model.User;
import pe.raldaria.limatesbrand.ui.profile.editprofile.adapters.DistrictSpinnerAdapter;
import pe.raldaria.limatesbrand.util.app.App;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditProfileActivity extends AppCompatActivity implements EditProfileContractor.View {
    private final String TAG = EditProfileActivity.class.getSimpleName();


    private Context mContext;
    private MyProgressDialog mProgressDialog;
    private Toolbar mToolbar;
    private EditProfileContractor.Presenter presenter;

    private EditText mName, mRazon, mRuc, mFiscalAddress, mLocalAddress, mEmail, mDni, mPhone;
    private Spinner mFiscalDistrict, mLocalDistrict;
    private DistrictSpinnerAdapter mSpinnerAdapter;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wrapping lets its fonts apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns the spinner position whose District id equals inDistrict's id, or -1 when the
     * address has no district or it is not in the list. Ids are compared with equals, so a null
     * id on a spinner item throws.
     */
    private int selectDistrict(Spinner inSpinner, District inDistrict) {
        if (inDistrict == null) return -1;
        for (int i = 0; i < inSpinner.getAdapter().getCount(); i++) {
            Log.d(TAG, "Spinner item id " + ((District) inSpinner.getAdapter().getItem(i)).getId());
            Log.d(TAG, "Distric id " + inDistrict.getId());
            if (((District) inSpinner.getAdapter().getItem(i)).getId().equals(inDistrict.getId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void updateSpinner() {
        // Both spinners share mSpinnerAdapter, so a single notify refreshes both before their
        // selections are restored.
        mSpinnerAdapter.notifyDataSetChanged();

        // Each lookup runs twice when a district is found. For example, if the saved fiscal
        // district's id matches the item at index 3, the spinner is set to 3. On -1 the spinner
        // keeps its current item.
        if (selectDistrict(mFiscalDistrict, App.user_info.getBrand().getFiscalAddress().getDistric()) != -1) {
            mFiscalDistrict.setSelection(selectDistrict(mFiscalDistrict, App.user_info.getBrand().getFiscalAddress().getDistric()));
        } else {
            Log.d(TAG, "gg");
        }

        // Same lookup for the local address. Nothing is logged when no match is found.
        if (selectDistrict(mLocalDistrict, App.user_info.getBrand().getLocalAddress().getDistric()) != -1) {
            mLocalDistrict.setSelection(selectDistrict(mLocalDistrict, App.user_info.getBrand().getLocalAddress().getDistric()));
        }
    }

    @Override
    public void errorDistricts() {
        // Without districts neither address can be chosen, so the screen shows a server error and
        // closes.
        showToast(R.string.error_500_text);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mContext = this;
        setUpToolbar();
        if (presenter == null) this.presenter = new EditProfilePresenter(mContext);

        // The view is attached before initializeViews, which is the first place that calls into
        // the presenter for the district list.
        getPresenter().onViewAttached(this);

        initializeViews();
        setUserData();
    }

    /**
     * The first null anywhere in a chain stops filling. That field and every later one stay empty,
     * and any Exception is caught, not only null pointers.
     */
    private void setUserData() {
        try {
            mRazon.setText(App.user_info.getBrand().getName());
            mRuc.setText(App.user_info.getBrand().getRuc());
            mFiscalAddress.setText(App.user_info.getBrand().getFiscalAddress().getStreet());
            mLocalAddress.setText(App.user_info.getBrand().getLocalAddress().getStreet());
            mPhone.setText(App.user_info.getBrand().getContact().getPhone());
            mEmail.setText(App.user_info.getBrand().getUser().getEmail());
            mDni.setText(App.user_info.getBrand().getContact().getDni());
            mName.setText(App.user_info.getBrand().getContact().getFullname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeViews() {
        mProgressDialog = new MyProgressDialog(mContext, null, getString(R.string.default_loading_text));
        mRazon = findViewById(R.id.edit_profile_razon_text);
        mRuc = findViewById(R.id.edit_profile_ruc);
        mFiscalAddress = findViewById(R.id.edit_profile_fiscal_address);
        mLocalAddress = findViewById(R.id.edit_profile_local_address);
        mPhone = findViewById(R.id.edit_profile_cellphone);
        mEmail = findViewById(R.id.edit_profile_email);
        mDni = findViewById(R.id.edit_profile_dni);
        mName = findViewById(R.id.edit_profile_name);
        mFiscalDistrict = findViewById(R.id.edit_profile_fiscal_address_district);
        mLocalDistrict = findViewById(R.id.edit_profile_local_address_district);
        // The spinners show the list the presenter returns here. updateSpinner is what tells them
        // its contents changed.
        mSpinnerAdapter = new DistrictSpinnerAdapter(mContext, getPresenter().getDistricts());
        mFiscalDistrict.setAdapter(mSpinnerAdapter);
        // Both spinners share one adapter, so they always offer the same districts.
        mLocalDistrict.setAdapter(mSpinnerAdapter);
    }

    private void setUpToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public void onClick(View view) {
        // Only the send button is handled. Trimming means whitespace-only input reaches validation
        // as an empty string.
        if (view.getId() == R.id.edit_profile_send_button) {
            hideKeyboard(EditProfileActivity.this);
            String phone = mPhone.getText().toString().trim();
            String email = mEmail.getText().toString().trim();
            String dni = mDni.getText().toString().trim();
            String name = mName.getText().toString().trim();
            String razon = mRazon.getText().toString().trim();
            String ruc = mRuc.getText().toString().trim();
            String fAddress = mFiscalAddress.getText().toString().trim();
            String localAddress = mLocalAddress.getText().toString().trim();

            // getSelectedItem is null when a spinner is empty, and the cast passes that null into
            // the Address. Local comes before fiscal, matching the contract's parameter order.
            getPresenter().validateFields(
                    razon,
                    new Contact(name, phone, dni),
                    new User(email, null),
                    new Address(localAddress, (District) mLocalDistrict.getSelectedItem(), null),
                    new Address(fAddress, (District) mFiscalDistrict.getSelectedItem(), null),
                    ruc
            );
        }
    }

    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View stands in so there is still an object whose window
        // token can be passed.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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

    @Override
    public void showFieldError(int rId, int errorResource) {
        // rId must name an EditText in this layout. Any other id throws, either from the cast or
        // from setError on null.
        EditText editText = findViewById(rId);
        editText.setError(getText(errorResource));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onViewAttached(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching while paused drops presenter callbacks until onResume attaches the view again.
        getPresenter().onViewDettached();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the reverse slide used when leaving, which matches the transition ProfileActivity
        // uses to open this screen.
        overridePendingTransition(R.anim.left_in_back, R.anim.right_out_back);
        finish();
    }

    private EditProfileContractor.Presenter getPresenter() {
        return this.presenter;
    }
}
