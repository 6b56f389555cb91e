/*
 * Loads the user's orders from the REST API with Retrofit and keeps only the completed ones for
 * the finished-orders screen. A single list is created once and handed out by getPastOrders; every
 * load clears and refills it in place. The view is held between attach and detach. Each UI update
 * in the asynchronous callbacks first checks that a view is attached, so a response that arrives
 * while the screen is paused changes only the list.
 */
package pe.raldaria.limatesbrand.ui.drawer.finishedorders;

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

public class FinishedOrdersPresenter implements FinishedOrdersContractor.Presenter {

    private FinishedOrdersContractor.View view;
    private final String TAG = FinishedOrdersPresenter.class.getSimpleName();

    private Context mContext;

    /**
     * The same instance is returned on every call and displayed by the adapter, so it is never
     * replaced, only cleared and refilled.
     */
    private ArrayList<Order> mArrayList;

    private RetrofitBuilder connection;

    public FinishedOrdersPresenter(Context context) {
        this.mContext = context;
        // The tag and the BASE_URL string resource are passed to the builder, which provides the
        // Retrofit instance.
        connection = new RetrofitBuilder(
                mContext,
                TAG,
                mContext.getString(R.string.BASE_URL)
        );
        mArrayList = new ArrayList<>();
    }

    @Override
    public ArrayList<Order> getPastOrders() {
        // When no Retrofit instance is available, nothing is requested or cleared, and the current
        // list is returned unchanged.
        if (connection.getRetrofit() != null) {
            // The list is cleared before the request, so the adapter holds no old orders while the
            // load runs.
            mArrayList.clear();
            if (isAttached()) {
                getView().hideRecycler();
                getView().hideEmptyLayout();
                getView().showProgressBar();
            }
            // The request is queued asynchronously, and the token is sent as a Bearer credential.
            connection.getRetrofit().create(ProdequaAPI.class).getOrders("Bearer " + App.user_info.getToken()).enqueue(new Callback<ArrayList<Order>>() {
                @Override
                public void onResponse(Call<ArrayList<Order>> call, Response<ArrayList<Order>> response) {
                    switch (response.code()) {
                        case HttpURLConnection.HTTP_OK:
                            // Cleared again here, so a second load in flight does not add its
                            // orders to those of the first.
                            mArrayList.clear();
                            for (Order order : response.body()) {
                                // Only orders whose status is exactly "completed" are kept.
                                if (order.getStatus().equals("completed")) {
                                    // Inserting at index 0 reverses the server's order: completed
                                    // orders A, B, C end up as C, B, A.
                                    mArrayList.add(0, order);
                                }
                            }
                            if (isAttached()) {
                                getView().stopRefreshing();
                                getView().updateAdapter();
                                // With orders, showRecycler hides the progress bar after its
                                // delay. With none, the empty layout shows and the progress bar
                                // hides at once.
                                if (mArrayList.size() > 0) {
                                    getView().showRecycler();
                                } else {
                                    getView().showEmptyLayout();
                                    getView().hideProgressBar();
                                }
                            }
                            break;
                        // A 401 response shows its own message, and the list stays empty from the
                        // earlier clear.
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            if (isAttached()) {
                                getView().stopRefreshing();
                                getView().showToast(R.string.error_401_error);
                                getView().hideProgressBar();
                                getView().showEmptyLayout();
                            }
                            break;
                        default:
                            // Any other status code logs the raw response and shows a generic
                            // error.
                            Log.d(TAG, "onResponse " + response.raw());
                            if (isAttached()) {
                                getView().stopRefreshing();
                                getView().showToast(R.string.error_text);
                                getView().hideProgressBar();
                                getView().showEmptyLayout();
                            }
                            break;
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
        // The list is returned before the response arrives, so callers get it empty and watch for
        // updateAdapter.
        return mArrayList;
    }

    @Override
    public void onViewAttached(FinishedOrdersContractor.View view) {
        this.view = view;
    }

    @Override
    public void onViewDettached() {
        this.view = null;
    }

    @Nullable
    private FinishedOrdersContractor.View getView() {
        return view;
    }

    private boolean isAttached() {
        return getView() != null;
    }
}
