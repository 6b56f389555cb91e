/*
 * Shows the brand's name, its rating and its list of active orders, and carries out the display
 * commands the presenter sends back. When the view is created it attaches itself to a presenter,
 * builds the list around the very ArrayList the presenter returns, and starts the rating and order
 * loads. The presenter later refills that same list and asks for a refresh. Swipe-to-refresh
 * reloads both the rating and the orders. Pausing detaches the view so that late network answers
 * leave the screen alone, and resuming reattaches it and may reload the orders.
 */
package pe.raldaria.limatesbrand.ui.drawer.activeorders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.willy.ratingbar.RotationRatingBar;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.components.MyProgressDialog;
import pe.raldaria.limatesbrand.ui.drawer.activeorders.adapters.ActiveOrdersAdapter;
import pe.raldaria.limatesbrand.util.app.App;

public class ActiveOrdersFragment extends Fragment implements ActiveOrdersContractor.View {
    private final String TAG = ActiveOrdersFragment.class.getSimpleName();

    //Components
    private TextView mBrandName;
    private RotationRatingBar ratingBar;
    private MyProgressDialog mProgressDialog;
    private SwipeRefreshLayout mSwipe;

    private ProgressBar mProgressBar;
    private RecyclerView mRecycler;
    private LinearLayout mEmptyLayout;

    //Objects
    private ActiveOrdersAdapter mAdapter;
    private Context mContext;
    private boolean mWasPaused;
    /**
     * Bound to the looper of the thread that constructs the fragment; showRecycler posts its
     * delayed reveal through it.
     */
    private Handler handler = new Handler();
    /**
     * Reveals the list and hides the progress bar in one step; it is built in initializeViews once
     * both views have been found.
     */
    private Runnable showRecycler;
    private ActiveOrdersContractor.Presenter presenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG,"onCreate()");
        View view = inflater.inflate(R.layout.fragment_active_orders,container,false);

        mContext = getActivity();
        // Kept across view re-creation, so a fragment whose view is rebuilt reuses its presenter
        // and that presenter's order list.
        if(presenter == null){
            presenter = new ActiveOrdersPresenter(mContext);
        }
        // Attached before any load starts, so the presenter's first calls can hide the list and
        // show the progress bar.
        getPresenter().onViewAttached(this);

        // Views must be found before setUpRecycler, which uses mRecycler, and before any load
        // whose answer touches them.
        initializeViews(view);
        setUpRecycler();
        getPresenter().getRating();
        return view;
    }


    private void setUpRecycler(){
        // The adapter keeps the list object the presenter returns, and this call also starts the
        // orders request. The presenter later clears and refills that same object, so
        // updateAdapter only has to notify.
        mAdapter = new ActiveOrdersAdapter(mContext,getPresenter().getActiveOrders());
        mRecycler.setAdapter(mAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        ((SimpleItemAnimator)mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycler.setLayoutManager(manager);
        mAdapter.notifyDataSetChanged();
    }

    private void initializeViews(View view){
        mBrandName = view.findViewById(R.id.brand_name);
        // Reads the brand name from the globally held user info, which must already be set when
        // this screen opens.
        mBrandName.setText(App.user_info.getBrand().getName());
        ratingBar = view.findViewById(R.id.profile_rating);
        mProgressDialog = new MyProgressDialog(mContext,null,getString(R.string.default_loading_text));

        mRecycler = view.findViewById(R.id.recycler);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mProgressBar = view.findViewById(R.id.progress_bar);

        showRecycler = () -> {
            mRecycler.setVisibility(View.VISIBLE);
            hideProgressBar();
        };

        mSwipe = view.findViewById(R.id.swipelayout);
        // A pull reloads both the rating and the orders; the spinner stops only when the orders
        // answer arrives, because stopRefreshing is called from the orders callbacks.
        mSwipe.setOnRefreshListener(() -> {
            getPresenter().getRating();
            getPresenter().getActiveOrders();
        });

    }

    private ActiveOrdersContractor.Presenter getPresenter(){
        return presenter;
    }

    @Override
    public void updateRating(Double rating) {
        ratingBar.setRating(rating.floatValue());
    }

    @Override
    public void showLoadingDialog() {
        mProgressDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void stopRefreshing() {
        mSwipe.setRefreshing(false);
    }

    @Override
    public void showEmptyLayout() {
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyLayout() {
        mEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showRecycler() {
        // The reveal runs 150 ms after this call, and until then the progress bar stays visible,
        // which onPause and onResume read as a load still running.
        handler.postDelayed(showRecycler,150);
    }

    @Override
    public void hideRecycler() {
        mRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int text) {
        Toast.makeText(mContext,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onViewAttached(this);
        // A load that was still running when the screen paused is started again, since its answer
        // would have skipped the detached view.
        if(mWasPaused){
            mWasPaused = false;
            getPresenter().getActiveOrders();
        }
        // A hidden progress bar means no load is shown as running, so the orders are fetched again
        // to pick up changes made while the screen was away.
        if(mProgressBar.getVisibility() == View.GONE){
            getPresenter().getActiveOrders();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching first makes any network answer that arrives while paused skip all view
        // updates.
        getPresenter().onViewDettached();
        mProgressDialog.dismiss();
        // Records whether a load was in flight, shown by a visible progress bar, so onResume can
        // restart it.
        mWasPaused = mProgressBar.getVisibility() == View.VISIBLE;
    }
}
