/*
 * Binds a list of AllCourses objects to RecyclerView rows inflated from allcourse_list. Each row
 * shows the course's full name, an image that Glide loads from the course image value, and a lock
 * icon driven by the course status. The context and list are kept from construction and read again
 * on every bind, so any change to the list must be followed by the matching RecyclerView notify
 * call.
 */
package org.solvilix.smarthire.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.solvilix.smarthire.R;
import org.solvilix.smarthire.model.AllCourses;

public class AllCoursesAdapter extends RecyclerView.Adapter<AllCoursesAdapter.MyViewHolder> {

    private Context mContext;
    private List<AllCourses> allCoursesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTittle;
        public ImageView thumbnail,lock;

        /**
         * Looks up the row's views once per inflated row, so that binding a recycled row does not
         * search the view tree again.
         */
        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            lock = view.findViewById(R.id.lock);
        }
    }


    public AllCoursesAdapter(Context mContext, List<AllCourses> allCoursesList) {
        this.mContext = mContext;
        this.allCoursesList = allCoursesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allcourse_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AllCourses course = allCoursesList.get(position);
        holder.title.setText(course.getFullname());
        // loading course image using Glide library
        Glide.with(mContext).load(course.getCourseimage()).into(holder.thumbnail);
        // A status of 0 shows the lock, and any other value (for example 1) hides it. INVISIBLE
        // still keeps the icon's space, so the row layout does not shift between locked and
        // unlocked courses.
        if (course.getStatus() == 0){
            holder.lock.setVisibility(View.VISIBLE);
        }else {
            holder.lock.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        // The count is read from the list on each call, so it tracks the same list that binding
        // indexes into.
        return allCoursesList.size();
    }
}
