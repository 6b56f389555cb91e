package pe.raldaria.limatesbrand.util.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit with Gson for the given base URL. Its callbacks run on the main thread,
 * since the presenters update views from them.
 */
public class RetrofitBuilder {
    private Retrofit retrofit;

    public RetrofitBuilder(Context context, String tag, String baseUrl) {
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        } catch (IllegalArgumentException e) {
            Log.e(tag, "No connection for " + baseUrl + ": " + e.getMessage());
        }
    }

    /**
     * Null when no Retrofit could be built for the base URL.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
