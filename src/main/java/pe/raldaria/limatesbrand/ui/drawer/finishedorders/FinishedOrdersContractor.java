/*
 * Declares the finished-orders contract: the view exposes visibility, refresh, adapter and toast
 * controls that the presenter drives, and the presenter loads orders and tracks the attached view.
 */
package pe.raldaria.limatesbrand.ui.drawer.finishedorders;

import java.util.ArrayList;

import pe.raldaria.limatesbrand.model.Order;

public class FinishedOrdersContractor {
    interface View {
        void stopRefreshing();

        void showEmptyLayout();

        void hideEmptyLayout();

        void updateAdapter();

        void showProgressBar();

        void hideProgressBar();

        void showRecycler();

        void hideRecycler();

        void showToast(int errorCodeResource);
    }

    interface Presenter {
        /**
         * The returned list is what the adapter displays and is filled asynchronously.
         */
        ArrayList<Order> getPastOrders();

        void onViewAttached(View view);

        void onViewDettached();
    }
}
