/*
 * Builds a two-level list. Each QuizIndex becomes a headeritem row showing its index name, and
 * that row holds a nested RecyclerView listing the index's QuizModules through QuizInnerAdapter.
 * The activity is handed down to each inner adapter, which uses it to build layout managers and to
 * start quizzes.
 */
package org.solvilix.smarthire.adapter;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.solvilix.smarthire.R;
import org.solvilix.smarthire.model.QuizIndex;

public class QuizHeaderAdapter extends RecyclerView.Adapter<QuizHeaderAdapter.MyViewHolder> {

    private List<QuizIndex> topicList;
    private Activity activity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView topicName;
        public RecyclerView subTopicRecyclerView;


        /**
         * Finds the header text and the nested RecyclerView once per inflated row.
         */
        public MyViewHolder(View view) {
            super(view);
            topicName = view.findViewById(R.id.heaterText);
            subTopicRecyclerView = view.findViewById(R.id.child_recyclerview);
        }
    }


    public QuizHeaderAdapter(List<QuizIndex> topicList, Activity activity) {
        this.topicList = topicList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headeritem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        QuizIndex quizIndex = topicList.get(position);
        holder.topicName.setText(quizIndex.getIndexName());

        // Each bind creates a fresh inner adapter, layout manager and animator and sets them on
        // the nested list. This replaces whatever a recycled row held, so it never shows the
        // previous topic's modules.
        QuizInnerAdapter quizInnerAdapter = new QuizInnerAdapter(activity, quizIndex.getSubItems());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        holder.subTopicRecyclerView.setLayoutManager(layoutManager);
        holder.subTopicRecyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.subTopicRecyclerView.setAdapter(quizInnerAdapter);


    }


    @Override
    public int getItemCount() {
        // One outer row per QuizIndex in the list passed at construction.
        return topicList.size();
    }
}
