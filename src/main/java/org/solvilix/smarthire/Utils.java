/*
 * Holds the backend endpoint URLs the screens request, a shared quiz-refresh flag, and a
 * connectivity check.
 */
package org.solvilix.smarthire;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

public static String allCourses = "http://learning.example/webservice/rest/server.php?";
public static String loginUrl = "http://learning.example/login/token.php?";
public static String CourseDetails = "";
public static String signUp = "http://learning.example/lp_sh3/v1/index.php/lpcreateuser";
public static String emailIdCheck = "http://learning.example/lp_sh3/v1/index.php/lpgetemail/";
public static String orgList = "http://learning.example/lp_sh3/v1/index.php/lporg";

public static String hospitalList = "http://learning.example/uob_nursing/v1/index.php/hospital";
/**
 * hospitalUnit and jobRole end with "/" because callers append a hospital name as the last path
 * segment.
 */
public static String hospitalUnit = "http://learning.example/uob_nursing/v1/index.php/hospitalunit/";
public static String jobRole = "http://learning.example/uob_nursing/v1/index.php/jobrole/";
public static String checkUser = "http://learning.example/uob_nursing/v1/index.php/lpaccountkit";
public static boolean refreshQuizlist=false;

/**
 * Returns true only when an active network exists and reports itself connected; with no active
 * network getActiveNetworkInfo returns null and the result is false.
 */
public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager
            = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
}

}
