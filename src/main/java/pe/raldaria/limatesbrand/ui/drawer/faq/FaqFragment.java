/*
 * Shows the FAQ screen as a list of expandable question rows. When the view is created, two string
 * resource arrays are paired by index into Question objects, and that list is handed to
 * FaqAdapter, which decides which row is open. The presenter is built once per fragment instance.
 * It is attached in onResume and detached in onPause, so it holds the fragment only while the
 * fragment is resumed.
 */
package pe.raldaria.limatesbrand.ui.drawer.faq;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Question;
import pe.raldaria.limatesbrand.ui.drawer.faq.adapters.FaqAdapter;

public class FaqFragment extends Fragment implements FaqContractor.View {

    private final String TAG = FaqFragment.class.getSimpleName();

    private FaqContractor.Presenter presenter;

    private Context mContext;

    private RecyclerView mRecycler;
    private ArrayList<Question> mArrayList;
    private FaqAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        // The host activity is used as the Context for the presenter, the adapter and the layout
        // manager.
        mContext = getActivity();

        // This keeps one presenter across repeated view creations of the same fragment instance.
        if (presenter == null) {
            presenter = new FaqPresenter(mContext);
        }

        // The views must be found before setUpRecycler runs, because it dereferences mRecycler.
        initializeViews(view);
        setUpRecycler();

        return view;
    }

    private void setUpRecycler() {
        // The list is filled before the adapter is built, so the adapter's first layout already
        // has every question.
        mArrayList = new ArrayList<>();

        getQuestions();

        mAdapter = new FaqAdapter(mContext, mArrayList, mRecycler);
        mRecycler.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        ((SimpleItemAnimator) mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycler.setLayoutManager(manager);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The answers array must have at least as many entries as the questions array. For example, 5
     * questions need at least 5 answers, or answers[x] throws; any extra answers are ignored.
     */
    private void getQuestions() {

        String[] questions = getResources().getStringArray(R.array.questions);
        String[] answers = getResources().getStringArray(R.array.answers);

        for (int x = 0; x < questions.length; x++) {
            Question question = new Question(questions[x], answers[x]);
            mArrayList.add(question);
        }
    }

    private void initializeViews(View view) {
        mRecycler = view.findViewById(R.id.faq_recycler_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onViewAttached(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onViewDettached();
    }

    private FaqContractor.Presenter getPresenter() {
        return presenter;
    }
}
