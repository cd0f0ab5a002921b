/*
 * Shows the quiz contents of one course. onCreate reads the course name, id, image URL and token
 * from the launching intent, fills the toolbar title text and header image, and, when the network
 * is up, calls getCourseDetail. That method fetches a JSON array of sections and fills
 * courseDetailArrayList with QuizIndex objects, each holding its QuizModules. setAdapter then
 * hands the list to a QuizHeaderAdapter on the RecyclerView. After a successful parse the shared
 * Utils.refreshQuizlist flag is cleared; if it is true when the activity restarts, onRestart
 * recreates the activity, which runs the whole load again.
 */
package org.solvilix.smarthire;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.solvilix.smarthire.adapter.QuizHeaderAdapter;
import org.solvilix.smarthire.model.QuizIndex;
import org.solvilix.smarthire.model.QuizModules;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CourseDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    TextView tittle;
    ImageView toolbarImage;
    private String courseName;
    /**
     * Stays 0 when the extras are missing, because getInt falls back to 0 for an absent key.
     */
    private int courseId;
    private String courseImageUrl;
    StickyListHeadersAdapter adapter;
    StickyListHeadersListView stickyListHeadersListView;
    RecyclerView parrentRecyclerView;
    QuizHeaderAdapter quizHeaderAdapter;

    private String wsToken;
    private RelativeLayout rootView;

    /**
     * Tag under which the contents request is added to the shared request queue.
     */
    String tag_course_detail = "CourseDtail";
    private final String TAG = "CurseDetailActivity";
    /**
     * Cleared at the start of each fetch and refilled by the response callback; setAdapter
     * receives this same instance.
     */
    ArrayList<QuizIndex> courseDetailArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseintro);

        // If there are no extras, the name, URL and token stay null and courseId stays 0, and the
        // fetch below still runs with those values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseName = extras.getString("CourseName");
            courseId = extras.getInt("CourseId");
            courseImageUrl = extras.getString("ImageUrl");
            wsToken = extras.getString("wsToken");
        }

        rootView = findViewById(R.id.rootView);
        parrentRecyclerView = findViewById(R.id.parrent_recyclerview);
        toolbar = findViewById(R.id.toolbar);
        toolbarImage = findViewById(R.id.imageViewplaces);

        // The toolbar title is blanked; the course name is shown in the separate title TextView
        // set a few lines below.
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        // Enables the up arrow, whose click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tittle = findViewById(R.id.course_content_title);
        tittle.setText(courseName);

        Glide.with(this).load(courseImageUrl).into(toolbarImage);


        // Without a network only a snackbar is shown and the list stays empty; a reload happens
        // only through onRestart's recreate.
        if (Utils.isNetworkAvailable(this))
        {
            getCourseDetail(wsToken,courseId);
        }
        else
        {
            Snackbar.make(rootView,"No internet connection..",Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Issues one GET for the course contents and parses a two-level array: each top-level object
     * becomes a QuizIndex, and its "modules" array becomes that index's sub-items.
     */
    void getCourseDetail(final String token, final int courseid)
    {
        // Clearing first keeps a repeated call on the same instance from appending duplicate
        // sections.
        courseDetailArrayList.clear();
        // The indefinite snackbar stays up until one of the two callbacks below dismisses it.
        final Snackbar snackbar = Snackbar.make(rootView, "Getting quiz...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Utils.allCourses+"wstoken="+token+"&wsfunction=bodhiappws_get_course_contents_by_courseid&courseid="+courseid+"&moodlewsrestformat=json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        snackbar.dismiss();
                        try {
                            // The body must be a top-level JSON array; an object or non-JSON body
                            // throws and ends in the "Unable to get quiz" snackbar.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i< jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                QuizIndex quizIndex = new QuizIndex();
                                // getInt and getString throw when a key is missing, so one bad
                                // entry aborts the loop; sections added before it stay in the
                                // list, but setAdapter is skipped.
                                quizIndex.setIndexId(jsonObject.getInt("indexid"));
                                quizIndex.setId(jsonObject.getInt("id"));
                                quizIndex.setIndexName(jsonObject.getString("name"));
                                quizIndex.setIndexSummary(jsonObject.getString("summary"));
                                quizIndex.setIndexDateTime(jsonObject.getString("datetime"));

                                JSONArray moduleIndex_jsonArray = jsonObject.getJSONArray("modules");
                                ArrayList<QuizModules> quizModulesList = new ArrayList<QuizModules>();

                                // Example: a "modules" array of three objects yields three
                                // QuizModules; an empty array yields a section with an empty
                                // sub-item list.
                                for (int j = 0; j< moduleIndex_jsonArray.length(); j++)
                                {

                                    JSONObject moduleJsonObject = moduleIndex_jsonArray.getJSONObject(j);

                                    QuizModules quizModules  = new QuizModules();
                                    quizModules.setModuleSubIndexId(moduleJsonObject.getInt("subindexid"));
                                    quizModules.setModuleId(moduleJsonObject.getInt("id"));
                                    quizModules.setModuleUrl(moduleJsonObject.getString("url"));
                                    quizModules.setModuleFileLogUrl(moduleJsonObject.getString("fileurl_log"));
                                    quizModules.setModuleName(moduleJsonObject.getString("name"));
                                    quizModules.setModuleContentType(moduleJsonObject.getInt("contenttype"));
                                    quizModules.setAvilableInfo(moduleJsonObject.getString("availableinfo"));
                                    quizModules.setQuestionCount(moduleJsonObject.getInt("ques_count"));
                                    quizModules.setTimeLimit(moduleJsonObject.getInt("timelimit"));

                                    quizModulesList.add(quizModules);
                                }
                                Log.d("modulesize@@@@",quizModulesList.size()+"");
                                quizIndex.setSubItems(quizModulesList);
                                courseDetailArrayList.add(quizIndex);
                            }

                            Log.d("detailist@@@@",courseDetailArrayList.size()+"");

                            // Called once, after every section has parsed, so the adapter never
                            // sees a partly built list.
                            setAdapter(courseDetailArrayList);

                            // Reset only on success, so a failed load leaves the flag as it was
                            // for the next onRestart.
                            Utils.refreshQuizlist =false;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(rootView, "Unable to get quiz", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Runs on network failures and HTTP error statuses; the JSON parser is never
                // reached in that case.
                VolleyLog.d(TAG, "Error: " + e.getMessage());
                snackbar.dismiss();
                Snackbar.make(rootView, "Unable to get quiz", Snackbar.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest,tag_course_detail);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("lifecycle", "onResume invoked");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // When the flag is set, recreate() rebuilds the activity from onCreate, which fetches the
        // contents again.
        if (Utils.refreshQuizlist) {
            recreate();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this screen and returns to the previous one in the back stack.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Each call builds a new adapter and layout manager, replacing whatever the RecyclerView
     * showed before.
     */
    private void setAdapter(ArrayList<QuizIndex> quizIndexList) {
        quizHeaderAdapter = new QuizHeaderAdapter(quizIndexList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        parrentRecyclerView.setLayoutManager(mLayoutManager);
        parrentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        parrentRecyclerView.setAdapter(quizHeaderAdapter);
    }

}
