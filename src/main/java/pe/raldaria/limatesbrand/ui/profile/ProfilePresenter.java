/*
 * Fetches the brand's rating from the API using the stored token and forwards the outcome to
 * whichever view is attached. The view reference is the only state shared with the callbacks, and
 * each callback checks isAttached because the response can arrive after onViewDettached.
 */
package pe.raldaria.limatesbrand.ui.profile;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.HttpURLConnection;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Brand;
import pe.raldaria.limatesbrand.util.app.App;
import pe.raldaria.limatesbrand.util.retrofit.ProdequaAPI;
import pe.raldaria.limatesbrand.util.retrofit.RetrofitBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePresenter implements ProfileContractor.Presenter {
    private final String TAG = ProfilePresenter.class.getSimpleName();
    private Context mContext;
    private RetrofitBuilder connection;
    private ProfileContractor.View view;

    public ProfilePresenter(Context context) {
        this.mContext = context;
        // Builds the Retrofit client from the BASE_URL string resource, tagging it with this
        // class's name.
        connection = new RetrofitBuilder(mContext, TAG, mContext.getString(R.string.BASE_URL));
    }

    @Override
    public void getRating() {
        // With no Retrofit instance nothing happens at all: no dialog, no toast and no request.
        if (connection.getRetrofit() != null) {
            if (isAttached()) getView().showLoadingDialog();
            ProdequaAPI apiService = connection.getRetrofit().create(ProdequaAPI.class);
            // The token comes from the global user info and is sent as a Bearer header. A null
            // App.user_info throws here, before any request is made.
            Call<Brand> call = apiService.getRating("Bearer " + App.user_info.getToken());
            call.enqueue(new Callback<Brand>() {
                @Override
                public void onResponse(Call<Brand> call, Response<Brand> response) {
                    // When no view is attached the response is ignored entirely, including a
                    // successful rating.
                    if (isAttached()) {
                        getView().hideLoadingDialog();
                        switch (response.code()) {
                            case HttpURLConnection.HTTP_OK:
                                // A 200 response with a null body would throw when getRating is
                                // called on it.
                                getView().updateRating(response.body().getRating());
                                break;
                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                getView().showToast(R.string.error_401_error);
                                break;
                            default:
                                // Any other status is logged with the raw response and shown as a
                                // generic error.
                                Log.d(TAG, response.raw().toString());
                                getView().showToast(R.string.error_text);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<Brand> call, Throwable t) {
                    // Network or conversion failures hide the dialog and show the server-error
                    // toast. The message is logged even when no view is attached.
                    if (isAttached()) getView().hideLoadingDialog();
                    if (isAttached()) getView().showToast(R.string.error_500_text);
                    Log.d(TAG, "onFailture!" + t.getMessage());

                }
            });
        }
    }

    @Override
    public void onViewAttached(ProfileContractor.View view) {
        this.view = view;
    }

    @Override
    public void onViewDettached() {
        view = null;
    }

    @Nullable
    private ProfileContractor.View getView() {
        return view;
    }

    private boolean isAttached() {
        return this.getView() != null;
    }
}
