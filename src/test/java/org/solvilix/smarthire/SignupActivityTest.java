/*
 * Drives the sign-up form. A complete form registers the email at the backend and opens sign-in,
 * each absent field shows its own message and sends nothing, the email field reports format and
 * availability errors as it is typed, and sign-up refuses when the organisation list never
 * arrived. Registration is checked by querying the backend's email check directly, and emails
 * include nanoTime so each run uses addresses not registered before.
 */
package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.widget.Spinner;

import backend.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    private SignupActivity activity;

    @Before
    public void openSignUp() throws Exception {
        BackendServer.start();
        activity = Robolectric.setupActivity(SignupActivity.class);
        Spinner organisations = activity.findViewById(R.id.spinner);
        // The organisation spinner fills asynchronously, and the tests rely on it being filled
        // before they select or submit.
        Screens.waitFor(() -> organisations.getAdapter() != null);
    }

    private void fill(String firstName, String lastName, String email, String mobile, String city) {
        Screens.type(activity, R.id.first_name, firstName);
        Screens.type(activity, R.id.last_name, lastName);
        Screens.type(activity, R.id.email_id, email);
        Screens.type(activity, R.id.mobile_no, mobile);
        Screens.type(activity, R.id.city, city);
    }

    private static String emailStatus(String email) throws Exception {
        // Returns the raw JSON body, which the tests compare to {"email":"1"} for a registered
        // address and {"email":"0"} for an unknown one.
        try (InputStream in = new URL(Utils.emailIdCheck + email).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void signUpStoresThePersonAndOpensSignIn() throws Exception {
        String email = "meera" + System.nanoTime() + "@example.org";
        fill("Meera", "Nair", email, "9811122233", "Kochi");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        Screens.click(activity, R.id.signup_button);

        Screens.opened(activity, LoginActivity.class);
        assertEquals("{\"email\":\"1\"}", emailStatus(email));
    }

    @Test
    public void eachMissingFieldShowsItsMessageAndSendsNothing() throws Exception {
        // Columns are first name, last name, mobile, city and expected message; an empty mobile
        // column also leaves the email empty, so the first case lacks both contacts.
        String[][] cases = {
                {"Meera", "Nair", "", "Kochi", "Please enter mobile or email id number"},
                {"", "Nair", "9811122233", "Kochi", "Please enter first name"},
                {"Meera", "", "9811122233", "Kochi", "Please enter last name"},
                {"Meera", "Nair", "9811122233", "", "Please enter your city"},
        };
        for (String[] form : cases) {
            String email = "unsent" + System.nanoTime() + "@example.org";
            // In the other cases a fresh email is typed as well, so an email status of 0
            // afterwards proves no request registered it.
            fill(form[0], form[1], form[2].isEmpty() ? "" : email, form[2], form[3]);
            Screens.click(activity, R.id.signup_button);
            Screens.waitForSnackbar(activity, form[4]);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("{\"email\":\"0\"}", emailStatus(email));
        }
    }

    @Test
    public void aFreeEmailWithoutMobileNumberIsEnough() throws Exception {
        String email = "joseph" + System.nanoTime() + "@example.org";
        fill("Joseph", "Thomas", email, "", "Pune");
        TextInputLayout emailLayout = activity.findViewById(R.id.emailid_layout);
        // Submitting waits until the activity's validEmaiId flag is true, so the form is sent with
        // the email already accepted.
        Screens.waitFor(() -> activity.validEmaiId);
        Screens.click(activity, R.id.signup_button);

        Screens.opened(activity, LoginActivity.class);
        assertNull(emailLayout.getError());
    }

    @Test
    public void typingABadlyFormedOrTakenEmailShowsItOnTheFieldAndAFreeOneClearsIt() throws Exception {
        TextInputLayout emailLayout = activity.findViewById(R.id.emailid_layout);
        Screens.type(activity, R.id.email_id, "asha");
        // The format error is asserted without waiting, so it must be set synchronously as the
        // text changes.
        assertEquals("Please enter valid email", String.valueOf(emailLayout.getError()));

        Screens.type(activity, R.id.email_id, "asha@example.org");
        // A well-formed address that is already registered gets its error only after the backend
        // answers.
        Screens.waitFor(() -> "Email id already exist".equals(String.valueOf(emailLayout.getError())));

        Screens.type(activity, R.id.email_id, "free" + System.nanoTime() + "@example.org");
        Screens.waitFor(() -> emailLayout.getError() == null);
    }

    @Test
    public void withoutTheOrganisationsSignUpAsksForOneAndSendsNothing() throws Exception {
        Screens.withBackendDown(() -> {
            // The screen is rebuilt with the backend unreachable, so its organisation spinner
            // stays empty even after the backend is back.
            activity = Robolectric.setupActivity(SignupActivity.class);
            Screens.waitForSnackbar(activity, "Unable to get org list");
        });
        fill("Meera", "Nair", "", "9811122233", "Kochi");
        Screens.click(activity, R.id.signup_button);

        Screens.waitForSnackbar(activity, "Please select your organisation");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInLinkOpensSignIn() throws Exception {
        Screens.click(activity, R.id.sign_in);
        Screens.opened(activity, LoginActivity.class);
    }
}
