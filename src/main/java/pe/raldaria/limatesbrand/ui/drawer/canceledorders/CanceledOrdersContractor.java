/*
 * Declares the contract between the canceled-orders screen and its presenter: the View side
 * toggles the list, empty layout, spinners and toasts, while the Presenter loads orders and tracks
 * which view is attached.
 */
package pe.raldaria.limatesbrand.ui.drawer.canceledorders;

import java.util.ArrayList;

import pe.raldaria.limatesbrand.model.Order;

public class CanceledOrdersContractor {

    interface View {

        void showEmptyLayout();

        void hideEmptyLayout();

        void updateAdapter();

        void stopRefreshing();

        void showProgressBar();

        void hideProgressBar();

        void showRecycler();

        void hideRecycler();

        void showToast(int resId);
    }

    interface Presenter {

        ArrayList<Order> getPastOrders();

        void onViewAttached(View view);

        void onViewDettached();
    }
}
