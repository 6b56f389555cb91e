/*
 * Runs the edit-profile screen's logic: it checks the entered profile fields, sends valid data to
 * the server and loads the district list. validateFields shows an error on the attached view for
 * each bad field, and only when none fail builds an UpdatePost and calls update. update sends a
 * PUT with the stored token, and on status 200 copies the new values into App.user_info and saves
 * them through SessionManager. The view is held only between onViewAttached and onViewDettached,
 * so every network callback checks isAttached before touching it.
 */
package pe.raldaria.limatesbrand.ui.profile.editprofile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Address;
import pe.raldaria.limatesbrand.model.Contact;
import pe.raldaria.limatesbrand.model.District;
import pe.raldaria.limatesbrand.model.UpdatePost;
import pe.raldaria.limatesbrand.model.User;
import pe.raldaria.limatesbrand.util.app.App;
import pe.raldaria.limatesbrand.util.retrofit.ProdequaAPI;
import pe.raldaria.limatesbrand.util.retrofit.RetrofitBuilder;
import pe.raldaria.limatesbrand.util.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EditProfilePresenter implements EditProfileContractor.Presenter {
    /**
     * Tag for log lines, also passed to RetrofitBuilder.
     */
    private final String TAG = EditProfilePresenter.class.getSimpleName();

    private RetrofitBuilder connection;
    private Context mContext;
    private EditProfileContractor.View view;

    private SessionManager mSession;

    /**
     * The one list instance that getDistricts returns; it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<District> districts = new ArrayList<>();


    public EditProfilePresenter(Context context) {
        this.mContext = context;
        // The connection targets the BASE_URL string resource; connection.getRetrofit() may return
        // null, and the callers check for that.
        this.connection = new RetrofitBuilder(mContext,TAG,mContext.getString(R.string.BASE_URL));
        this.mSession = new SessionManager(mContext);
    }

    @Override
    public void validateFields(String name, Contact contact, User user, Address localAddress, Address fiscalAddress, String ruc) {
        // Every check runs, so the view marks all bad fields at once instead of stopping at the
        // first.
        boolean cancel = false;

        // A detached view, or a null dni, phone or ruc, throws here and is caught below, which
        // cancels the update; a null email just fails isValidEmail.
        try {
            if (!isValidDni(contact.getDni())) {
                getView().showFieldError(R.id.edit_profile_dni,R.string.login_register_dni_error);
                cancel = true;
            }

            if(TextUtils.isEmpty(contact.getFullname())){
                getView().showFieldError(R.id.edit_profile_name,R.string.error_empty_field);
                cancel = true;
            }

            if (!isValidPhone(contact.getPhone())) {
                getView().showFieldError(R.id.edit_profile_cellphone,R.string.login_cellphone_error);
                cancel = true;
            }

            if(TextUtils.isEmpty(fiscalAddress.getStreet())){
                getView().showFieldError(R.id.edit_profile_fiscal_address,R.string.error_empty_field);
                cancel = true;
            }


            if(TextUtils.isEmpty(localAddress.getStreet())){
                getView().showFieldError(R.id.edit_profile_local_address,R.string.error_empty_field);
                cancel = true;
            }

            if(TextUtils.isEmpty(name)){
                getView().showFieldError(R.id.edit_profile_razon_text,R.string.login_name_error);
                cancel = true;
            }

            if (!isValidEmail(user.getEmail())) {
                getView().showFieldError(R.id.edit_profile_email,R.string.login_email_error);
                cancel = true;
            }

            //todo validate valid RUC
            if(ruc.length() != 11){
                getView().showFieldError(R.id.edit_profile_ruc,R.string.login_register_ruc_error);
                cancel = true;
            }

        }catch (NullPointerException npe){
            npe.printStackTrace();
            Log.d(TAG,"View is not attached");
            cancel = true;
        }

        // For example a valid form with dni "12345678", phone "987654321" and an 11-character ruc
        // reaches this point with cancel still false.
        if (!cancel) {
            UpdatePost updatePost = new UpdatePost(name,contact,user,localAddress,fiscalAddress,ruc);
            update(updatePost);
        }



    }

    /**
     * The dialog shows before the request and is hidden in both callbacks, but only while a view
     * is attached.
     */
    private void update(final UpdatePost updatePost) {
        if(isAttached()){
            getView().showLoadingDialog();
        }

        Retrofit retrofit = connection.getRetrofit();
        if(retrofit != null){
            ProdequaAPI prodequaAPI = retrofit.create(ProdequaAPI.class);
            // The session token is sent as a Bearer Authorization header.
            String token = "Bearer "+ App.user_info.getToken();
            Call<ResponseBody> call = prodequaAPI.updateCustomer(token,updatePost);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // Only 200 counts as success. The local user is updated even when the screen
                    // was left meanwhile, since the server has saved the change.
                    if(response.code() == HttpURLConnection.HTTP_OK){
                        //update locally the user
                        updateLocalUser(updatePost);
                    }
                    if(isAttached()){
                        getView().hideLoadingDialog();
                        // Any other status, including other 2xx codes, shows the error toast and
                        // leaves local data untouched.
                        if(response.code() != HttpURLConnection.HTTP_OK){
                            Log.d(TAG,response.raw().toString());
                            getView().showToast(R.string.update_user_error);
                        }else{
                            getView().showToast(R.string.update_user_success);
                        }
                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    if(isAttached()){
                        getView().hideLoadingDialog();
                        getView().showToast(R.string.error_500_text);
                    }
                    Log.d(TAG,"onFailture!" + t.getMessage());
                }
            });
        }
    }

    /**
     * Copies each edited field from the request into the matching objects under App.user_info's
     * brand, then saves the whole user through SessionManager.
     */
    private void updateLocalUser(UpdatePost updatePost) {
        App.user_info.getBrand().setName(updatePost.getName());

        App.user_info.getBrand().getUser().setEmail(updatePost.getUser().getEmail());
        App.user_info.getBrand().setRuc(updatePost.getRuc());

        App.user_info.getBrand().getLocalAddress().setStreet(updatePost.getLocalAddress().getStreet());
        App.user_info.getBrand().getLocalAddress().setDistric(updatePost.getLocalAddress().getDistric());

        App.user_info.getBrand().getFiscalAddress().setStreet(updatePost.getFiscalAddress().getStreet());
        App.user_info.getBrand().getFiscalAddress().setDistric(updatePost.getFiscalAddress().getDistric());

        App.user_info.getBrand().getContact().setDni(updatePost.getContact().getDni());
        App.user_info.getBrand().getContact().setFullname(updatePost.getContact().getFullname());
        App.user_info.getBrand().getContact().setPhone(updatePost.getContact().getPhone());

        mSession.updateUserInfo(App.user_info);
    }

    @Override
    public ArrayList<District> getDistricts() {
        // Clearing rather than reallocating empties any list already handed out before it is
        // reloaded.
        districts.clear();

        if(isAttached()){
            getView().showLoadingDialog();
        }

        Retrofit retrofit = connection.getRetrofit();
        if(retrofit != null){
            ProdequaAPI prodequaAPI = retrofit.create(ProdequaAPI.class);
            Call<ArrayList<District>> call = prodequaAPI.getDistricts();
            call.enqueue(new Callback<ArrayList<District>>() {
                @Override
                public void onResponse(@NonNull Call<ArrayList<District>> call,
                                              @NonNull Response<ArrayList<District>> response) {
                    // If the view was detached before the reply arrived, the list stays empty.
                    if(isAttached()){
                        getView().hideLoadingDialog();

                        if(response.code() != HttpURLConnection.HTTP_OK){
                            getView().errorDistricts();
                            Log.d(TAG,response.raw().toString());
                        }else{
                            Log.d(TAG,"yey");
                            // A 200 reply is expected to carry a body here; its districts are
                            // appended to the shared list.
                            districts.addAll(response.body());
                            if(!districts.isEmpty()) Log.d(TAG,districts.get(0).getName());
                            getView().updateSpinner();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ArrayList<District>> call, @NonNull Throwable t) {
                    Log.d(TAG,"onFailture: "+t.getMessage());
                    if(isAttached()){
                        getView().hideLoadingDialog();
                        getView().errorDistricts();
                    }

                }
            });
        }

        return districts;
    }

    @Override
    public void onViewAttached(EditProfileContractor.View view) {
        // Callbacks read this field when they run, not when the request starts.
        this.view = view;
    }

    @Override
    public void onViewDettached() {
        view = null;
    }

    @Nullable
    private EditProfileContractor.View getView(){
        return view;
    }

    private boolean isAttached(){
        return getView()!= null;
    }

    /**
     * Empty or null text fails before the Android email pattern is tried.
     */
    private static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidPhone(String target){
        // Exactly nine digits: "987654321" passes, "+51987654321" and "98765 432" fail.
        return target.matches("^\\d{9}$");
    }

    private boolean isValidDni(String target){
        //todo check if it's a valid DNI
        return target.length() == 8;
    }

}
