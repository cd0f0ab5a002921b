/*
 * Collects a user's full name, hospital, hospital unit and job role, registers them with the
 * backend and saves the account data it sends back. onCreate reads uid and uid_type from the
 * launching Intent and requests the hospital list. Choosing a hospital starts two more requests,
 * which fill the unit and job-role spinners. Submit checks the selections and the name, then posts
 * all six values. On result 1 the response is written to the "UserPref" shared preferences and the
 * activity is replaced by NavigationdrawerActivity. Every request goes through AppController's
 * queue under one tag and shows an indefinite Snackbar until its response or error arrives.
 */
package org.solvilix.smarthire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends AppCompatActivity {

    /**
     * uid and uidType are overwritten in onCreate from the Intent extras and are passed unchanged
     * to updateUserData.
     */
    String uid = "", uidType = "", email = "", name = "", gender = "";
    /**
     * Holds the selected hospital with its whitespace removed, for example "St Mary" becomes
     * "StMary".
     */
    String hospitalName;
    Spinner hospitalSpinner;
    Spinner hospitalUnitSpinner;
    Spinner jobRolesSpinner;
    RelativeLayout rootView;
    Button submit;
    EditText fullName;
    /**
     * Name of the shared preferences file and the keys under which updateUserData stores the
     * registration response.
     */
    public static final String MY_PREFS_NAME = "UserPref";
    public static final String USER_TOKEN = "user!@#token";
    public static final String USER_NAME = "user!@#name";
    public static final String USER_PASSWORD = "user!@#password";
    public static final String MOODLE_USERID = "moodle!@id";
    public static final String USER_FULL_NAME = "user!@#fullname";
    public static final String USER_HOSPITAL = "user!@#hospital";
    public static final String USER_HOSPITAL_UNIT = "user!@#unit";
    public static final String USER_JOBROLE = "user!@#jobrole";
    public static final String USER_PROFILE = "user!@#profile";
    public static final String USER_COURSE = "user!@#course";
    public static final String USER_GRD_YEAR = "user!@#gradyear";
    public static final String USER_COLLEGE = "user!@#college";
    /**
     * Volley tag shared by all four requests this activity queues.
     */
    String tag_user_detail = "userDetail";
    private final String TAG = "userDetailActivity";

    /**
     * Backing lists for the spinner adapters; the position passed to onItemSelected indexes
     * hospitalNames directly.
     */
    ArrayList<String> hospitalNames = new ArrayList<>();
    ArrayList<String> hospitalUnit = new ArrayList<>();
    ArrayList<String> jobRoles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_form_activity);

        rootView = findViewById(R.id.rootView);
        hospitalSpinner = findViewById(R.id.hospital_spinner);
        hospitalUnitSpinner = findViewById(R.id.hospital_unit_spinner);
        jobRolesSpinner = findViewById(R.id.job_role_spinner);
        fullName = findViewById(R.id.fullname_tv);
        submit = findViewById(R.id.submit_btn);

        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        uidType = intent.getStringExtra("uid_type");

        // The spinner gets its adapter only when the response arrives. Setting it selects position
        // 0, which fires onItemSelected and loads units and roles for the first hospital without
        // any user action.
        getHospitalList();

        hospitalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hospitalName = hospitalNames.get(i);
                // The hospital name is appended to the unit and job role URLs, so whitespace is stripped
                hospitalName = hospitalName.replaceAll("\\s", "");
                // The two requests are independent; their responses can arrive in either order and
                // each one fills only its own spinner.
                getHospitalUnitList(hospitalName);
                getJobRoleList(hospitalName);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A spinner's selected item stays null until its adapter holds at least one entry,
                // for example when a hospital returns no units; this check guards the toString
                // calls below.
                if (hospitalSpinner.getSelectedItem() == null || hospitalUnitSpinner.getSelectedItem() == null || jobRolesSpinner.getSelectedItem() == null)
                    Snackbar.make(rootView,"Please select your hospital, unit and job role",Snackbar.LENGTH_SHORT).show();
                else if(!fullName.getText().toString().equals(""))
                updateUserData(uid, uidType, fullName.getText().toString(), hospitalSpinner.getSelectedItem().toString(), hospitalUnitSpinner.getSelectedItem().toString(), jobRolesSpinner.getSelectedItem().toString());
                else{
                    Snackbar.make(rootView,"Please enter your full name",Snackbar.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Fetches every hospital name with a GET and installs a fresh adapter on hospitalSpinner;
     * Volley runs both callbacks on the main thread, so they can touch views.
     */
    void getHospitalList() {
        final Snackbar snackbar = Snackbar.make(rootView, "Getting hospital Names...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        hospitalNames.clear();
        StringRequest strReq = new StringRequest(Request.Method.GET, Utils.hospitalList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                snackbar.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects an object holding a "hospital" array of strings. If the key is
                    // missing, JSONException is thrown, the spinner gets no adapter, and the form
                    // cannot be submitted.
                    JSONArray hospitalsArray = jsonObject.getJSONArray("hospital");
                    for (int k = 0; k < hospitalsArray.length(); k++)
                        hospitalNames.add(hospitalsArray.getString(k));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserDetailActivity.this, android.R.layout.simple_spinner_item, hospitalNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    hospitalSpinner.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                snackbar.dismiss();
                // Only this fetch shows a failure message; the unit and job-role fetches only log
                // theirs.
                Snackbar.make(rootView, "Unable to get hospital Names", Snackbar.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_user_detail);
    }

    /**
     * Requests the units of one hospital at Utils.hospitalUnit plus the stripped name, for example
     * ".../hospitalunit/StMary", and replaces the unit spinner's adapter.
     */
    void getHospitalUnitList(String hospitalName) {
        final Snackbar snackbar = Snackbar.make(rootView, "Getting unit name...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, Utils.hospitalUnit + hospitalName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                snackbar.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray hospitalUnitArray = jsonObject.getJSONArray("hospitalunit");
                    // The list is cleared only after the "hospitalunit" array has parsed, so a
                    // malformed response leaves the previous hospital's units in place.
                    hospitalUnit.clear();
                    for (int k = 0; k < hospitalUnitArray.length(); k++)
                        hospitalUnit.add(hospitalUnitArray.getString(k));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserDetailActivity.this, android.R.layout.simple_spinner_item, hospitalUnit);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Installing a new adapter resets the unit selection to its first entry.
                    hospitalUnitSpinner.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                snackbar.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_user_detail);
    }

    /**
     * Same flow as getHospitalUnitList, but for the "jobrole" array and the job-role spinner.
     */
    void getJobRoleList(String hospitalName) {

        final Snackbar snackbar = Snackbar.make(rootView, "Getting Job Role...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, Utils.jobRole + hospitalName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                snackbar.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jobRolesArray = jsonObject.getJSONArray("jobrole");
                    // As with the units, a parse failure leaves the previous roles shown.
                    jobRoles.clear();
                    for (int k = 0; k < jobRolesArray.length(); k++)
                        jobRoles.add(jobRolesArray.getString(k));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserDetailActivity.this, android.R.layout.simple_spinner_item, jobRoles);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    jobRolesSpinner.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                snackbar.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_user_detail);
    }

    /**
     * Posts the six values as a JSON body to Utils.checkUser; only a response whose result equals
     * 1 completes registration.
     */
    void updateUserData(String uid, String uidType, String name, String hospital, String hospitalUnit, String jobRole) {
        final Snackbar register = Snackbar.make(rootView, "Registering user...", Snackbar.LENGTH_INDEFINITE);
        register.show();

        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("uid_type", uidType);
        params.put("name", name);
        params.put("hospital", hospital);
        params.put("hospitalunit", hospitalUnit);
        params.put("jobrole", jobRole);

        // new JSONObject(params) turns the map into the body, for example
        // {"uid":"…","uid_type":"…","hospitalunit":"…",…}.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Utils.checkUser, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response carries the token and password, so it is not logged
                Log.d(TAG, "Registration response received");
                try {
                    // A missing "result" key throws here and leads to the generic error Snackbar.
                    int result = response.getInt("result");
                    Log.d("@@@@@", "" + result);
                    if (result == 1) {
                        // Each getString throws if its key is absent, so one missing field aborts
                        // the whole branch before anything is stored.
                        String token = response.getString("token");
                        String moodleuserid = response.getString("moodleuserid");
                        String username = response.getString("username");
                        String password = response.getString("password");
                        String firstname = response.getString("firstname");
                        String lastname = response.getString("lastname");
                        String profile = response.getString("profile");
                        String course = response.getString("course");
                        String college = response.getString("college");
                        String gradyear = response.getString("grad_year");

                        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putString(USER_TOKEN, token);
                        editor.putString(MOODLE_USERID, moodleuserid);
                        editor.putString(USER_NAME, username);
                        editor.putString(USER_PASSWORD, password);
                        // The stored full name is built from the response's first and last names,
                        // not from the text typed in fullName.
                        editor.putString(USER_FULL_NAME, firstname + " " + lastname);
                        editor.putString(USER_PROFILE, profile);
                        editor.putString(USER_COURSE, course);
                        editor.putString(USER_COLLEGE, college);
                        editor.putString(USER_GRD_YEAR, gradyear);

                        // commit writes synchronously, so the values are on disk before
                        // NavigationdrawerActivity is started.
                        editor.commit();

                        Intent registerIntent = new Intent(UserDetailActivity.this, NavigationdrawerActivity.class);
                        startActivity(registerIntent);
                        // finish removes this form from the back stack, so Back does not return to
                        // it.
                        finish();
                    } else {
                        Snackbar.make(rootView, "Error...", Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(rootView, "Error...", Snackbar.LENGTH_SHORT).show();
                }
                register.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Network failures only log and dismiss the Snackbar; the user sees no message.
                register.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_user_detail);
    }
}
