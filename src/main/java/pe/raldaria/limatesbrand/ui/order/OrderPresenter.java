/*
 * Loads one order and changes its status through the remote API with Retrofit, reporting to
 * whichever view is attached. Each request sends the stored user token as a Bearer header, shows
 * the loading dialog if a view is attached, and on reply hides it and branches on the HTTP code. A
 * 200 updates the view, a 401 shows an error and passes a null order, which makes the activity
 * leave, and other codes show a generic error. The view reference is set on attach and cleared on
 * detach, and replies arriving while it is null change nothing on screen. Attaching also checks
 * the session, clears the launcher badge and starts or stops OrderStatusService.
 */
package pe.raldaria.limatesbrand.ui.order;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.HttpURLConnection;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.ResponseBody;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.model.OrderRating;
import pe.raldaria.limatesbrand.util.app.App;
import pe.raldaria.limatesbrand.util.retrofit.ProdequaAPI;
import pe.raldaria.limatesbrand.util.retrofit.RetrofitBuilder;
import pe.raldaria.limatesbrand.util.service.OrderStatusService;
import pe.raldaria.limatesbrand.util.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderPresenter implements OrderContractor.Presenter {

    private final String TAG = OrderPresenter.class.getSimpleName();

    private RetrofitBuilder connection;

    private OrderContractor.View view;

    private SessionManager session;

    private Context mContext;

    public OrderPresenter(Context mContext) {
        this.mContext = mContext;
        // The API client is built once per presenter from the BASE_URL string resource.
        connection = new RetrofitBuilder(this.mContext, TAG, this.mContext.getString(R.string.BASE_URL));
        session = new SessionManager(this.mContext);
    }


    @Override
    public void changeStatus(final Order order, final String status) {
        // With no Retrofit instance the request is skipped entirely. No dialog appears and the
        // view gets no callback.
        if(connection.getRetrofit() != null){
            if(isAttached())
                getView().showLoadingDialog();

            connection.getRetrofit()
                    .create(ProdequaAPI.class)
                    .changeStatus("Bearer "+App.user_info.getToken(), order.getId(), status)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if(isAttached()){
                                getView().hideLoadingDialog();

                                switch (response.code()){
                                    case HttpURLConnection.HTTP_OK:
                                        // On success the same order object is updated in place and
                                        // re-rendered, so the status label and buttons change
                                        // without fetching the order again.
                                        order.setStatus(status);
                                        getView().setUpOrderInfo(order);
                                        break;
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        getView().showToast(R.string.error_401_error);
                                        // Passing null makes the activity show its server error
                                        // toast and leave, after this 401 toast.
                                        getView().setUpOrderInfo(null);
                                        break;
                                    // Unlike getOrder, any other code here keeps the screen open
                                    // with the unchanged order.
                                    default:
                                        Log.d(TAG, response.raw().toString());
                                        getView().showToast(R.string.error_text);
                                        break;

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Covers network and conversion failures. The message is logged even
                            // when no view is attached.
                            if(isAttached()){
                                getView().hideLoadingDialog();
                                getView().showToast(R.string.error_500_text);
                            }
                            Log.d(TAG, "onFailture!"+t.getMessage());
                        }
                    });
        }
    }

    @Override
    public void getOrder(String orderId) {
        if(connection.getRetrofit() != null){
            if(isAttached())
                getView().showLoadingDialog();

            connection.getRetrofit()
                    .create(ProdequaAPI.class)
                    .getSingleOrder("Bearer "+App.user_info.getToken(), orderId)
                    .enqueue(new Callback<OrderRating>() {
                        @Override
                        public void onResponse(Call<OrderRating> call, Response<OrderRating> response) {
                            if(isAttached()){
                                getView().hideLoadingDialog();

                                switch (response.code()){
                                    case HttpURLConnection.HTTP_OK:
                                        // Order comes before rating because setUpRatingInfo reads
                                        // the mOrder that setUpOrderInfo stores. The body is used
                                        // without a null check on a 200 reply.
                                        getView().setUpOrderInfo(response.body().getOrder());
                                        getView().setUpRatingInfo(response.body().getRating());
                                        break;
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        getView().showToast(R.string.error_401_error);
                                        getView().setUpOrderInfo(null);
                                        break;
                                    default:
                                        Log.d(TAG, response.raw().toString());
                                        getView().showToast(R.string.error_text);
                                        // Here any code other than 200 or 401 also closes the
                                        // screen, through the null order.
                                        getView().setUpOrderInfo(null);
                                        break;

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderRating> call, Throwable t) {
                            if(isAttached()){
                                getView().hideLoadingDialog();
                                getView().showToast(R.string.error_500_text);
                                // A failed load also closes the screen, because the activity
                                // cannot show anything without an order.
                                getView().setUpOrderInfo(null);
                            }
                            Log.d(TAG, "onFailture!"+t.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onViewAttached(OrderContractor.View view) {
        this.view = view;
        // Runs on every attach, on create and on each resume. Besides the session check, it clears
        // the launcher badge count and starts OrderStatusService while the user is logged in.
        if(!session.isLoggedIn()) {
            // Stops the order status service and clears the login flag; it does not close the
            // screen.
            logoutUser();
        }
        Log.d("jfk", "Session: "+session.isLoggedIn());
        ShortcutBadger.removeCount(mContext);
        Intent i = new Intent(mContext, OrderStatusService.class);
        if(session.isLoggedIn()) mContext.startService(i);
    }

    private void logoutUser() {
        Intent i = new Intent(mContext, OrderStatusService.class);
        mContext.stopService(i);
        session.setLogin(false);
    }

    @Override
    public void onViewDettached() {
        // Clearing the view makes isAttached false, so replies still in flight skip every view
        // call.
        this.view = null;
    }

    @Nullable
    private OrderContractor.View getView() {
        return view;
    }

    /**
     * Every callback checks this before touching the view, because a reply may arrive after
     * onPause detached it.
     */
    private boolean isAttached(){
        return getView() != null;
    }
}
