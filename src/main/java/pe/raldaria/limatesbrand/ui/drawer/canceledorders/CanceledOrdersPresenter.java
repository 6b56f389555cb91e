/*
 * Loads the user's orders from the server with Retrofit and keeps only the rejected ones in a
 * single list that it returns to its caller and refills in place on every load. Each getPastOrders
 * call clears the list, puts an attached view into its loading state and enqueues an asynchronous
 * request authorized with the token from App.user_info. The callback sorts the outcome by HTTP
 * status into a filled list, or an empty screen with an error toast. Every view call is guarded by
 * isAttached, so results arriving while no view is attached still update the list but touch no
 * widgets.
 */
package pe.raldaria.limatesbrand.ui.drawer.canceledorders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.util.app.App;
import pe.raldaria.limatesbrand.util.retrofit.ProdequaAPI;
import pe.raldaria.limatesbrand.util.retrofit.RetrofitBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CanceledOrdersPresenter implements CanceledOrdersContractor.Presenter {

    private final String TAG = CanceledOrdersPresenter.class.getSimpleName();

    private Context mContext;
    private CanceledOrdersContractor.View view;
    private RetrofitBuilder connection;
    /**
     * Shared by reference with the adapter; it is only cleared and refilled, never replaced, so
     * the adapter keeps seeing current data.
     */
    private ArrayList<Order> mArrayList;

    public CanceledOrdersPresenter(Context context) {
        this.mContext = context;
        connection = new RetrofitBuilder(mContext, TAG, mContext.getString(R.string.BASE_URL));
        mArrayList = new ArrayList<>();
    }

    @Override
    public ArrayList<Order> getPastOrders() {
        // Without a Retrofit instance nothing is requested or cleared, and the current list is
        // returned unchanged.
        if (connection.getRetrofit() != null) {

            // Emptied before the request so the returned list holds no stale rows while loading.
            mArrayList.clear();

            // Attached
            if (isAttached()) {
                getView().hideRecycler();
                getView().hideEmptyLayout();
                getView().showProgressBar();
            }

            // enqueue returns at once, so the list handed back below is still empty and gets
            // filled only when onResponse runs.
            connection.getRetrofit().create(ProdequaAPI.class)
                    .getOrders("Bearer " + App.user_info.getToken())
                    .enqueue(new Callback<ArrayList<Order>>() {
                        @Override
                        public void onResponse(Call<ArrayList<Order>> call, Response<ArrayList<Order>> response) {
                            switch (response.code()) {
                                case HttpURLConnection.HTTP_OK:
                                    // Put rejected orders in list, newest first. Cleared again
                                    // here, so a second load in flight does not add them twice.
                                    mArrayList.clear();
                                    for (Order o : response.body()) {
                                        if (o.getStatus().equals("rejected")) {
                                            // Inserting at index 0 reverses server order: rejected
                                            // orders received as A, B, C end up as C, B, A.
                                            mArrayList.add(0, o);
                                        }
                                    }
                                    // Success! Stop refreshing (if we were)
                                    if (isAttached()) {
                                        getView().stopRefreshing();
                                        // Notify adapter
                                        getView().updateAdapter();

                                        // A non-empty list is revealed through the view's delayed
                                        // showRecycler, which also hides the progress bar; an
                                        // empty result hides the bar here and shows the empty
                                        // layout instead.
                                        if (mArrayList.size() > 0) {
                                            getView().showRecycler();
                                        } else {
                                            // Nothing to show, empty screen
                                            getView().showEmptyLayout();
                                            getView().hideProgressBar();
                                        }
                                    }
                                    break;
                                // A 401 gets its own message; the list is not refilled in this
                                // branch.
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    // Unauthorized, stop refreshing
                                    if (isAttached()) {
                                        getView().stopRefreshing();
                                        // Let user know
                                        getView().showToast(R.string.error_401_error);
                                        getView().hideProgressBar();
                                        getView().showEmptyLayout();
                                    }
                                    break;
                                // Any other status is logged with the raw response and handled as
                                // a generic error, again without refilling the list.
                                default:
                                    // Unknown error
                                    Log.d(TAG, "onResponse " + response.raw());
                                    if (isAttached()) {
                                        getView().stopRefreshing();
                                        // Show toast with error message
                                        getView().showToast(R.string.error_text);
                                        getView().hideProgressBar();
                                        getView().showEmptyLayout();
                                    }
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<Order>> call, Throwable t) {
                            Log.d(TAG, "onFailture " + t.getMessage());
                            if (isAttached()) {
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
    public void onViewAttached(CanceledOrdersContractor.View view) {
        this.view = view;
    }

    @Override
    public void onViewDettached() {
        // Clearing the reference keeps later callbacks from touching the widgets of a paused
        // fragment.
        this.view = null;
    }

    @Nullable
    private CanceledOrdersContractor.View getView() {
        return this.view;
    }

    /**
     * Checked before every view call, because callbacks can arrive after onViewDettached.
     */
    private boolean isAttached() {
        return getView() != null;
    }
}
