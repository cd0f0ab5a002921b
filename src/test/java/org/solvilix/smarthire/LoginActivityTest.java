/*
 * Drives the username and password sign-in screen against the backend. A right password must store
 * the token and credentials in UserPref and open the course list; a wrong or blank one must show a
 * snackbar and start nothing.
 */
package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void openSignIn() throws Exception {
        BackendServer.start();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    private void signIn(String username, String password) {
        Screens.type(activity, R.id.login_id_edit_text, username);
        Screens.type(activity, R.id.login_password_edit_text, password);
        Screens.click(activity, R.id.login_button);
    }

    @Test
    public void rightPasswordStoresTheTokenAndOpensTheCourses() throws Exception {
        signIn("asha", "asha#2024");

        Screens.opened(activity, NavigationdrawerActivity.class);
        SharedPreferences prefs = Screens.userPref();
        // Only the token's presence is checked, because its value comes from the backend.
        assertFalse(prefs.getString(LoginActivity.USER_TOKEN, "").isEmpty());
        assertEquals("asha", prefs.getString(LoginActivity.USER_NAME, null));
        assertEquals("asha#2024", prefs.getString(LoginActivity.USER_PASSWORD, null));
    }

    @Test
    public void wrongPasswordShowsTheBackendsErrorAndAnEmptyFieldSendsNothing() throws Exception {
        signIn("asha", "wrong");
        Screens.waitForSnackbar(activity, "Invalid login, please try again");
        // getNextStartedActivity takes the intent off the queue, so null here means nothing was
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A single space counts as an empty field, and the last check confirms that neither failed
        // attempt stored a token.
        signIn("asha", " ");
        Screens.waitForSnackbar(activity, "Please enter all the fields");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Screens.userPref().getString(LoginActivity.USER_TOKEN, null));
    }

    @Test
    public void signUpLinkOpensSignUp() throws Exception {
        Screens.click(activity, R.id.sign_up);
        Screens.opened(activity, SignupActivity.class);
    }
}
