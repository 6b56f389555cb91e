/*
 * Pairs the order screen's view, which shows loading, messages, order and rating, with its
 * presenter, which handles attach, detach, loading and status changes.
 */
package pe.raldaria.limatesbrand.ui.order;

import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.model.Rating;

public class OrderContractor {
    interface View {

        void showLoadingDialog();

        void hideLoadingDialog();

        void showToast(int messageId);

        void setUpOrderInfo(Order order);

        void setUpRatingInfo(Rating rating);

    }

    interface Presenter{
        void onViewAttached(View view);

        void onViewDettached();

        void getOrder(String orderId);

        void changeStatus(Order order, String status);

    }
}
