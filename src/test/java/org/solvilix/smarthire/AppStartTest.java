/*
 * Launches the app from its entry point and checks that it opens on the sign-up screen, whose
 * organisation spinner then lists the backend's three organisations in order.
 */
package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import java.util.Arrays;

import launcher.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSignUpWithTheOrganisationsOfTheBackend() throws Exception {
        Activity activity = StartApp.launch();
        assertEquals(SignupActivity.class, activity.getClass());

        Spinner organisations = activity.findViewById(R.id.spinner);
        // The adapter appears only once the organisation list has arrived, so the looper runs
        // until then.
        Screens.waitFor(() -> organisations.getAdapter() != null);
        assertEquals(Arrays.asList("Solvilix Health", "City Nursing College", "Northside Clinic"),
                Screens.items(organisations));
    }
}
