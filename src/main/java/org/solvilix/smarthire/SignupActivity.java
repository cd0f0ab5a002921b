/*
 * Registers a new user. onCreate starts crash reporting and analytics, fetches organisation names
 * into the spinner, and attaches a text watcher that checks the email on every edit. Each
 * well-formed email sets off a server lookup whose reply sets validEmaiId, which the sign-up
 * button checks along with the name, mobile, organisation and city fields. If they pass, a JSON
 * body is posted to Utils.signUp. A reply with "success" opens LoginActivity and finishes this
 * screen; the sign-in link does the same without registering.
 */
package org.solvilix.smarthire;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    ScrollView rootView;
    EditText firstName, lastName, emailId, mobileNo, city;
    TextInputLayout emailLayout;
    FloatingActionButton signUpButton;
    TextView signIn;
    Spinner organizationListSpinner;

    String tag_signup_req = "signup_req";
    String TAG = SignupActivity.class.getSimpleName();
    List<String> organizationList = new ArrayList<>();
    /**
     * Starts false and changes only in emailIdCheck's response: false when the server reports the
     * address as taken, true otherwise. The lookup is asynchronous, so the value can trail the
     * text being typed.
     */
    Boolean validEmaiId = false;

    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Crashlytics is set up through Fabric before any other work in this screen.
        Fabric.with(this, new Crashlytics());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // 20000 ms, so analytics counts a session only after 20 seconds.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);

        rootView = findViewById(R.id.rootView);
        firstName = findViewById(R.id.first_name);
        lastName = findViewById(R.id.last_name);
        emailId = findViewById(R.id.email_id);

        emailLayout = findViewById(R.id.emailid_layout);
        mobileNo = findViewById(R.id.mobile_no);
        city = findViewById(R.id.city);
        organizationListSpinner = findViewById(R.id.spinner);
        signUpButton = findViewById(R.id.signup_button);
        signIn = findViewById(R.id.sign_in);


        // Started here so the spinner can fill while the user types.
        orgList();

        emailId.addTextChangedListener(new MyTextWatcher(emailId));

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(it);
                SignupActivity.this.finish();
            }
        });


        signUpButton.setOnClickListener(view -> {
            // Hides the soft keyboard before any message is shown.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Log.d("spinner@@@", String.valueOf(organizationListSpinner.getSelectedItem()));

            // Checks run in a fixed order (first name, last name, contact, organisation, city),
            // and only the first failing one shows its message.
            if (!firstName.getText().toString().isEmpty()) {
                if (!lastName.getText().toString().isEmpty()) {
                    if (mobileNo.getText().toString().isEmpty() && !(validateEmail() && validEmaiId)) {
                        Snackbar.make(rootView, "Please enter mobile or email id number", Snackbar.LENGTH_SHORT).show();
                    } else if (organizationListSpinner.getSelectedItem() == null) {
                        Snackbar.make(rootView, "Please select your organisation", Snackbar.LENGTH_SHORT).show();
                    } else if (!city.getText().toString().isEmpty()) {
                        Log.d("data@@", emailId.getText().toString() + mobileNo.getText().toString());
                        // Email and mobile are both sent as typed, even when one of them is empty.
                        signUpApiCall(firstName.getText().toString(), lastName.getText().toString(), emailId.getText().toString(),
                                mobileNo.getText().toString(),city.getText().toString(),organizationListSpinner.getSelectedItem().toString());
                    } else {
                        Snackbar.make(rootView, "Please enter your city", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(rootView, "Please enter last name", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(rootView, "Please enter first name", Snackbar.LENGTH_SHORT).show();
            }
            Log.d("values@@@", firstName.getText().toString() + lastName.getText().toString() + emailId.getText().toString() +
                    mobileNo.getText().toString() + city.getText().toString()+organizationListSpinner.getSelectedItem());
        });


    }

    // Email Validation
    private boolean validateEmail() {
        // Trimmed, so surrounding spaces neither fail the pattern nor reach the lookup.
        String email = emailId.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError("Please enter valid email");
            requestFocus(emailId);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
            // Returns true as soon as the format matches; the server's answer arrives later and
            // only changes validEmaiId.
            emailIdCheck(email);


        }

        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * Expects a JSON object with an "org" array of strings and appends each one to
     * organizationList without clearing it first. A parse failure only prints the stack trace, so
     * the spinner stays empty and the form stops at the organisation check.
     */
    void orgList() {

        StringRequest orgList_req = new StringRequest(Request.Method.GET,
                Utils.orgList, response -> {
            Log.d(TAG, response.toString());
            try {

                JSONObject mainObject = new JSONObject(response);
                JSONArray jsonArray = mainObject.getJSONArray("org");
                for (int i = 0; i < jsonArray.length(); i++) {
                    organizationList.add(jsonArray.getString(i));
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, organizationList);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                organizationListSpinner.setAdapter(dataAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Snackbar.make(rootView, "Unable to get org list", Snackbar.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(orgList_req, tag_signup_req);
    }

    /**
     * Requests Utils.emailIdCheck followed by the percent-encoded address. An "email" value of "1"
     * marks the address as taken; any other value accepts it. A network error or a parse failure
     * leaves validEmaiId unchanged.
     */
    void emailIdCheck(String emailAdd) {

        StringRequest emailCheck_req = new StringRequest(Request.Method.GET,
                Utils.emailIdCheck + Uri.encode(emailAdd), response -> {
            Log.d(TAG, response.toString());
            try {

                JSONObject mainObject = new JSONObject(response);
                String emailStatus = mainObject.getString("email");
                Log.d("@@@@", emailStatus);
                if (emailStatus.equalsIgnoreCase("1")) {
                    emailLayout.setError("Email id already exist");
                    Toast.makeText(this, "Already exist", Toast.LENGTH_SHORT).show();
                    validEmaiId = false;
                } else {
                    emailLayout.setErrorEnabled(false);
                    validEmaiId = true;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Snackbar.make(rootView, "Unable to check User", Snackbar.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(emailCheck_req, tag_signup_req);
    }

    /**
     * Sends the six values as a JSON object body, using the keys exactly as written in the map.
     */
    void signUpApiCall(String fName, String lName, String email, String phone, String city,String orgName) {

        final Snackbar snackbar = Snackbar.make(rootView, "Registering user...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        Map<String, String> params = new HashMap<>();
        params.put("firstname", fName);
        params.put("lastname", lName);
        params.put("email", email);
        params.put("phone", phone);
        params.put("city", city);
        params.put("orgnisation", orgName);

        JsonObjectRequest signUp_req = new JsonObjectRequest(Request.Method.POST, Utils.signUp, new JSONObject(params),
                response -> {
                    Log.d(TAG, response.toString());
                    try {
                        // getJSONObject throws when "success" is present but is not an object; the
                        // catch then skips navigation, and the Snackbar is still dismissed below.
                        if (response.has("success")) {
                            JSONObject mainObject = response.getJSONObject("success");

                            Intent it = new Intent(SignupActivity.this, LoginActivity.class);
                            startActivity(it);
                            SignupActivity.this.finish();
                        } else {
                            Snackbar.make(rootView, "Error...", Snackbar.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after either branch and after a parse failure, so the indefinite bar
                    // always closes once a reply arrives.
                    snackbar.dismiss();
                }, error -> {
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            // On a request error, the bar is dismissed and no message is shown.
            snackbar.dismiss();
        });

        AppController.getInstance().addToRequestQueue(signUp_req, tag_signup_req);
    }


    /**
     * Holds the watched view so afterTextChanged can switch on its id; only the email field's id
     * does any work.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Runs after each edit, so every change to the email field revalidates it and, when the
         * format matches, sends a new lookup.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.email_id:
                    validateEmail();
                    break;

            }
        }
    }
}
