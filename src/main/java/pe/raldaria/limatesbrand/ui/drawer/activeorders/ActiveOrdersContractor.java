/*
 * Declares the contract for the active-orders screen: a View that the presenter drives by toggling
 * the loading dialog, refresh spinner, empty layout, list and progress bar, and a Presenter that
 * the view attaches to and asks for the rating and the orders.
 */
package pe.raldaria.limatesbrand.ui.drawer.activeorders;

import java.util.ArrayList;

import pe.raldaria.limatesbrand.model.Order;

public class ActiveOrdersContractor {
    interface View{
        void showLoadingDialog();
        void hideLoadingDialog();

        void stopRefreshing();

        void showEmptyLayout();
        void hideEmptyLayout();

        void updateRating(Double rating);
        void updateAdapter();

        void showToast(int value);

        void showRecycler();
        void hideRecycler();

        void showProgressBar();
        void hideProgressBar();


    }

    interface Presenter{
        void onViewAttached(View view);
        void onViewDettached();

        void getRating();
        ArrayList<Order> getActiveOrders();

    }
}
