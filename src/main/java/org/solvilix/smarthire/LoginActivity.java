/*
 * Signs a user in with a username and password. After checking that both fields are non-blank and
 * the network is up, it sends a GET carrying the encoded credentials, a service name and the
 * device's Android ID. A response with "token" stores the token, username and password in the
 * "UserPref" preferences and opens NavigationdrawerActivity; a response with "error" shows that
 * message. The sign-up link opens SignupActivity instead, and both exits finish this activity.
 */
package org.solvilix.smarthire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    String tag_login_req = "login_req";
    EditText userName;
    EditText password;
    FloatingActionButton loginButton;
    TextView signUp;
    ScrollView rootView;
    String TAG = "LoginActivity";
    /**
     * The preference file name and key strings match those declared in MobileNoLoginActivity, so
     * both sign-in paths write the same stored entries.
     */
    public static final String MY_PREFS_NAME = "UserPref";
    public static final String USER_TOKEN = "user!@#token";
    public static final String USER_NAME = "user!@#name";
    public static final String USER_PASSWORD = "user!@#password";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        userName = findViewById(R.id.login_id_edit_text);
        password = findViewById(R.id.login_password_edit_text);
        loginButton = findViewById(R.id.login_button);
        signUp = findViewById(R.id.sign_up);
        rootView = findViewById(R.id.rootView);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,SignupActivity.class));
                // Finishing here means pressing back in the sign-up screen does not return to this
                // login screen.
                finish();
            }
        });

        loginButton.setOnClickListener(v -> {

            // Hides the soft keyboard once login is tapped so the snackbars below are not covered.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            String user = userName.getText().toString();

            String pass = password.getText().toString();
            // The device's Android ID is sent as the "imei" query parameter.
            String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            // Trimming is used only for this emptiness check: "  " is rejected, while " bob " is
            // sent with its spaces.
            if ((user.trim().isEmpty())||(pass.trim().isEmpty())) {
                Snackbar.make(rootView,"Please enter all the fields",Snackbar.LENGTH_SHORT).show();
            }else {

                if (Utils.isNetworkAvailable(LoginActivity.this)) {
                    loginApiCall(user,pass,androidId);
                }else {
                    Snackbar.make(rootView,"No internet connection..",Snackbar.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Sends the login request; the callbacks capture userName and password so that the same values
     * can be stored on success.
     */
    void loginApiCall(final String userName,final String password,String deviceID)
    {

        final Snackbar snackbar = Snackbar.make(rootView, "Verifying user...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        // Request a string response from the provided URL; credentials are URL-encoded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Utils.loginUrl+"username="+Uri.encode(userName)+
                "&password="+Uri.encode(password)+"&service=bodhiapp&imei="+deviceID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        snackbar.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // "token" is checked before "error"; if neither key is present, the
                            // progress snackbar is dismissed and nothing else is shown.
                            if (jsonObject.has("token"))
                            {
                                String token = jsonObject.getString("token");

                                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                                editor.putString(USER_TOKEN, token);
                                editor.putString(USER_NAME, userName);
                                editor.putString(USER_PASSWORD, password);
                                // commit() writes synchronously, so the values are saved before
                                // the next activity starts.
                                editor.commit();

                                startActivity(new Intent(LoginActivity.this,NavigationdrawerActivity.class));
                                // Removes the login screen from the back stack after a successful
                                // sign-in.
                                finish();

                            }else if (jsonObject.has("error")){
                                String error = jsonObject.getString("error");
                                Snackbar.make(rootView,error,Snackbar.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(rootView,"Unable to login User",Snackbar.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            // Runs on network or HTTP failure, so no login data is read and nothing is stored.
            @Override
            public void onErrorResponse(VolleyError e) {
                VolleyLog.d(TAG, "Error: " + e.getMessage());
                snackbar.dismiss();
                Snackbar.make(rootView,"Unable to login User",Snackbar.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest,tag_login_req);

    }
}
