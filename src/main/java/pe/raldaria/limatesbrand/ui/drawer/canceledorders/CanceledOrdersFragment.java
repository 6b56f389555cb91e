/*
 * Hosts the canceled-orders list as a fragment that serves as the View for a
 * CanceledOrdersPresenter. onCreateView attaches itself to the presenter, looks up the widgets,
 * then builds the adapter around the list the presenter returns, which also starts the first load.
 * The presenter fills that same list in place and calls back through the View methods to switch
 * between recycler, empty layout, progress bar and swipe spinner. The presenter is detached in
 * onPause and reattached in onResume, and a load whose progress bar was still showing at pause is
 * repeated on resume.
 */
package pe.raldaria.limatesbrand.ui.drawer.canceledorders;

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
import pe.raldaria.limatesbrand.ui.drawer.canceledorders.adapters.CanceledOrdersAdapter;

public class CanceledOrdersFragment extends Fragment implements CanceledOrdersContractor.View {

    private final String TAG = CanceledOrdersFragment.class.getSimpleName();

    private LinearLayout mEmptyLayout;
    private ProgressBar mProgressBar;
    private CanceledOrdersAdapter mAdapter;
    private Context mContext;
    /**
     * Created with the fragment on the thread that builds it, and used only to delay revealing the
     * recycler.
     */
    private Handler handler = new Handler();
    private Runnable showRecycler;
    /**
     * Set in onPause when the progress bar was visible, meaning a load was still running while the
     * view was detached and its view updates were skipped; onResume then reloads.
     */
    private boolean mWasPaused;

    // * Widgets * //
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;

    // * Presenter * //
    private CanceledOrdersContractor.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        View root = inflater.inflate(R.layout.fragment_canceled_orders, container, false);

        mContext = getActivity();

        // Instance fields outlive view recreation of the same fragment, so a presenter is built
        // only on the first call and reused afterwards.
        if (presenter == null) {
            presenter = new CanceledOrdersPresenter(mContext);
        }

        // Start presenter
        getPresenter().onViewAttached(this);

        // Widgets must be found before setUpRecycler, because getPastOrders there immediately
        // calls hideRecycler, hideEmptyLayout and showProgressBar on them.
        initializeViews(root);

        setUpRecycler();

        return root;
    }

    private void setUpRecycler() {
        // Set adapter
        mAdapter = new CanceledOrdersAdapter(mContext, getPresenter().getPastOrders());
        // The adapter wraps the very list the presenter returns; the request is asynchronous, so
        // that list is filled later in place, which is why updateAdapter only needs
        // notifyDataSetChanged.
        mRecycler.setAdapter(mAdapter);
        // Set layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        ((SimpleItemAnimator) mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycler.setLayoutManager(linearLayoutManager);
        // Show updates
        mAdapter.notifyDataSetChanged();
    }

    private void initializeViews(View root) {
        // * Boilerplate * //
        mRecycler = root.findViewById(R.id.recycler);
        mEmptyLayout = root.findViewById(R.id.empty_layout);
        mProgressBar = root.findViewById(R.id.progress_bar);
        // Deferred action for showRecycler: after the delay it reveals the list and hides the
        // progress bar together.
        showRecycler = new Runnable() {
            @Override
            public void run() {
                mRecycler.setVisibility(View.VISIBLE);
                hideProgressBar();
            }
        }; // And for the SwipeRefreshLayout
        mSwipe = root.findViewById(R.id.swipelayout);
        // Pull-to-refresh reloads through the presenter; the returned list is ignored because it
        // is the same object the adapter already holds.
        mSwipe.setOnRefreshListener(() -> getPresenter().getPastOrders());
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
    public void stopRefreshing() {
        mSwipe.setRefreshing(false);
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
        // Posts the reveal 150 ms later rather than running it now, so the progress bar stays up
        // until the list appears.
        handler.postDelayed(showRecycler, 150);
    }

    @Override
    public void hideRecycler() {
        mRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * *****************
     * * Life cycling ***
     * *****************
     **/
    @Override
    public void onResume() {
        super.onResume();
        // Start presenter
        getPresenter().onViewAttached(this);

        // Runs after reattaching, so the reload's view updates reach this fragment.
        if (mWasPaused) {
            mWasPaused = false;
            getPresenter().getPastOrders();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onViewDettached();

        // Read after detaching; a visible bar means the last load had not finished, since every
        // completion path hides it (the non-empty success path only after the 150 ms delay).
        mWasPaused = mProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * ****************
     * * Presenter ***
     * ****************
     **/
    private CanceledOrdersContractor.Presenter getPresenter() {
        return presenter;
    }
}
