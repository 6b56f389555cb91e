/*
 * Declares an empty view contract and a presenter that is told when a view attaches and detaches.
 */
package pe.raldaria.limatesbrand.ui.example;

public class ExampleContractor {
    interface View {

    }

    interface Presenter {
        void onViewAttached(View view);

        void onViewDettached();
    }
}
