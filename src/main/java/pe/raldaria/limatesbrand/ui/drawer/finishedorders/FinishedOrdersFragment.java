/*
 * Shows the user's finished orders in a pull-to-refresh list. The presenter owns the list of
 * orders. The fragment builds its adapter on that same list and then only reacts to callbacks: it
 * toggles the progress bar, the empty layout and the list, stops refreshing and shows toasts. The
 * fragment attaches itself to the presenter during view creation and on resume, and detaches on
 * pause. When a load was still running at pause, the fragment starts a new load on resume.
 */
package pe.raldaria.limatesbrand.ui.drawer.finishedorders;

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
import android.widget.Toast;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.ui.drawer.finishedorders.adapters.FinishedOrdersAdapter;

public class FinishedOrdersFragment extends Fragment implements FinishedOrdersContractor.View {

    private final String TAG = FinishedOrdersFragment.class.getSimpleName();

    private FinishedOrdersContractor.Presenter presenter;

    private Context mContext;
    private RecyclerView mRecycler;
    private FinishedOrdersAdapter mAdapter;

    private LinearLayout mEmptyLayout;

    private ProgressBar mProgressBar;
    /**
     * Set on pause when the progress bar is visible, which means a load had not finished.
     */
    private boolean mWasPaused;

    private SwipeRefreshLayout mSwipe;

    /**
     * Shows the list and hides the progress bar together. It runs through the handler after a
     * short delay.
     */
    private Runnable showRecycler;
    private Handler handler;

    public FinishedOrdersFragment() {
        // Handler() binds to the looper of the thread that builds the fragment, and the runnable
        // is posted there.
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        View view = inflater.inflate(R.layout.fragment_past_orders, container, false);
        mContext = getActivity();

        if (presenter == null) {
            presenter = new FinishedOrdersPresenter(mContext);
        }

        // The fragment attaches before setUpRecycler so the first getPastOrders call can hide the
        // list and show the progress bar.
        getPresenter().onViewAttached(this);

        initializeViews(view);

        setUpRecycler();

        return view;
    }

    private void setUpRecycler() {
        // The adapter keeps the presenter's list instance, so later refills show up after
        // updateAdapter, with no new adapter.
        mAdapter = new FinishedOrdersAdapter(mContext, getPresenter().getPastOrders());
        mRecycler.setAdapter(mAdapter);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        ((SimpleItemAnimator) mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycler.setLayoutManager(manager);
        mAdapter.notifyDataSetChanged();
    }

    private void initializeViews(View view) {
        mRecycler = view.findViewById(R.id.recycler);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mProgressBar = view.findViewById(R.id.progress_bar);

        showRecycler = () -> {
            mRecycler.setVisibility(View.VISIBLE);
            hideProgressBar();
        };


        mSwipe = view.findViewById(R.id.swipelayout);
        // The returned list is ignored because it is the same instance the adapter already holds.
        mSwipe.setOnRefreshListener(() -> getPresenter().getPastOrders());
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
        // The list appears, and the progress bar hides, 150 ms after the call, not at once.
        handler.postDelayed(showRecycler, 150);
    }

    @Override
    public void hideRecycler() {
        mRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int messageResource) {
        Toast.makeText(mContext, messageResource, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment reattaches on every resume, because it detached in onPause.
        getPresenter().onViewAttached(this);
        // Callbacks that arrive while detached are skipped, which would leave the progress bar
        // showing, so the interrupted load is started again.
        if (mWasPaused) {
            mWasPaused = false;
            getPresenter().getPastOrders();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onViewDettached();
        // This is read after detaching, so it reflects the progress bar as the last load left it.
        mWasPaused = mProgressBar.getVisibility() == View.VISIBLE;
    }

    private FinishedOrdersContractor.Presenter getPresenter() {
        return presenter;
    }
}
