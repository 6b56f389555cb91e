/*
 * Checks the order detail screen against the local backend. Before each test a sign-in fills
 * App.user_info with a token. The open helper builds OrderActivity with an optional orderId extra
 * and waits for the order to load. Status changes go through confirm, which taps a button, accepts
 * the dialog and waits for the shown status. storedStatus then reads the order back from the
 * backend with the same token, proving the change was saved and not only displayed. Orders o1, o2
 * and o5 are backend ids in different states.
 */
package pe.raldaria.limatesbrand.ui.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pe.raldaria.limatesbrand.Backend;
import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.LoginResult;
import pe.raldaria.limatesbrand.ui.drawer.DrawerActivity;
import pe.raldaria.limatesbrand.util.app.App;

import static org.junit.Assert.assertEquals;
import static pe.raldaria.limatesbrand.Backend.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    @ClassRule
    public static Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        // Runs before every test, since the last test here replaces App.user_info with an expired
        // token.
        Backend.signIn(RuntimeEnvironment.getApplication());
    }

    private OrderActivity open(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        // A null id opens the screen without the extra to reach the missing-id path; nothing is
        // awaited then because the screen leaves at once.
        if (orderId != null) intent.putExtra("orderId", orderId);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The order arrives asynchronously; a non-empty name shows it has been bound to the views.
        if (orderId != null) Backend.waitFor(() -> text(activity, R.id.order_name).length() > 0);
        return activity;
    }

    private String storedStatus(String orderId) throws Exception {
        // Reads order.status from the JSON reply, going around the screen entirely.
        String reply = Backend.call("GET", "brand/orders/" + orderId, App.user_info.getToken(), null);
        return new JSONObject(reply).getJSONObject("order").getString("status");
    }

    /** Taps a button of the screen and answers yes in its dialog. */
    private void confirm(OrderActivity activity, int button, String expectedStatus) throws Exception {
        // The click opens a confirmation MaterialDialog, and its positive button sends the change.
        activity.findViewById(button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waiting on the visible label means the caller's storedStatus check runs only after the
        // reply was applied.
        Backend.waitFor(() -> text(activity, R.id.order_status).equals(expectedStatus));
    }

    @Test
    public void showsACompletedOrderWithItsRatingAndProducts() throws Exception {
        OrderActivity activity = open("o5");
        assertEquals("Pedido #105", text(activity, R.id.order_name));
        assertEquals("Pedro Huamán", text(activity, R.id.order_brand_name));
        // Stored statuses appear as Spanish labels: confirmed as Confirmado, sending as En camino,
        // rejected as Rechazado.
        assertEquals("Entregado", text(activity, R.id.order_status));
        assertEquals("S/ 30.00", text(activity, R.id.order_total));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_net_amount).getVisibility());
        // The brand's net of S/ 27.00 sits S/ 3.00 below the S/ 30.00 total and is shown only
        // because the net-amount row is visible.
        assertEquals("S/ 27.00", text(activity, R.id.order_total_brand));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rating_layout).getVisibility());
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.order_rating)).getRating(), 0.01);
        assertEquals("Muy buen servicio", text(activity, R.id.order_rating_comment));
        assertEquals("Visa", text(activity, R.id.order_payment));
        // A delivered order has no billing block and no action button.
        assertEquals(View.GONE, activity.findViewById(R.id.billing_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.order_button).getVisibility());

        ExpandableLayout products = activity.findViewById(R.id.expandableLayout);
        // The product list starts collapsed and each toggle click flips it; the single product row
        // is counted while expanded.
        assertFalse(products.isExpanded());
        activity.findViewById(R.id.order_products_toggle).performClick();
        assertTrue(products.isExpanded());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.order_recycler)).getAdapter().getItemCount());
        activity.findViewById(R.id.order_products_toggle).performClick();
        assertFalse(products.isExpanded());

        // The toolbar logo finishes this screen and opens the drawer.
        activity.findViewById(R.id.toolbar_logo).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(DrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmsAPendingOrderAndThenSendsIt() throws Exception {
        OrderActivity activity = open("o1");
        // Pending order o1 carries billing data and shows a cancel button beside the main action.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.billing_layout).getVisibility());
        assertEquals("Quispe Consultores S.A.C.", text(activity, R.id.order_billing_social));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_button_cancel).getVisibility());

        // The first tap moves pending to confirmed; the main button becomes Enviar and cancel
        // disappears, so a confirmed order can no longer be rejected here.
        confirm(activity, R.id.order_button, "Confirmado");
        assertEquals("confirmed", storedStatus("o1"));
        assertEquals("Enviar", text(activity, R.id.order_button));
        assertEquals(View.GONE, activity.findViewById(R.id.order_button_cancel).getVisibility());

        // The second tap moves the order to sending, after which no action button remains.
        confirm(activity, R.id.order_button, "En camino");
        assertEquals("sending", storedStatus("o1"));
        assertEquals(View.GONE, activity.findViewById(R.id.order_button).getVisibility());
    }

    @Test
    public void cancelsAPendingOrderPaidInCash() throws Exception {
        OrderActivity activity = open("o2");
        // For cash the payment row shows the amount paid, S/ 50.00, under the Efectivo label
        // instead of a card name.
        assertEquals("Efectivo", text(activity, R.id.order_payment_text));
        assertEquals("S/ 50.00", text(activity, R.id.order_payment));

        // Cancelling stores rejected and leaves no main button.
        confirm(activity, R.id.order_button_cancel, "Rechazado");
        assertEquals("rejected", storedStatus("o2"));
        assertEquals(View.GONE, activity.findViewById(R.id.order_button).getVisibility());
    }

    @Test
    public void leavesForTheDrawerWithoutAnIdOrAValidSession() throws Exception {
        // Without an orderId the screen shows the generic error toast and returns to the drawer.
        OrderActivity activity = open(null);
        assertEquals(activity.getString(R.string.error_text), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(DrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The expired token is refused by the backend. showedToast is used for the 401 message
        // because getTextOfLatestToast returns only the last toast, which is the server error.
        App.user_info = new com.google.gson.Gson().fromJson("{\"token\":\"expired\"}", LoginResult.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("orderId", "o3");
        OrderActivity refused = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        Backend.waitFor(refused::isFinishing);
        assertEquals(activity.getString(R.string.error_server_text), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_401_error)));
    }
}
