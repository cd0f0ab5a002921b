/*
 * Drives sign-in by phone number, where the app hands off to the Account Kit screen and acts on
 * its result. A registered number stores the profile and opens the course list, a new number opens
 * the profile form, and cancelling shows a toast. UserDetailActivityTest also uses signInWith, to
 * sign in with a number it has just registered.
 */
package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import backend.BackendServer;

import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobileNoLoginActivityTest {
    private MobileNoLoginActivity activity;

    @Before
    public void openMobileSignIn() throws Exception {
        BackendServer.start();
        activity = Robolectric.setupActivity(MobileNoLoginActivity.class);
    }

    /** Presses the app's button, then types the number in Account Kit and confirms, or goes back. */
    static void signInWith(MobileNoLoginActivity activity, String number) throws Exception {
        Screens.click(activity, R.id.signin_with_mob);
        Intent accountKit = Screens.opened(activity, AccountKitActivity.class);
        // The Account Kit screen is built from the intent the app started, because Robolectric
        // does not run a started activity by itself.
        Activity kit = Robolectric.buildActivity(AccountKitActivity.class, accountKit).setup().get();
        if (number == null) {
            kit.onBackPressed();
        } else {
            Screens.type(kit, android.R.id.edit, number);
            Screens.click(kit, android.R.id.button1);
        }
        // Hands the kit's result code and data back to the app, as the system would on return.
        shadowOf(activity).receiveResult(accountKit, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
    }

    @Test
    public void aKnownNumberStoresTheProfileAndOpensTheCourses() throws Exception {
        signInWith(activity, "+919800000001");

        Screens.opened(activity, NavigationdrawerActivity.class);
        SharedPreferences prefs = Screens.userPref();
        assertFalse(prefs.getString(MobileNoLoginActivity.USER_TOKEN, "").isEmpty());
        assertEquals("ravi", prefs.getString(MobileNoLoginActivity.USER_NAME, null));
        assertEquals("3", prefs.getString(MobileNoLoginActivity.MOODLE_USERID, null));
        assertEquals("Ravi Menon", prefs.getString(MobileNoLoginActivity.USER_FULL_NAME, null));
        assertEquals("2020", prefs.getString(MobileNoLoginActivity.USER_GRD_YEAR, null));
    }

    @Test
    public void anUnknownNumberOpensTheProfileForm() throws Exception {
        // nanoTime modulo ten million adds up to seven digits, so each run most likely uses a
        // number the backend has not seen.
        signInWith(activity, "+91700" + System.nanoTime() % 10000000);

        Intent form = Screens.opened(activity, UserDetailActivity.class);
        assertEquals("mob_no", form.getStringExtra("uid_type"));
        // indexOf 0 checks only that the passed number begins with the typed prefix, leaving the
        // random suffix free.
        assertEquals(0, form.getStringExtra("uid").indexOf("+91700"));
    }

    @Test
    public void cancellingShowsLoginCancelled() throws Exception {
        signInWith(activity, null);

        // Backing out gives a cancelled result, which the app reports as a toast while starting
        // nothing.
        assertEquals("Login Cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
