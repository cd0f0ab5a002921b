/*
 * Drives the profile form that follows a first phone sign-in. The hospital, unit and job-role
 * spinners fill from the backend, and picking a hospital reloads the other two. Submitting
 * registers the number, so phone sign-in then goes straight to the course list, and a blank name
 * or absent lists block submission. Each test gets a fresh number, passed as uid with uid_type
 * mob_no.
 */
package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import backend.BackendServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own number from nanoTime's
     * last seven digits.
     */
    private final String number = "+91600" + System.nanoTime() % 10000000;
    private UserDetailActivity activity;
    private Spinner hospitals, units, jobRoles;

    @Before
    public void openProfileForm() throws Exception {
        BackendServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("uid", number).putExtra("uid_type", "mob_no");
        activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        hospitals = activity.findViewById(R.id.hospital_spinner);
        units = activity.findViewById(R.id.hospital_unit_spinner);
        jobRoles = activity.findViewById(R.id.job_role_spinner);
        // The tests need the unit and job-role lists filled before they read or submit.
        Screens.waitFor(() -> jobRoles.getAdapter() != null && units.getAdapter() != null);
    }

    @Test
    public void choosingAHospitalLoadsItsUnitsAndJobRoles() throws Exception {
        assertEquals(Arrays.asList("City General Hospital", "St Mary Hospital"), Screens.items(hospitals));
        assertEquals(Arrays.asList("Cardiology", "Emergency"), Screens.items(units));
        assertEquals(Arrays.asList("Staff Nurse", "Ward Manager"), Screens.items(jobRoles));

        hospitals.setSelection(1);
        // The old and new job-role lists both have two entries, so the count alone would pass at
        // once; the first entry changing to the new hospital's role shows the reload happened.
        Screens.waitFor(() -> units.getAdapter().getCount() == 3 && jobRoles.getAdapter().getCount() == 2
                && "Midwife".equals(jobRoles.getAdapter().getItem(0)));
        assertEquals(Arrays.asList("Maternity", "Paediatrics", "Oncology"), Screens.items(units));
    }

    @Test
    public void submitRegistersTheNumberWhichThenSignsInStraightAway() throws Exception {
        Screens.type(activity, R.id.fullname_tv, "Lakshmi Pillai");
        Screens.click(activity, R.id.submit_btn);

        Screens.opened(activity, NavigationdrawerActivity.class);
        assertEquals("Lakshmi Pillai", Screens.userPref().getString(UserDetailActivity.USER_FULL_NAME, null));
        // The phone number becomes the stored user name.
        assertEquals(number, Screens.userPref().getString(UserDetailActivity.USER_NAME, null));

        MobileNoLoginActivity mobile = Robolectric.setupActivity(MobileNoLoginActivity.class);
        // Signing in by phone with the same number must now reach the course list rather than the
        // profile form, which shows the backend kept the registration.
        MobileNoLoginActivityTest.signInWith(mobile, number);
        Screens.opened(mobile, NavigationdrawerActivity.class);
    }

    @Test
    public void anEmptyNameAsksForIt() throws Exception {
        Screens.click(activity, R.id.submit_btn);

        Screens.waitForSnackbar(activity, "Please enter your full name");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutTheHospitalListsSubmitAsksForThemAndSendsNothing() throws Exception {
        Screens.withBackendDown(() -> {
            // Rebuilt with the backend unreachable, so the spinners stay empty.
            activity = Robolectric.buildActivity(UserDetailActivity.class, activity.getIntent()).setup().get();
            Screens.waitForSnackbar(activity, "Unable to get hospital Names");
        });
        Screens.type(activity, R.id.fullname_tv, "Lakshmi Pillai");
        Screens.click(activity, R.id.submit_btn);

        Screens.waitForSnackbar(activity, "Please select your hospital, unit and job role");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
