/*
 * Drives the three order lists of DrawerActivity against the backend's seeded orders, signing in
 * and building a fresh activity before each test. open clicks an entry and waits for the loaded
 * list, and recycler lays the list out so every row has a view holder. texts reads one TextView
 * per row, and refresh calls the swipe listener directly. openedOrder clicks a row and returns the
 * orderId of the OrderActivity it starts. The tests cover ordering, amounts, ratings, rebinding,
 * overlapping loads, a server-side change and a refused token.
 */
package pe.raldaria.limatesbrand.ui.drawer;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pe.raldaria.limatesbrand.Backend;
import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.ui.order.OrderActivity;
import pe.raldaria.limatesbrand.util.app.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {
    /**
     * Started once for the class, so the order placed by one test is still there in later ones.
     */
    @ClassRule
    public static Backend backend = new Backend();

    private DrawerActivity activity;

    @Before
    public void signIn() throws Exception {
        Backend.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
    }

    /** Opens a drawer entry and waits until its list has loaded. */
    private View open(int entry) throws Exception {
        activity.findViewById(entry).performClick();
        // The looper idles before each check, so the clicked fragment is committed before its bar
        // is read; a GONE bar marks a finished load.
        Backend.waitFor(() -> activity.findViewById(R.id.progress_bar) != null
                && activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity.findViewById(R.id.drawer_container);
    }

    private RecyclerView recycler(View screen) {
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // 5000 px tall so that every row of these lists is laid out; an unlaid row would have no
        // view holder, and texts would fail.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        return recycler;
    }

    private List<String> texts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Pulls the screen's list to refresh, as the swipe gesture does. */
    private static void refresh(View screen) throws Exception {
        // The listener sits in the private field mListener; calling it directly runs the refresh
        // without a touch gesture and ties this helper to that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipelayout))).onRefresh();
    }

    private String openedOrder(RecyclerView recycler, int position) {
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("orderId");
    }

    @Test
    public void activeListShowsOpenOrdersNewestFirst() throws Exception {
        View screen = open(R.id.nav_active_orders);
        assertEquals("Tienda Limates", ((TextView) screen.findViewById(R.id.brand_name)).getText().toString());
        assertEquals(4.5f, ((RatingBar) screen.findViewById(R.id.profile_rating)).getRating(), 0.01);
        RecyclerView recycler = recycler(screen);
        assertEquals(View.VISIBLE, recycler.getVisibility());
        // Newest first: order numbers fall from 104 to 101.
        assertEquals(java.util.Arrays.asList("Pedido #104", "Pedido #103", "Pedido #102", "Pedido #101"),
                texts(recycler, R.id.single_active_name));
        assertEquals(java.util.Arrays.asList("En camino", "Confirmado", "Pendiente", "Pendiente"),
                texts(recycler, R.id.single_active_status));
        // Day, hour and minute match any digits; only the format and the fixed month and year are
        // asserted.
        assertTrue(texts(recycler, R.id.single_active_date).get(0).matches("\\d\\d/12/2026 \\d\\d:\\d\\d"));
        // Position 1 is order 103, which the backend identifies as o3.
        assertEquals("o3", openedOrder(recycler, 1));
    }

    @Test
    public void finishedListShowsCompletedOrdersWithAmounts() throws Exception {
        RecyclerView recycler = recycler(open(R.id.nav_finished_orders));
        assertEquals(java.util.Arrays.asList("Pedido #108", "Pedido #106", "Pedido #105"),
                texts(recycler, R.id.single_finished_name));
        // Position 2 is order 105, the rated one; position 1, order 106, has no rating.
        View rated = recycler.findViewHolderForAdapterPosition(2).itemView;
        // Amounts are in cents, so S/ 30.00 is 3000 and the brand total of S/ 27.00 is 2700.
        assertEquals("S/ 30.00", ((TextView) rated.findViewById(R.id.single_finished_total)).getText().toString());
        assertEquals("S/ 27.00", ((TextView) rated.findViewById(R.id.single_finished_total_brand)).getText().toString());
        assertEquals("Pagado", ((TextView) rated.findViewById(R.id.single_past_payed)).getText().toString());
        assertEquals(4.5f, ((RatingBar) rated.findViewById(R.id.ratingbar)).getRating(), 0.01);
        View unrated = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, unrated.findViewById(R.id.ratingbar).getVisibility());
        assertEquals("o5", openedOrder(recycler, 2));

        // The unrated order's row, recycled for the rated one, shows its rating again.
        ((RecyclerView.Adapter) recycler.getAdapter()).bindViewHolder(recycler.getChildViewHolder(unrated), 2);
        // The bind must show the bar again, not only hide it for unrated orders, or a reused row
        // stays GONE.
        assertEquals(View.VISIBLE, unrated.findViewById(R.id.ratingbar).getVisibility());
        assertEquals(4.5f, ((RatingBar) unrated.findViewById(R.id.ratingbar)).getRating(), 0.01);
    }

    @Test
    public void aSecondLoadWhileOneIsInFlightShowsEachOrderOnce() throws Exception {
        // Each pair is an entry and its expected row count: 4 active, 3 finished, 1 canceled.
        int[][] lists = {{R.id.nav_active_orders, 4}, {R.id.nav_finished_orders, 3}, {R.id.nav_canceled_orders, 1}};
        for (int[] list : lists) {
            View screen = open(list[0]);
            // Two refreshes in a row start a second load while the first is still running.
            refresh(screen);
            refresh(screen);
            // Gives both replies time to arrive before waitFor drains the looper.
            Thread.sleep(500);
            Backend.waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            // A list that appended every reply would count double, with 8 active rows instead of
            // 4.
            assertEquals(list[1], recycler(screen).getAdapter().getItemCount());
        }
    }

    @Test
    public void canceledListShowsRejectedOrdersAndARefreshMovesOrders() throws Exception {
        View screen = open(R.id.nav_canceled_orders);
        RecyclerView recycler = recycler(screen);
        assertEquals(java.util.Arrays.asList("Pedido #107"), texts(recycler, R.id.single_finished_name));
        assertEquals(View.GONE, recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.amount_layout).getVisibility());
        assertEquals("o7", openedOrder(recycler, 0));

        // Placed without a token, then rejected with the brand's token, which moves it to the
        // canceled list.
        String placed = Backend.call("POST", "orders", null, "{\"brand\":\"b1\",\"amount\":3000,\"delivery\":500}");
        String id = new org.json.JSONObject(placed).getString("id");
        Backend.call("PUT", "brand/orders/" + id + "/rejected", App.user_info.getToken(), null);
        refresh(screen);
        // Waits for the new row and the end of loading, so the texts come from the finished list.
        Backend.waitFor(() -> recycler.getAdapter().getItemCount() == 2
                && screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // The new order shows as 110, above 107, because the newest come first.
        assertEquals(java.util.Arrays.asList("Pedido #110", "Pedido #107"),
                texts(recycler(screen), R.id.single_finished_name));
    }

    @Test
    public void aRefusedRequestShowsItsToastAndTheEmptyLayout() throws Exception {
        // An unknown token with a minimal brand replaces the session for this test only; @Before
        // signs in again before the next one.
        App.user_info = new com.google.gson.Gson().fromJson("{\"token\":\"expired\",\"brand\":{\"name\":\"x\"}}",
                pe.raldaria.limatesbrand.model.LoginResult.class);
        View screen = open(R.id.nav_finished_orders);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(activity.getString(R.string.error_401_error), ShadowToast.getTextOfLatestToast());
    }
}
