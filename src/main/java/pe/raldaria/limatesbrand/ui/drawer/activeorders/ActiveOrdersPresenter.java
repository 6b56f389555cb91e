/*
 * Loads the brand's rating and its active orders from the remote API and tells the attached view
 * what to show. Both requests are asynchronous and carry a bearer token taken from the global user
 * info. Each callback checks that a view is still attached before touching it, so an answer that
 * arrives after onViewDettached only updates the data. getActiveOrders always hands back the one
 * ArrayList created in the constructor; the adapter holds that same object, and the orders
 * callback refills it in place. Neither request starts when the Retrofit builder yields no
 * instance.
 */
package pe.raldaria.limatesbrand.ui.drawer.activeorders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Brand;
import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.util.app.App;
import pe.raldaria.limatesbrand.util.retrofit.ProdequaAPI;
import pe.raldaria.limatesbrand.util.retrofit.RetrofitBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveOrdersPresenter implements ActiveOrdersContractor.Presenter {
    private final String TAG = ActiveOrdersPresenter.class.getSimpleName();

    //Objects
    private ActiveOrdersContractor.View view;
    private Context mContext;
    private RetrofitBuilder connection;
    /**
     * Callers keep a reference to this list, so it is cleared and refilled but never replaced.
     */
    private ArrayList<Order> mArrayList;

    public ActiveOrdersPresenter(Context context){
        this.mContext = context;
        // The base URL comes from string resources; the builder may yield no Retrofit instance,
        // and both request methods check for that.
        this.connection = new RetrofitBuilder(mContext,TAG,mContext.getString(R.string.BASE_URL));
        mArrayList = new ArrayList<>();

    }

    @Override
    public ArrayList<Order> getActiveOrders() {
        Log.d(TAG,"getActiveOrders");
        if(connection.getRetrofit() != null){
            // Emptied at once, so the shared list holds nothing while the request is out.
            mArrayList.clear();
            if(isAttached()){
                getView().hideRecycler();
                getView().hideEmptyLayout();
                getView().showProgressBar();
            }

            // The request is only queued, so this method returns before any answer arrives and the
            // returned list is still empty at that point.
            connection.getRetrofit().create(ProdequaAPI.class).getOrders("Bearer "+App.user_info.getToken()).enqueue(new Callback<ArrayList<Order>>() {
                @Override
                public void onResponse(Call<ArrayList<Order>> call, Response<ArrayList<Order>> response) {
                    switch (response.code()){
                        case HttpURLConnection.HTTP_OK:
                            // Cleared again here, so a second load in flight replaces the orders
                            // of the first instead of adding to them.
                            mArrayList.clear();
                            for(Order order: response.body()){
                                // Keeps each order whose status is neither "rejected" nor
                                // "completed" and inserts it at the front, which reverses the
                                // server's order: pending A, completed B, sending C become C, A.
                                if(!order.getStatus().equals("rejected") && !order.getStatus().equals("completed")){
                                    mArrayList.add(0,order);
                                }
                            }
                            if(isAttached()){
                                getView().stopRefreshing();
                                getView().updateAdapter();

                                // A non-empty list is revealed after showRecycler's delay, which
                                // also hides the progress bar; an empty one shows the empty layout
                                // and hides the progress bar at once.
                                if(mArrayList.size() > 0){
                                    getView().showRecycler();
                                }else{
                                    getView().showEmptyLayout();
                                    getView().hideProgressBar();
                                }
                            }
                            break;

                        // Unauthorized answers get their own message; like every non-OK path, they
                        // leave the list empty and show the empty layout.
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            if(isAttached()){
                                getView().stopRefreshing();
                                getView().showToast(R.string.error_401_error);
                                getView().hideProgressBar();
                                getView().showEmptyLayout();
                            }
                            break;

                        default:
                            // Any other status code logs the raw response and shows the generic
                            // error message.
                            Log.d(TAG,"onResponse "+response.raw());
                            if(isAttached()){
                                getView().stopRefreshing();
                                getView().showToast(R.string.error_text);
                                getView().hideProgressBar();
                                getView().showEmptyLayout();
                            }

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Order>> call, Throwable t) {
                    // Reached when no HTTP answer arrived at all, such as on a network error, and
                    // the user sees the server-error message.
                    Log.d(TAG,"onFailture "+t.getMessage());
                    if(isAttached()){
                        getView().stopRefreshing();
                        getView().showToast(R.string.error_500_text);
                        getView().hideProgressBar();
                        getView().showEmptyLayout();
                    }
                }
            });
        }
        return mArrayList;
    }

    @Override
    public void onViewAttached(ActiveOrdersContractor.View view) {
        // The fragment calls this again on every resume, and replacing the field is all that
        // reattaching takes.
        this.view = view;
    }

    @Override
    public void onViewDettached() {
        this.view = null;
    }

    @Nullable
    private ActiveOrdersContractor.View getView(){
        return view;
    }

    /**
     * Every view call in the callbacks is guarded by this check, since the fragment detaches on
     * pause.
     */
    private boolean isAttached(){
        return getView() != null;
    }

    @Override
    public void getRating() {
        if(connection.getRetrofit() != null){
            if(isAttached()){
                // Each callback path hides the dialog, but only when a view is attached; the
                // fragment also dismisses the dialog itself on pause.
                getView().showLoadingDialog();
            }
            connection.getRetrofit().create(ProdequaAPI.class).getRating("Bearer " +App.user_info.getToken()).enqueue(new Callback<Brand>() {
                @Override
                public void onResponse(Call<Brand> call, Response<Brand> response) {
                    if(isAttached()){
                        getView().hideLoadingDialog();
                        switch (response.code()){
                            case HttpURLConnection.HTTP_OK:
                                // Only the rating of the returned Brand is used.
                                getView().updateRating(response.body().getRating());
                                break;
                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                getView().showToast(R.string.error_401_error);
                                break;

                            default:
                                Log.d(TAG,response.raw().toString());
                                getView().showToast(R.string.error_text);
                         }
                    }
                }

                @Override
                public void onFailure(Call<Brand> call, Throwable t) {
                    if(isAttached()){
                        getView().hideLoadingDialog();
                        getView().showToast(R.string.error_500_text);
                    }
                    Log.d(TAG,"onFailture!"+t.getMessage());
                }
            });
        }
    }
}
