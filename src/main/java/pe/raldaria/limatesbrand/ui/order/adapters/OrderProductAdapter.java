/*
 * Binds a list of order items to recycler rows that show each product's name and quantity. The
 * list passed in is used as it stands until setFilter swaps in a copy of another list.
 * getAdapterArrayList returns whichever list is current.
 */
package pe.raldaria.limatesbrand.ui.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Item;

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.CustomViewHolder> {
    private final String TAG = OrderProductAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<Item> productArrayList;
    private View view;

    public OrderProductAdapter(Context mContext, ArrayList<Item> productArrayList) {
        this.mContext = mContext;
        this.productArrayList = productArrayList;
    }

    @Override
    public OrderProductAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself. Passing
        // true here would make it throw.
        view = LayoutInflater.from(mContext).inflate(R.layout.single_order_finished_product, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderProductAdapter.CustomViewHolder holder, int position) {
        // A null item, product or name chain throws NullPointerException, which is caught here.
        // The recycled holder then keeps the text of whatever row it showed before.
        try {
            Item item = productArrayList.get(position);

            holder.productName.setText(item.getProduct().getName());
            // %01d only sets a minimum width of one, so a quantity of 3 prints "3" and 12 prints
            // "12".
            holder.productQuantity.setText(String.format(Locale.US, "%01d", item.getQuantity()));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    public void setFilter(ArrayList<Item> list){
        // Copies into a fresh list, so later edits to the caller's list are not shown until
        // setFilter runs again. A null list throws in addAll.
        productArrayList = new ArrayList<>();
        productArrayList.addAll(list);

        notifyDataSetChanged();
    }

    public ArrayList<Item> getAdapterArrayList() {
        return productArrayList;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView productName, productQuantity;

        private CustomViewHolder(View view) {
            super(view);
            productName = view.findViewById(R.id.single_cart_product_name);
            productQuantity = view.findViewById(R.id.single_cart_product_quant);
        }
    }
}
