/*
 * Checks that a newly placed order reaches OrderStatusService as a notification that opens it. The
 * test signs in and registers a launcher and a badge receiver with the package manager. It then
 * starts the service, waits for its private socket to connect, and places an order through the
 * backend's orders endpoint without a token. It expects one notification on the channel named
 * after the app, whose last saved intent opens OrderActivity with the new id. It also expects a
 * badge broadcast with count 1, and a screen built from that intent that shows the order.
 */
package pe.raldaria.limatesbrand.util.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import pe.raldaria.limatesbrand.Backend;
import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.ui.order.OrderActivity;

import static org.junit.Assert.assertEquals;
import static pe.raldaria.limatesbrand.Backend.text;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusServiceTest {
    @ClassRule
    public static Backend backend = new Backend();

    /** A launcher and a badge receiver, as a phone has them, so that the badge can be applied. */
    private void installLauncher(Application app) {
        // The same ResolveInfo answers both the home intent and the badge-count action, so a
        // lookup for either finds it.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "test.launcher";
        launcher.activityInfo.name = "test.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
    }

    @Test
    public void aNewOrderGivesANotificationThatOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.signIn(app);
        installLauncher(app);
        OrderStatusService service = Robolectric.buildService(OrderStatusService.class).create().startCommand(0, 1).get();
        // The socket is private, so it is read by reflection to post the order only after the
        // connection is up.
        Field socketField = OrderStatusService.class.getDeclaredField("socket");
        socketField.setAccessible(true);
        Socket socket = (Socket) socketField.get(service);
        Backend.waitFor(socket::connected);
        Thread.sleep(500);

        // README's example order.
        String placed = Backend.call("POST", "orders", null, "{\"brand\": \"b1\", \"amount\": 3000, \"delivery\": 500,"
                + " \"method\": \"cash\", \"payment\": 5000, \"customer\": {\"name\": {\"first\": \"Marta\", \"last\": \"Salas\"}},"
                + " \"items\": [{\"product\": {\"name\": \"Lentes de sol\"}, \"quantity\": 1}],"
                + " \"destination\": {\"street\": \"Av. Arequipa 1200\", \"distric\": {\"id\": \"d2\", \"name\": \"San Isidro\"}}}");
        // The reply's id is what the notification's intent must carry.
        String orderId = new JSONObject(placed).getString("id");
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Backend.waitFor(() -> shadowOf(manager).size() == 1);

        assertNotNull(manager.getNotificationChannel(app.getString(R.string.app_name)));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.orders_new_message), shadowOf(notification).getContentText());
        // The content intent holds a stack of saved intents; the last one is the screen opened on
        // top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(orderId, open.getStringExtra("orderId"));

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Backend.waitFor(() -> broadcasts.size() == 1);
        // A single new order gives a badge count of 1.
        assertEquals(1, broadcasts.get(0).getIntExtra("badge_count", 0));

        // Building the screen from the notification's own intent checks that its extra is enough
        // to load the order.
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, open).setup().get();
        Backend.waitFor(() -> text(screen, R.id.order_name).length() > 0);
        assertEquals("Pedido #" + new JSONObject(placed).getInt("num"), text(screen, R.id.order_name));
        assertEquals("Pendiente", text(screen, R.id.order_status));
        assertEquals("Marta Salas", text(screen, R.id.order_brand_name));
        assertEquals("Av. Arequipa 1200", text(screen, R.id.order_destination_address));
        assertEquals("San Isidro", text(screen, R.id.order_destination_distric));
        // Amounts are in cents: amount 3000 minus delivery 500 gives 2500, shown as S/ 25.00, and
        // a payment of 5000 shows as S/ 50.00.
        assertEquals("S/ 25.00", text(screen, R.id.order_total));
        assertEquals("S/ 50.00", text(screen, R.id.order_payment));
        service.onDestroy();
    }
}
