/*
 * Shows finished orders as cards in a RecyclerView and opens the order screen when a card is
 * tapped. The constructor keeps the given list by reference, so the row count and bound data
 * follow later changes to it. onCreateViewHolder inflates each row once and fits it with a click
 * listener, and onBindViewHolder fills the row with the Order at its position. The context must be
 * an Activity, because the click handler casts it to start the next screen.
 */
package pe.raldaria.limatesbrand.ui.drawer.finishedorders.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.willy.ratingbar.RotationRatingBar;

import java.util.ArrayList;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.ui.order.OrderActivity;

public class FinishedOrdersAdapter extends RecyclerView.Adapter<FinishedOrdersAdapter.CustomViewHolder> {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private View view;
    private ArrayList<Order> arrayList;

    /**
     * The context is cast to Activity on every click, so passing any other Context makes a tap
     * throw ClassCastException.
     */
    public FinishedOrdersAdapter(Context context, ArrayList<Order> pastOrderArrayList) {
        this.mContext = context;
        this.arrayList = pastOrderArrayList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.single_past_order_item, parent, false);

        final CustomViewHolder viewHolder = new CustomViewHolder(view);

        // The listener is set once per holder, not on every bind, and it reads the adapter
        // position only when clicked, so a recycled row opens the order it shows now.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the list is being rebound the row has no position, and the click is dropped.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Activity activity = (Activity) mContext;
                Intent intent = new Intent(mContext, OrderActivity.class);
                // OrderActivity receives the tapped order's id under the "orderId" key.
                intent.putExtra("orderId", arrayList.get(viewHolder.getAdapterPosition()).getId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Any exception here, such as a null rating or amount, is only printed, and the row keeps
        // whatever the previous binding left in its views.
        try {
            Order order = arrayList.get(position);
            // The order number fills the format_order string resource.
            holder.name.setText(String.format(mContext.getString(R.string.format_order), order.getNum()));

            // A rating of zero or less hides the bar; a positive one shows it again on a
            // recycled row.
            if (order.getRating().intValue() > 0){
                // The check above truncates with intValue, so a rating of 0.5 counts as zero and
                // hides the bar, while 1.5 shows it at 1.5.
                holder.ratingBar.setRating(order.getRating().floatValue());
                holder.ratingBar.setVisibility(View.VISIBLE);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }

            // The amounts below are divided by 100.0 for display, and the total leaves out
            // delivery: an amount of 2550 with a delivery of 500 gives (2550 - 500) / 100.0 =
            // 20.5, which fills format_money. Both values are truncated with intValue before the
            // subtraction.
            Log.d(TAG, "Total: " + order.getAmount() + " Delivery: " + order.getDelivery());
            Log.d(TAG, "cancelado: " + order.getBrandPayed());

            //Total amount
            holder.total.setText(String.format(
                    mContext.getString(R.string.format_money),
                    (order.getAmount().intValue() - order.getDelivery().intValue()) / 100.0
            ));

            //Net amount
            holder.net.setText(String.format(mContext.getString(R.string.format_money),
                    order.getBrandPayment().doubleValue() / 100.0));

            // Order is payed?
            if (order.getBrandPayed()){
                // Both branches set the text and the color, so a recycled row never keeps the
                // previous order's paid color.
                holder.payed.setText(R.string.status_payed);
                holder.payed.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
            } else {
                holder.payed.setText(R.string.status_not_payed);
                holder.payed.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * values.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder{


        private CardView cardView;

        private TextView name, total, net, payed;
        private RotationRatingBar ratingBar;


        private CustomViewHolder(View itemView) {
            super(itemView);

            payed = itemView.findViewById(R.id.single_past_payed);
            total = itemView.findViewById(R.id.single_finished_total);
            net = itemView.findViewById(R.id.single_finished_total_brand);
            name = itemView.findViewById(R.id.single_finished_name);
            ratingBar = itemView.findViewById(R.id.ratingbar);
            // The whole card is the click target wired in onCreateViewHolder.
            cardView = itemView.findViewById(R.id.cardView);

        }
    }
}
