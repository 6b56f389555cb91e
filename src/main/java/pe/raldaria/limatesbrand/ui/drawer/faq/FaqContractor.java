/*
 * Declares the FAQ screen's view and presenter contract; the view declares no methods.
 */
package pe.raldaria.limatesbrand.ui.drawer.faq;

public class FaqContractor {
    interface View {

    }

    interface Presenter {
        void onViewAttached(View view);

        void onViewDettached();
    }
}
