/*
 * View and presenter contract for the edit-profile screen. The presenter owns the district list
 * and field validation, and reports results back only through View.
 */
package pe.raldaria.limatesbrand.ui.profile.editprofile;

import java.util.ArrayList;

import pe.raldaria.limatesbrand.model.Address;
import pe.raldaria.limatesbrand.model.Contact;
import pe.raldaria.limatesbrand.model.District;
import pe.raldaria.limatesbrand.model.User;

public class EditProfileContractor {
    interface View {
        void showLoadingDialog();

        void hideLoadingDialog();

        void showToast(int message);

        void updateSpinner();

        void errorDistricts();

        /**
         * rId is the id of the EditText to flag, and errorResource is the string resource shown as
         * its error.
         */
        void showFieldError(int rId, int errorResource);
    }

    interface Presenter {
        void onViewAttached(View view);

        void onViewDettached();

        /**
         * The returned list backs both district spinners. updateSpinner is the signal that its
         * contents changed.
         */
        ArrayList<District> getDistricts();

        /**
         * Takes the trimmed form values. The local address comes before the fiscal one.
         */
        void validateFields(String businessName, Contact contact, User user, Address localAddress, Address fiscalAddress, String ruc);
    }
}
