/*
 * Builds the main screen: a toolbar with a navigation drawer, a WebView logged into the portal by
 * posting the stored user name and password, and a two-column grid of courses fetched with Volley.
 * onCreate reads the token, name and password from the UserPref preferences, posts the login form
 * to the WebView, then requests the course list if the network is up. The response handler fills
 * Allcourses_arrayList and binds it to the grid. The touch listener reads the same list by
 * position to open CourseDetailActivity. The drawer menu opens outside pages, or on logout clears
 * preferences and cookies and returns to MobileNoLoginActivity.
 */
package org.solvilix.smarthire;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.solvilix.smarthire.adapter.AllCoursesAdapter;
import org.solvilix.smarthire.model.AllCourses;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationdrawerActivity extends AppCompatActivity {
    private final String TAG = "NavigationDrawerACT";
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View navHeader;
    private View homeScreenView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    LinearLayout rootLayout;

    private AllCoursesAdapter allCoursesAdapter;
    WebView webView;
    String password, userName;

    /**
     * Web service token read from preferences in onCreate; it is put into the course-list query
     * and handed to CourseDetailActivity as the "wsToken" extra.
     */
    String ws_Token;
    AllCourses allCoursesModel;
    /**
     * Tag passed with the course request to AppController.addToRequestQueue.
     */
    String tag_allcourse_req = "allCourse_req";

    /**
     * Backing list for the grid: setAdapter hands it to the adapter, and the item-click listener
     * looks entries up in it by adapter position, so its order has to match what the grid shows.
     */
    ArrayList<AllCourses> Allcourses_arrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigationdrawer);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        webView = findViewById(R.id.webView1);

        // JavaScript is turned on before postUrl so the portal's scripts run on the login
        // response.
        webView.getSettings().setJavaScriptEnabled(true);

        // initView has to run before getAllCourses, the Snackbar and addOnItemTouchListener below,
        // because all of them use recyclerView, which stays null until initView assigns it.
        initView();
        // Relies on toolbar and drawer, which are looked up above.
        setUpNavigationView();

        SharedPreferences prefs = getSharedPreferences("UserPref", MODE_PRIVATE);
        // Each getString returns null when its key is absent, for example after logout has cleared
        // UserPref.
        ws_Token = prefs.getString("user!@#token", null);
        userName = prefs.getString("user!@#name", null);
        password = prefs.getString("user!@#password", null);


        // Uri.encode percent-escapes each value, so an '&' or '=' inside the name or password
        // cannot split the form fields.
        String postData = "username=" + Uri.encode(userName) + "&password=" + Uri.encode(password);

        webView.postUrl("https://portal.example/login/", EncodingUtils.getBytes(postData, "base64"));

        // onPageFinished only logs whether the finished URL has cookies. Returning false from
        // shouldOverrideUrlLoading lets this WebView load every followed link itself instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookieValue = CookieManager.getInstance().getCookie(url);
                Log.d("Cookies@@@@", "Cookies present:" + (cookieValue != null));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Without a network, no request is made and the grid stays empty; the Snackbar is anchored
        // to recyclerView, so initView must already have run.
        if (Utils.isNetworkAvailable(NavigationdrawerActivity.this))
            getAllCourses(ws_Token);
        else
            Snackbar.make(recyclerView, "No internet connection..", Snackbar.LENGTH_LONG).show();


        // Each tap is turned into an adapter position and used as an index into
        // Allcourses_arrayList.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.d("item@@@@@", Allcourses_arrayList.get(position).getFullname());

                        // A status of 0 only shows a message; any other status opens the detail
                        // screen.
                        if (Allcourses_arrayList.get(position).getStatus() == 0)
                            Snackbar.make(recyclerView, "You are not enrolled for this topic", Snackbar.LENGTH_SHORT).show();
                        else {
                            // Course id, full name, image and the token travel as extras under the
                            // keys "CourseId", "CourseName", "ImageUrl" and "wsToken".
                            Intent i = new Intent(NavigationdrawerActivity.this, CourseDetailActivity.class);
                            i.putExtra("CourseId", Allcourses_arrayList.get(position).getId());
                            i.putExtra("CourseName", Allcourses_arrayList.get(position).getFullname());
                            i.putExtra("ImageUrl", Allcourses_arrayList.get(position).getCourseimage());
                            i.putExtra("wsToken", ws_Token);
                            startActivity(i);
                        }


                    }
                })
        );

    }


    /**
     * Both views live inside the included home_screen layout, so they are looked up through
     * homeScreenView rather than the activity.
     */
    private void initView() {
        homeScreenView = findViewById(R.id.home_screen);

        rootLayout = homeScreenView.findViewById(R.id.rootLayout);
        recyclerView = homeScreenView.findViewById(R.id.recycler_view);
    }

    /**
     * Shows an indefinite "Getting topics..." Snackbar, then queues a GET built as
     * Utils.allCourses +
     * "wstoken=<token>&wsfunction=bodhiappws_get_all_courses&moodlewsrestformat=json". The token
     * is appended as given, without encoding. The success handler parses a JSON array into
     * AllCourses objects and binds them to the grid. Both the error path and a parse failure
     * replace the loading bar with "Unable to get topics".
     */
    void getAllCourses(String getUrlToken) {
        final Snackbar snackbar = Snackbar.make(recyclerView, "Getting topics...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        StringRequest allCoursesRequest = new StringRequest(Request.Method.GET, Utils.allCourses + "wstoken=" + getUrlToken + "&wsfunction=bodhiappws_get_all_courses&moodlewsrestformat=json",
                response -> {
                    Log.d(TAG, response.toString());

                    // Dismissed before parsing, so the loading bar goes away whether parsing
                    // succeeds or throws.
                    snackbar.dismiss();
                    try {
                        JSONArray allCourses_jsonArray = new JSONArray(response);
                        // Reading starts at index 1, so the element at index 0 never becomes a
                        // course. For a three-element array, only indexes 1 and 2 are read.
                        for (int coursePos = 1; coursePos < allCourses_jsonArray.length(); coursePos++) {
                            JSONObject innerJsonObject = allCourses_jsonArray.getJSONObject(coursePos);
                            // Only entries whose status is 1 are kept. A missing key in any entry
                            // throws JSONException, which skips setAdapter; courses already added
                            // stay in the list but are not bound.
                            if (innerJsonObject.getInt("status") == 1) {

                                AllCourses allCourses = new AllCourses();
                                allCourses.setId(innerJsonObject.getInt("id"));
                                allCourses.setCourseimage(innerJsonObject.getString("courseimage"));
                                allCourses.setShortname(innerJsonObject.getString("shortname"));
                                allCourses.setFullname(innerJsonObject.getString("fullname"));
                                allCourses.setSummary(innerJsonObject.getString("summary"));
                                allCourses.setStatus(innerJsonObject.getInt("status"));
                                Allcourses_arrayList.add(allCourses);
                            }
                        }
                        // A new adapter is built on each successful response.
                        setAdapter(Allcourses_arrayList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(recyclerView, "Unable to get topics", Snackbar.LENGTH_SHORT).show();
                    }
                }, error -> {
            // Network or server errors land here; the list and the grid are left unchanged.
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            snackbar.dismiss();
            Snackbar.make(recyclerView, "Unable to get topics", Snackbar.LENGTH_SHORT).show();
        });

        AppController.getInstance().addToRequestQueue(allCoursesRequest, tag_allcourse_req);
    }

    /**
     * Lays the courses out in two columns. The same span count of 2 goes to both the
     * GridLayoutManager and the decoration, so the decoration's column math matches the real
     * layout. The 10 dp spacing is converted to pixels first.
     */
    private void setAdapter(List<AllCourses> allCoursesList) {
        allCoursesAdapter = new AllCoursesAdapter(this, allCoursesList);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(allCoursesAdapter);


    }

    private void setUpNavigationView() {

        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Every branch, including unknown ids, ends by returning true, which marks the
                // item as handled.
                switch (menuItem.getItemId()) {

                    case R.id.nav_updateapp:
                        // ACTION_VIEW opens the app's store listing in whichever app handles that
                        // link.
                        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.solvilix.smarthire"));
                        startActivity(browseIntent);
                        break;
                    case R.id.nav_about:
                        Intent browseIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://institute.example"));
                        startActivity(browseIntent1);
                        break;

                    // commit writes the cleared preferences synchronously, so the token, name and
                    // password are gone before the login screen starts.
                    case R.id.nav_logout:
                        SharedPreferences prefs = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear();
                        editor.commit();

                        // Clearing cookies ends the portal session that the WebView login created.
                        // API 21 and above use the asynchronous removeAllCookies with a callback
                        // that logs the result; older versions use the synchronous
                        // removeAllCookie.
                        CookieManager cookieManager = CookieManager.getInstance();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean aBoolean) {
                                    Log.d(TAG, "Cookie removed: " + aBoolean);
                                }
                            });
                        } else {
                            cookieManager.removeAllCookie();
                        }

                        Intent it = new Intent(NavigationdrawerActivity.this, MobileNoLoginActivity.class);
                        startActivity(it);
                        // Finishing removes this screen from the back stack, so Back from the
                        // login screen cannot return to the logged-in grid.
                        NavigationdrawerActivity.this.finish();
                        break;
                    default:

                        break;

                }
                return true;
            }
        });

        // Initializing Drawer Layout and ActionBarToggle
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item recyclerView sapacing =10    spanCount=2
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; it must equal the layout manager's span count for the column index to
         * be right.
         */
        private int spanCount;
        /**
         * Gap size in pixels, here dpToPx(10).
         */
        private int spacing;
        /**
         * When true, outer edges get a full gap as well as the spaces between items.
         */
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter position, for example 0, 1 in the first row and 2, 3 in the second with two
            // columns.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge) {
                // Each column gives away part of its left gap so that all gaps come out equal.
                // With spanCount 2 and spacing 30: column 0 gets left 30 and right 15, column 1
                // gets left 15 and right 30. That gives 30 at each outer edge and 15 + 15 = 30
                // between columns. The multiplication happens before the integer division to
                // reduce rounding loss.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row gets a top gap; every item gets a bottom gap, so rows end up
                // one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with spacing 30: column 0 gets left 0 and right 15, column 1 gets
                // left 15 and right 0. That leaves a 30 gap only between columns.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top gap only from the second row on, so there is no space above the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * dpToPx() - Converting dp to pixels
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the display density. For example, 10 dp at density 3.0
        // gives 30.0, which rounds to 30 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
