/*
 * A fragment inflates the example layout, creates its presenter on the first view creation, and
 * keeps itself attached to that presenter only while resumed. The presenter is built from the host
 * activity and is reused if the view is created again.
 */
package pe.raldaria.limatesbrand.ui.example;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pe.raldaria.limatesbrand.R;

public class ExampleFragment extends Fragment implements ExampleContractor.View {

    private ExampleContractor.Presenter presenter;

    private Context mContext;

    private final String TAG = ExampleFragment.class.getSimpleName();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        View v = inflater.inflate(R.layout.activity_example, container, false);

        mContext = getActivity();

        //inicialización del Presentador
        if (presenter == null) {
            // This runs only when no presenter exists yet, so later onCreateView calls reuse the
            // same presenter and whatever it holds.
            presenter = new ExamplePresenter(mContext);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView always runs before onResume, so the presenter is set by this point, and
        // each attach here is matched by a detach in onPause.
        getPresenter().onViewAttached(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onViewDettached();
    }

    private ExampleContractor.Presenter getPresenter(){
        return presenter;
    }
}
