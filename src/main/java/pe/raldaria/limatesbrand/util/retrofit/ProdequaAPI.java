/*
 * Declares the server endpoints as a Retrofit interface: login, profile update, district list,
 * brand orders, a single order, status changes and rating. Each method returns a Call that the
 * caller runs or enqueues, and every method except login and getDistricts takes the Authorization
 * header value as its first argument.
 */
package pe.raldaria.limatesbrand.util.retrofit;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pe.raldaria.limatesbrand.model.Brand;
import pe.raldaria.limatesbrand.model.District;
import pe.raldaria.limatesbrand.model.LoginPost;
import pe.raldaria.limatesbrand.model.LoginResult;
import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.model.OrderRating;
import pe.raldaria.limatesbrand.model.UpdatePost;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ProdequaAPI {
    /**
     * The order id and the new status are both placed in the URL path; the request has no body.
     */
    @PUT("brand/orders/{id}/{status}")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> changeStatus(@Header("Authorization") String authorization,
                                    @Path("id") String id,
                                    @Path("status") String status);

    @Headers("Content-Type: application/json")
    @POST("/brand/login")
    Call<LoginResult> login(@Body LoginPost loginPost);

    @Headers("Content-Type: application/json")
    @PUT("/brand/update")
    Call<ResponseBody> updateCustomer(@Header("Authorization") String authorization,
                                      @Body UpdatePost updatePost);

    /**
     * Takes no Authorization header, so it can be called without a token.
     */
    @GET("/districts")
    @Headers("Content-Type: application/json")
    Call<ArrayList<District>> getDistricts();

    @GET("brand/orders")
    @Headers("Content-Type: application/json")
    Call<ArrayList<Order>> getOrders(@Header("Authorization") String authorization);

    @GET("brand/rating")
    @Headers("Content-Type: application/json")
    Call<Brand> getRating(@Header("Authorization") String authorization);

    @GET("brand/orders/{id}")
    @Headers("Content-Type: application/json")
    Call<OrderRating> getSingleOrder(@Header("Authorization") String authorization,
                                     @Path("id") String id);
}
