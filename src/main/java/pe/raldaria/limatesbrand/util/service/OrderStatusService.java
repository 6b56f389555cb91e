/*
 * Keeps a socket.io connection to the server open in the background for a logged-in user and posts
 * a notification when a new order arrives. onCreate builds the socket and registers its listeners,
 * then starts a Handler loop that reconnects the socket whenever it is down and reschedules
 * itself. On each connect the service emits an authenticate event with the stored token. A "new
 * order" event turns into a notification that opens OrderActivity with the event data as the order
 * id. onDestroy disconnects the socket and stops the loop.
 */
package pe.raldaria.limatesbrand.util.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Arrays;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.ui.order.OrderActivity;
import pe.raldaria.limatesbrand.util.app.App;
import pe.raldaria.limatesbrand.util.session.SessionManager;

public class OrderStatusService extends Service {
    public final String TAG = getClass().getSimpleName();
    private SessionManager session;
    /**
     * Initialised with the service itself, which is a Context, so it can be used in notification
     * building.
     */
    private Context mContext = this;

    private Socket socket = null;
    private Handler handler;
    private Runnable connectionChecker;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {

        try {
            // Throws URISyntaxException if BASE_URL is not a valid URI; the catch below then logs
            // it and no listeners or loop are set up.
            socket = IO.socket(getString(R.string.BASE_URL));

            handler = new Handler();
            // Runs on the thread that created the Handler and keeps itself alive by reposting, so
            // it runs until onDestroy removes it.
            connectionChecker = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Handler iteration");
                    if (!socket.connected()) {
                        Log.d(TAG, "Connecting socket");
                        socket.connect();
                    } else {
                        Log.d(TAG, "Socket already connected");
                    }
                    // 20 * 500 ms means the connection is checked again every 10 seconds.
                    handler.postDelayed(connectionChecker, 20 * 500);
                }
            };

            session = new SessionManager(getApplicationContext());

            // Without a login the service stops itself and returns before the listeners are added
            // and before the loop is first posted, so no connection is ever made.
            if(!session.isLoggedIn()){
                session.setLogin(false);
                stopSelf();
                return;
            }

            Log.d(TAG,"Logged in");
            session.getUserInfo();

            // Registered once in onCreate; the socket raises this on every successful connect,
            // including each reconnect started by the loop.
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, "Socket on connect...");
                    try {
                        // The token is placed into the JSON by plain string joining; if it
                        // contains a quote the parse fails, the catch disconnects, and the loop
                        // reconnects within 10 seconds.
                        JSONObject object = new JSONObject("{\"token\": \"" + App.user_info.getToken() + "\"}");
                        socket.emit("authenticate",object);
                        // Dropped first, so a reconnect does not add a second pair of listeners.
                        socket.off("authenticated");
                        socket.off("unauthorized");

                        socket.on("authenticated", new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                Log.d(TAG,"authenticated");

                            }
                        });

                        socket.on("unauthorized", new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                Log.e(TAG,"unauthorized");
                            }
                        });

                    }catch (JSONException e){
                        Log.e(TAG,e.getMessage());
                        socket.disconnect();
                        Log.e(TAG,"exception disconnected");
                    }

                }
            }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, "On error: " + Arrays.toString(args));
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, "On disconnect: " + Arrays.toString(args));
                }
            }).on("welcome", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, args[0].toString());
                }
            }).on("new order", new Emitter.Listener() {
                // The first argument is expected to be the order identifier, passed on as the
                // notification link.
                @Override
                public void call(Object... args) {
                    Log.d(TAG, "Obj: "+args[0]);
                    sendNotification(getString(R.string.app_name), getString(R.string.orders_new_message),
                            args[0].toString());

                }
            });
            // Starts the loop right away, so the first connect attempt happens without delay.
            handler.post(connectionChecker);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service has been started...");
        session.getUserInfo();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and rebuilds the connection.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        if (socket != null) {
            socket.disconnect();
            socket = null;
        }

        // Removing the pending runnable stops the reconnect loop; otherwise it would keep trying
        // after the socket was cleared.
        handler.removeCallbacks(connectionChecker);
        handler = null;

        Log.d(TAG,"Service destroyed");
    }

    /**
     * Builds a notification on a channel whose id is the app name, with a back stack so leaving
     * OrderActivity returns to its parent.
     */
    private void sendNotification(String title, String message, String link) {

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext,
                        mContext.getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentTitle(title)
                        .setContentText(message);


        Intent resultIntent = new Intent(mContext, OrderActivity.class);
        // OrderActivity receives the event data under the "orderId" extra.
        resultIntent.putExtra("orderId", link);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(OrderActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras become
        // the latest order id.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one whose id already exists does not add
        // another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(getString(R.string.app_name),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The count is set to 1 each time rather than added up, both here and on the launcher
        // badge below.
        mBuilder.setNumber(1);
        // The fixed id makes each new notification replace the previous one.
        mNotificationManager.notify(1, mBuilder.build());
        ShortcutBadger.applyCount(mContext, 1);
    }
}
