/*
 * Renders each order of a shared list as a row with its number, a status label and icon, and its
 * creation time in the device's time zone, and opens the order's detail screen on a tap. The list
 * is held by reference, so the count and every bind read whatever the presenter has put in it. The
 * context must be an Activity, because taps start the next screen from it.
 */
package pe.raldaria.limatesbrand.ui.drawer.activeorders.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.ui.order.OrderActivity;

public class ActiveOrdersAdapter extends RecyclerView.Adapter<ActiveOrdersAdapter.CustomViewHolder> {
    private final String TAG = getClass().getSimpleName();


    private Context mContext;
    private View view;


    /**
     * Not copied: the caller's list is held directly and can change before notifyDataSetChanged is
     * called.
     */
    private ArrayList<Order> arrayList;

    public ActiveOrdersAdapter(Context context,ArrayList<Order> arrayList){
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @Override
    public ActiveOrdersAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(mContext)
                .inflate(R.layout.single_active_order_item,parent,false);
        final CustomViewHolder viewHolder  = new CustomViewHolder(view);


        // One listener per holder, reading the holder's position at tap time, so a recycled row
        // opens the order it shows now rather than the one it first showed.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the list is being rebound the row has no position, and the click is dropped.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Activity activity = (Activity) mContext;
                Intent intent = new Intent(mContext,OrderActivity.class);
                // Only the order's id travels to the next screen, under the key "orderId".
                intent.putExtra("orderId",arrayList.get(viewHolder.getAdapterPosition()).getId());
                activity.startActivity(intent);
                // Replaces the default activity transition with the app's left_in and right_out
                // animations.
                activity.overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try{
            Order order = arrayList.get(position);
            // The order number is placed into the format_order resource string.
            holder.name.setText(String.format(mContext.getString(R.string.format_order),order.getNum()));

            // Five statuses are mapped; any other value sets neither label nor icon, so a recycled
            // row keeps what it showed before.
            switch (order.getStatus()){
                case "pending":
                    holder.status.setText(R.string.status_pending);
                    holder.icon.setImageResource(R.drawable.ic_limonlentes_red);
                    break;
                case "confirmed":
                    holder.status.setText(R.string.status_confirmed);
                    holder.icon.setImageResource(R.drawable.ic_shopping_cart_red);
                    break;
                case "sending":
                    holder.status.setText(R.string.status_sending);
                    holder.icon.setImageResource(R.drawable.ic_bicicleta_red);
                    break;
                case "completed":
                    holder.status.setText(R.string.status_completed);
                    holder.icon.setImageResource(R.drawable.ic_house_outline_red);
                    break;
                case "rejected":
                    holder.status.setText(R.string.status_rejected);
                    holder.icon.setImageResource(R.drawable.ic_cancel_red_24dp);
                    break;
            }

            // The stored creation time is parsed as UTC and printed again in the device's default
            // time zone; on a device at UTC−5, 15:00 UTC shows as 10:00.
            SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.format_standard_date), Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat mFormat = new SimpleDateFormat(mContext.getString(R.string.format_simple_date_time),Locale.ENGLISH);
            mFormat.setTimeZone(TimeZone.getDefault());

            String date = mFormat.format(format.parse(order.getCreatedAt()));
            holder.date.setText(date);

        }catch (Exception ex){
            // A parse failure or any other error ends the bind and is only logged; fields already
            // set keep their new values and the rest keep the old ones.
            Log.d(TAG,"Something went wrong");
        }

    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the count changes as soon as the presenter clears or
        // fills it.
        return arrayList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView date,name,status;
        private ImageView icon;
        private LinearLayout cardView;

        /**
         * Views are looked up once per inflated row and reused on every bind.
         */
        private CustomViewHolder(View itemView){
            super(itemView);

            date = itemView.findViewById(R.id.single_active_date);
            name = itemView.findViewById(R.id.single_active_name);
            status = itemView.findViewById(R.id.single_active_status);
            icon = itemView.findViewById(R.id.single_active_status_icon);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
