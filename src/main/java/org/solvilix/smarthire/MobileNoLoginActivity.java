/*
 * Signs a user in by phone number through Account Kit. The button launches AccountKitActivity for
 * a phone login under request code 101. onActivityResult reads the result, asks Account Kit for
 * the current account and passes its phone number to checkUser. checkUser POSTs that number with
 * the type "mob_no" to Utils.checkUser. A reply with profile 0 and no token leads to
 * UserDetailActivity; any other reply carrying "profile" is stored in the shared "UserPref"
 * preferences and opens NavigationdrawerActivity.
 */
package org.solvilix.smarthire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.accountkit.ui.SkinManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileNoLoginActivity extends AppCompatActivity {
    Button loginViaNumber;
    /**
     * Receives every activity result forwarded from onActivityResult.
     */
    CallbackManager callbackManager;

    RelativeLayout rootView;
    /**
     * Same file name and key strings as in LoginActivity, so either sign-in path fills the same
     * preference entries.
     */
    public static final String MY_PREFS_NAME = "UserPref";
    public static final String USER_TOKEN = "user!@#token";
    public static final String USER_NAME = "user!@#name";
    public static final String MOODLE_USERID = "moodle!@id";
    public static final String USER_PASSWORD = "user!@#password";
    public static final String USER_FULL_NAME = "user!@#fullname";
    public static final String USER_PROFILE = "user!@#profile";
    public static final String USER_COURSE = "user!@#course";
    public static final String USER_COLLEGE = "user!@#college";
    public static final String USER_GRD_YEAR = "user!@#gradyear";
    public static final String USER_HOSPITAL = "user!@#hospital";
    public static final String USER_HOSPITAL_UNIT = "user!@#unit";
    public static final String USER_JOBROLE = "user!@#jobrole";
    private final String TAG = "Signin/SignUp";
    String tag_signinsignup_req ="signinsignup_req";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_number_login);

        loginViaNumber = findViewById(R.id.signin_with_mob);
        rootView = findViewById(R.id.rootView);
        callbackManager = CallbackManager.Factory.create();

        loginViaNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before the phone login starts, not again when checkUser
                // sends its request.
                if (Utils.isNetworkAvailable(MobileNoLoginActivity.this)) {
                    onSMSLoginFlow(v);
                }else {
                    Snackbar.make(rootView,"Internet not available....",Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    public void onSMSLoginFlow(View view) {
        final Intent intent = new Intent(this, AccountKitActivity.class);

        // Styles the Account Kit screens with the app's accent color.
        SkinManager manager = new SkinManager(SkinManager.Skin.CONTEMPORARY,
                ContextCompat.getColor(this,R.color.colorAccent));

        // Asks for a phone-number login that returns an access token rather than an authorization
        // code.
        AccountKitConfiguration.AccountKitConfigurationBuilder
                configurationBuilder = new AccountKitConfiguration.
                AccountKitConfigurationBuilder(LoginType.PHONE,
                AccountKitActivity.ResponseType.TOKEN);

        configurationBuilder.setUIManager(manager);

        intent.putExtra(AccountKitActivity
                        .ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());

        // Request code 101 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(intent, 101);
    }

    /**
     * Sends the identifier as a JSON body such as {"uid":"<phone>","uid_type":"mob_no"} and routes
     * the user based on the reply.
     */
    void checkUser(String profileId, String authType, String graphApiUrl)
    {
        Log.d("data@@@",profileId+" "+authType);
        final Snackbar snackbar = Snackbar.make(rootView, "Registering user...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        // Request a JSON response from the provided URL.
        final Map<String, String> params = new HashMap<String,String>();
        params.put("uid", profileId);
        params.put("uid_type", authType);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, graphApiUrl
                , new JSONObject(params)
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                try {
                    // A reply without "profile" takes the error path; the "error" value is read
                    // only for logging.
                    if (response.has("profile"))
                    {
                        int profile = response.getInt("profile");

                        // Example: {"profile":0} opens the details screen with the uid and
                        // uid_type, while {"profile":1,"token":…} or {"profile":0,"token":…} takes
                        // the stored-login branch.
                        if (profile==0 && !response.has("token"))
                        {
                            Intent intent = new Intent(MobileNoLoginActivity.this, UserDetailActivity.class);
                            intent.putExtra("uid",profileId);
                            intent.putExtra("uid_type",authType);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            // All nine fields are read before the editor is created, so any
                            // missing key throws into the catch and nothing is stored.
                            String token = response.getString("token");
                            String username = response.getString("username");
                            String moodleuserid = response.getString("moodleuserid");
                            String password = response.getString("password");
                            String firstname = response.getString("firstname");
                            String lastName = response.getString("lastname");
                            String course = response.getString("course");
                            String college = response.getString("college");
                            String grad_year = response.getString("grad_year");

                            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putString(USER_TOKEN, token);
                            editor.putString(MOODLE_USERID,moodleuserid);
                            editor.putString(USER_NAME,username);
                            editor.putString(USER_PASSWORD,password);
                            // First and last names are joined with one space, and the int profile
                            // is stored as text, e.g. 1 becomes "1".
                            editor.putString(USER_FULL_NAME, firstname+" "+lastName);
                            // USER_PROFILE holds the "profile" value from the reply, which decides
                            // between this branch and the details screen above.
                            editor.putString(USER_PROFILE, profile+"");
                            editor.putString(USER_COURSE, course);
                            editor.putString(USER_COLLEGE, college);
                            editor.putString(USER_GRD_YEAR, grad_year);

                            // commit() writes synchronously, so the next activity can read the
                            // saved values.
                            editor.commit();

                            Intent intent = new Intent(MobileNoLoginActivity.this, NavigationdrawerActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        Snackbar.make(rootView,"Error...", Snackbar.LENGTH_SHORT).show();

                        Log.d("error###",response.getString("error"));
                        Log.d("$$$$$$$","usernotcreated");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(rootView,"Error...", Snackbar.LENGTH_SHORT).show();
                }

                // The progress snackbar is dismissed after every parse outcome, including the
                // catch.
                snackbar.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A failed request only removes the progress snackbar; no message is shown.
                snackbar.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest,tag_signinsignup_req);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so that the callback manager sees results for every request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only the Account Kit login started in onSMSLoginFlow is handled here.
        if (requestCode == 101) {
            // Reads the login result that Account Kit stores in the returned intent under this
            // extra key.
            final AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");

            // When the result carries an error, nothing happens and no message is shown.
            if (loginResult.getError() == null) {
                if (loginResult.wasCancelled()) {
                    Toast.makeText(MobileNoLoginActivity.this,"Login Cancelled",Toast.LENGTH_LONG).show();
                }else {

                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            PhoneNumber phoneNumber = account.getPhoneNumber();
                            // Without a phone number on the account, no request is sent; onError
                            // likewise does nothing.
                            if (phoneNumber!=null)
                            {
                                String phoneText = phoneNumber.toString();
                                Log.d("phoneno@@@","insidephonno");
                                Log.d("phoneno@@@",phoneText);
                                // The phone number's string form is used as the uid, tagged
                                // "mob_no", and sent to the Utils.checkUser endpoint.
                                checkUser(phoneText,"mob_no",Utils.checkUser);
                            }
                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {
                        }
                    });


                }
            }
        }
    }
}
