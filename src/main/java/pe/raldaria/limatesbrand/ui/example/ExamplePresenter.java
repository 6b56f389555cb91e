/*
 * Implements the presenter contract with no logic; clearing the view on detach keeps a paused
 * screen from being referenced afterwards.
 */
package pe.raldaria.limatesbrand.ui.example;

import android.content.Context;

/**
 * Template presenter: holds the view between attach and detach.
 */
public class ExamplePresenter implements ExampleContractor.Presenter {

    private ExampleContractor.View view;
    private Context mContext;

    public ExamplePresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onViewAttached(ExampleContractor.View view) {
        this.view = view;
    }

    @Override
    public void onViewDettached() {
        this.view = null;
    }
}
