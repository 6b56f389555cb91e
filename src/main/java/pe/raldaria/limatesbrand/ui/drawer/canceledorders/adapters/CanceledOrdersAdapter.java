/*
 * Binds the rejected-order list to RecyclerView rows, showing each order's formatted number in a
 * card and opening OrderActivity for the tapped order. It reads the list passed to its constructor
 * directly, so counts and bindings follow the caller's in-place changes once notified. Each row's
 * click listener is set once when the holder is created and looks up its order by the holder's
 * current adapter position at click time.
 */
package pe.raldaria.limatesbrand.ui.drawer.canceledorders.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.willy.ratingbar.RotationRatingBar;

import java.util.ArrayList;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.ui.order.OrderActivity;

public class CanceledOrdersAdapter extends RecyclerView.Adapter<CanceledOrdersAdapter.CustomViewHolder> {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder overwrites it.
     */
    private View view;
    private ArrayList<Order> arrayList;

    public CanceledOrdersAdapter(Context context, ArrayList<Order> list) {
        this.mContext = context;
        // Stored without copying, so it must be the same list the presenter fills.
        this.arrayList = list;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.single_past_order_item, parent, false);
        final CustomViewHolder viewHolder = new CustomViewHolder(view);
        // Attached once per holder rather than per bind; it resolves the item at click time, so a
        // recycled holder opens whichever order it currently shows.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the list is being rebound the row has no position, and the click is dropped.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The context must be an Activity for this cast and for the transition below; the
                // fragment passes its hosting activity.
                Activity activity = (Activity) mContext;
                Intent i = new Intent(mContext, OrderActivity.class);
                // OrderId
                i.putExtra("orderId", arrayList.get(viewHolder.getAdapterPosition()).getId());
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try {
            Order o = arrayList.get(position);
            // The row title is the format_order string filled with the order number.
            holder.name.setText(String.format(mContext.getString(R.string.format_order), o.getNum()));

            // Rating bar, amount layout and payed label are always hidden in this list.
            holder.ratingBar.setVisibility(View.GONE);
            holder.amount.setVisibility(View.GONE);
            holder.payed.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any binding exception is logged and swallowed, leaving a recycled row with whatever
            // text it held before.
            Log.d(TAG, "Something went wrong");
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private RotationRatingBar ratingBar;
        private LinearLayout amount;
        private TextView name;
        private TextView payed;
        private CardView cardView;

        private CustomViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, so binding does not search the hierarchy again.
            this.payed = itemView.findViewById(R.id.single_past_payed);
            this.amount = itemView.findViewById(R.id.amount_layout);
            this.name = itemView.findViewById(R.id.single_finished_name);
            this.ratingBar = itemView.findViewById(R.id.ratingbar);
            this.cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
