/*
 * Stores the FAQ view between attach and detach and reports whether one is attached; it loads no
 * data.
 */
package pe.raldaria.limatesbrand.ui.drawer.faq;

import android.content.Context;
import android.support.annotation.Nullable;

public class FaqPresenter implements FaqContractor.Presenter {

    private FaqContractor.View view;
    private Context mContext;

    /**
     * Keeps the context passed by the fragment, which is its host activity.
     */
    public FaqPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onViewAttached(FaqContractor.View view) {
        this.view = view;
    }

    @Override
    public void onViewDettached() {
        this.view = null;
    }

    @Nullable
    private FaqContractor.View getView() {
        return view;
    }

    /**
     * Returns true only between onViewAttached and onViewDettached.
     */
    private boolean isAttached() {
        return getView() != null;
    }
}
