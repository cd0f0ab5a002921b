/*
 * Supplies a sticky-header list with one row per QuizIndex. Each row shows only the first
 * QuizModules entry of that index's sub-items, and its header shows the index name. Rows are
 * grouped under a header by the value of QuizIndex.getId. Tapping the card or the start button
 * either shows a snackbar message or starts QuizActivityWebView with the module's URL and name.
 * Every QuizIndex must have at least one sub-item, because get(0) is called without a check.
 */
package org.solvilix.smarthire.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.solvilix.smarthire.QuizActivityWebView;
import org.solvilix.smarthire.R;
import org.solvilix.smarthire.model.QuizIndex;
import org.solvilix.smarthire.model.QuizModules;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CourseDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<QuizIndex> courseDetails;

    /**
     * Keeps a reference to the caller's list and builds one inflater, which is reused for both
     * item rows and header rows.
     */
    public CourseDetailAdapter(Context context, List<QuizIndex> courseDetails) {
        mContext = context;
        this.courseDetails = courseDetails;
        inflater = LayoutInflater.from(mContext);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courseDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return courseDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move with the items whenever the list is reordered
        // or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click lambdas below can capture it and find the root view for the
        // snackbar.
        final ViewHolder holder;
        View rowView = convertView;
        // A null convertView means a fresh childitem row is inflated and its views are cached in
        // the tag. A recycled row reads those cached views back instead.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.childitem, parent, false);
            holder.quizName = rowView.findViewById(R.id.quizName);
            holder.cardView = rowView.findViewById(R.id.card_view);
            holder.noOfQns = rowView.findViewById(R.id.noOfQns);
            holder.timeLimit = rowView.findViewById(R.id.timeLimit);
            holder.startQuiz = rowView.findViewById(R.id.start_quiz);
            rowView.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            holder = (ViewHolder) rowView.getTag();
        }

        holder.quizName.setText(courseDetails.get(position).getSubItems().get(0).getModuleName());
        holder.noOfQns.setText("No. Of Questions: " + courseDetails.get(position).getSubItems().get(0).getQuestionCount());
        // The stored limit is divided by 60 for the minutes label, so 1800 appears as 30 before
        // "Mins".
        holder.timeLimit.setText("Time Limit:  " + courseDetails.get(position).getSubItems().get(0).getTimeLimit()/60 +"Mins");
        // Listeners are set again on every getView call, so a recycled row never keeps the
        // previous position's handler. Non-empty availability info wins and becomes the snackbar
        // text. Otherwise, a question count of 0 shows a fixed message, and any other count opens
        // the quiz.
        holder.cardView.setOnClickListener(v -> {
            if (courseDetails.get(position).getSubItems().get(0).getAvilableInfo().isEmpty()) {

                if (courseDetails.get(position).getSubItems().get(0).getQuestionCount() == 0) {
                    Snackbar.make(holder.cardView.getRootView(),
                                    "No Question available there"
                                    , Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    // The intent's target is built from the application context but started
                    // through mContext. The URL and name travel as the "webUrl" and "quizName"
                    // extras.
                    Intent intent = new Intent(mContext.getApplicationContext(), QuizActivityWebView.class);
                    intent.putExtra("webUrl", courseDetails.get(position).getSubItems().get(0).getModuleUrl());
                    intent.putExtra("quizName", courseDetails.get(position).getSubItems().get(0).getModuleName());
                    mContext.startActivity(intent);
                }
            } else {
                Snackbar.make(holder.cardView.getRootView(),
                                courseDetails.get(position).getSubItems().get(0).getAvilableInfo()
                                , Snackbar.LENGTH_LONG)
                        .show();
            }
        });

        // Repeats the card's decision logic for the start button, so both targets behave the same.
        // A change to one must be copied to the other.
        holder.startQuiz.setOnClickListener(v -> {
            if (courseDetails.get(position).getSubItems().get(0).getAvilableInfo().isEmpty()) {

                if (courseDetails.get(position).getSubItems().get(0).getQuestionCount() == 0) {
                    Snackbar.make(holder.cardView.getRootView(),
                                    "No Question available there"
                                    , Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    Intent intent = new Intent(mContext.getApplicationContext(), QuizActivityWebView.class);
                    intent.putExtra("webUrl", courseDetails.get(position).getSubItems().get(0).getModuleUrl());
                    intent.putExtra("quizName", courseDetails.get(position).getSubItems().get(0).getModuleName());
                    mContext.startActivity(intent);
                }
            } else {
                Snackbar.make(holder.cardView.getRootView(),
                                courseDetails.get(position).getSubItems().get(0).getAvilableInfo()
                                , Snackbar.LENGTH_LONG)
                        .show();
            }
        });

        return rowView;
    }


    /**
     * Reuses a headeritem view in the same way as getView, caching its single text view in the
     * tag.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new HeaderViewHolder();
            rowView = inflater.inflate(R.layout.headeritem, parent, false);
            holder.text = rowView.findViewById(R.id.heaterText);
            rowView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) rowView.getTag();
        }
        // set header text as the index name
        holder.text.setText(courseDetails.get(position).getIndexName());
        return rowView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows that return the same id share one header. For example, ids 3, 3, 5 produce
        // two headers, one over the first two rows and one over the third.
        return courseDetails.get(position).getId();

    }

    /**
     * Caches the header's text view for recycled header rows.
     */
    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Caches the child row's views for recycled item rows.
     */
    class ViewHolder {
        TextView quizName;
        CardView cardView;
        TextView noOfQns;
        TextView timeLimit;
        Button startQuiz;
    }
}
