package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Spinner;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSignUpWithTheOrganisationsOfTheBackend() throws Exception {
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
        assertEquals(SignupActivity.class.getName(), info.name);

        Activity activity = Robolectric.buildActivity(SignupActivity.class, launch.setClassName(context, info.name))
                .setup().get();
        Spinner organisations = activity.findViewById(R.id.spinner);
        Screens.waitFor(() -> organisations.getAdapter() != null);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < organisations.getAdapter().getCount(); i++) {
            items.add(organisations.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Solvilix Health", "City Nursing College", "Northside Clinic"), items);
    }
}
