/*
 * Binds Question items to rows whose answers sit in an expandable layout, keeping at most one row
 * open. The shared position currentlyExpanded decides each row's state when it is bound. A click
 * handler set on every holder updates that position and animates the change. Every holder ever
 * created is also kept, so that opening one row can collapse the rows already on screen.
 */
package pe.raldaria.limatesbrand.ui.drawer.faq.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.Question;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.CustomViewHolder> {

    private final String TAG = getClass().getSimpleName();

    /**
     * This is the fragment's list itself, so changes made there show after a notify call.
     */
    private ArrayList<Question> mArrayList;
    private RecyclerView mRecycler;
    private Context mContext;
    private View view;
    /**
     * Holds the position of the open row, or RecyclerView.NO_POSITION when none is open. It starts
     * at the int default 0, so row 0 opens on its first bind.
     */
    private int currentlyExpanded;
    /**
     * Holds every holder this adapter has created and is never trimmed. Clicks walk it to collapse
     * the other rows.
     */
    private ArrayList<CustomViewHolder> holders;

    public FaqAdapter(Context context, ArrayList<Question> arrayList, RecyclerView recyclerView) {
        this.mContext = context;
        this.mArrayList = arrayList;
        this.mRecycler = recyclerView;
        holders = new ArrayList<>();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last inflated row is also kept in the view field, which nothing else here reads.
        view = LayoutInflater.from(mContext).inflate(R.layout.single_faq_question, parent, false);
        final CustomViewHolder viewholder = new CustomViewHolder(view);
        if(!holders.contains(viewholder)) {
            holders.add(viewholder);

            if(viewholder.getAdapterPosition() == 0) {
                currentlyExpanded = viewholder.getAdapterPosition();
                toggleExpand(viewholder,true,true);
            }
            Log.d(TAG,"Holders: " + holders.size());
        }
        // Clicking an open row collapses it and clears currentlyExpanded, so a rebind keeps it
        // closed. Clicking a closed row records its position, opens it, then collapses every
        // other created holder.
        viewholder.mQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewholder.mExpandableLayout.isExpanded()) {
                    currentlyExpanded = RecyclerView.NO_POSITION;
                    toggleExpand(viewholder,false,true);
                } else {
                    currentlyExpanded = viewholder.getAdapterPosition();
                    toggleExpand(viewholder, true, true);
                    for(int x = 0; x < holders.size(); x++) {
                        if (!holders.get(x).equals(viewholder)) {
                            toggleExpand(holders.get(x),false,true);
                        }
                    }
                }
            }
        });
        return viewholder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Holders are reused for other positions, so the position is stored on each bind for the
        // comparison below.
        holder.position = position;
        final Question question = mArrayList.get(position);

        holder.mQuestion.setText(question.getQuestion());
        holder.mAnswer.setText(question.getAnswer());

        // A new interpolator is set on every bind, so the layout always animates linearly.
        holder.mExpandableLayout.setInterpolator(new LinearInterpolator());

        // A recycled holder can still show the open state of its former row. For example, with
        // currentlyExpanded at 2, a holder rebound to position 5 is collapsed here without
        // animation.
        if(currentlyExpanded != holder.position){
            if(holder.mExpandableLayout.isExpanded()) {
                toggleExpand(holder,false,false);
              }
            Log.d(TAG, "collapsed: " + position);
        }else{
            Log.d(TAG, "expanded: " + position);
            toggleExpand(holder,true,false);
        }
    }

    /**
     * Keeps the open state and the question colour in step: open rows use the primary colour and
     * closed rows use grey_800. The animate flag is false during binding, so rows that scroll in
     * do not animate.
     */
    private void toggleExpand(CustomViewHolder holder, boolean expanded, boolean animate) {
        holder.mExpandableLayout.setExpanded(expanded,animate);
        if(expanded){
            holder.mQuestion.setTextColor(ContextCompat.getColor(mContext,R.color.primary));
        }else{
            holder.mQuestion.setTextColor(ContextCompat.getColor(mContext,R.color.grey_800));
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Returns the same list the adapter displays, not a copy.
     */
    public ArrayList<Question> getAdapterArrayList() {
        return mArrayList;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView mQuestion;
        private TextView mAnswer;
        private ExpandableLayout mExpandableLayout;
        private int position;

        private CustomViewHolder(View itemView) {
            super(itemView);

            mQuestion = itemView.findViewById(R.id.single_faq_question_question);
            mAnswer = itemView.findViewById(R.id.single_faq_question_answer);
            mExpandableLayout = itemView.findViewById(R.id.expandable_layout);
        }
    }
}
