/*
 * Groups the profile screen's view and presenter contracts. The presenter reports back only
 * through View, and the activity attaches and detaches itself.
 */
package pe.raldaria.limatesbrand.ui.profile;

public class ProfileContractor {
    interface View {
        void showLoadingDialog();

        void hideLoadingDialog();

        /**
         * message is a string resource id.
         */
        void showToast(int message);

        void updateRating(Double inRating);
    }

    interface Presenter {
        void onViewAttached(View view);

        void onViewDettached();

        void getRating();

    }
}
