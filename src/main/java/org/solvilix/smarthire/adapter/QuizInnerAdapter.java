/*
 * Lists the QuizModules of one quiz topic, inflating childitem rows that show the module name,
 * question count and time limit. QuizHeaderAdapter creates one instance per bound header row and
 * passes in the sub-item list of that QuizIndex. The card and the start button on each row run the
 * same check. Depending on the result they show a snackbar or start QuizActivityWebView from the
 * activity.
 */
package org.solvilix.smarthire.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.solvilix.smarthire.QuizActivityWebView;
import org.solvilix.smarthire.R;
import org.solvilix.smarthire.model.QuizModules;

public class QuizInnerAdapter extends RecyclerView.Adapter<QuizInnerAdapter.MyViewHolder> {
    private List<QuizModules> subTopicList;
    private Activity activity;

    /**
     * Holds the row's views, found once when the row is inflated and reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView quizName;
        TextView noOfQns;
        TextView timeLimit;
        CardView cardView;
        Button startQuiz;

        public MyViewHolder(View view) {
            super(view);
            quizName = view.findViewById(R.id.quizName);
            noOfQns = view.findViewById(R.id.noOfQns);
            timeLimit = view.findViewById(R.id.timeLimit);
            cardView = view.findViewById(R.id.card_view);
            startQuiz = view.findViewById(R.id.start_quiz);
        }
    }


    /**
     * Keeps the given list and activity. The activity is later used directly to start the quiz
     * screen.
     */
    public QuizInnerAdapter(Activity activity, List<QuizModules> subTopicList) {
        this.subTopicList = subTopicList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.childitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The lambdas capture this bound object, so a click acts on the module that was bound to
        // the row. They do not look the module up again by position.
        QuizModules quizModules = subTopicList.get(position);
        holder.quizName.setText(quizModules.getModuleName());
        holder.noOfQns.setText("No. Of Questions: " + quizModules.getQuestionCount());
        // Divides the stored limit by 60 for the minutes label, so 1800 is shown as 30.
        holder.timeLimit.setText("Time Limit:  " + quizModules.getTimeLimit()/60 +"Mins");
        // Non-empty availability info is shown as the snackbar text and blocks the quiz.
        // Otherwise, a question count of 0 shows a fixed message, and any other count opens the
        // quiz.
        holder.cardView.setOnClickListener(v -> {
            if (quizModules.getAvilableInfo().isEmpty()) {

                if (quizModules.getQuestionCount()== 0) {
                    Snackbar.make(holder.cardView.getRootView(),
                                    "No Question available there"
                                    , Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    // Built and started from the activity itself. The URL and name are passed as
                    // the "webUrl" and "quizName" extras.
                    Intent intent = new Intent(activity, QuizActivityWebView.class);
                    intent.putExtra("webUrl", quizModules.getModuleUrl());
                    intent.putExtra("quizName", quizModules.getModuleName());
                    activity.startActivity(intent);
                }
            } else {
                Snackbar.make(holder.cardView.getRootView(),
                                quizModules.getAvilableInfo()
                                , Snackbar.LENGTH_LONG)
                        .show();
            }
        });

        // Same decision as the card click, so either tap target gives the same result. Keep the
        // two handlers in step when changing one.
        holder.startQuiz.setOnClickListener(v -> {
            if (quizModules.getAvilableInfo().isEmpty()) {

                if (quizModules.getQuestionCount()== 0) {
                    Snackbar.make(holder.cardView.getRootView(),
                                    "No Question available there"
                                    , Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    Intent intent = new Intent(activity, QuizActivityWebView.class);
                    intent.putExtra("webUrl", quizModules.getModuleUrl());
                    intent.putExtra("quizName", quizModules.getModuleName());
                    activity.startActivity(intent);
                }
            } else {
                Snackbar.make(holder.cardView.getRootView(),
                                quizModules.getAvilableInfo()
                                , Snackbar.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the list on every call, matching the list that binding indexes into.
        return subTopicList.size();
    }
}
