/*
 * Runs the main looper until a screen condition holds, searches the view tree for snackbar text,
 * takes started intents off Robolectric's queue, types and clicks by view id, and signs in at the
 * backend directly. Most waits go through waitFor, whose 15-second limit turns a screen that never
 * gets there into a failure instead of a hang.
 */
package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens under Robolectric, as a person does, against the backend stand-in. */
final class Screens {
    private Screens() {
    }

    /** Runs the main looper, and so the answers from the backend, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper by 10 ms of simulated time, checks the condition,
        // then sleeps 10 ms of real time so network threads can deliver answers; the condition is
        // first checked after one idle step.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("the screen did not get there in time");
    }

    /** Runs the steps with the backend out of reach, so that each request fails, then reaches it again. */
    static void withBackendDown(Steps steps) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 1 holds only for the steps; finally puts the earlier value back even when the steps
        // fail.
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    interface Steps {
        void run() throws Exception;
    }

    static void waitForSnackbar(Activity activity, String text) throws InterruptedException {
        waitFor(() -> shows(activity.getWindow().getDecorView(), text));
    }

    private static boolean shows(View view, String text) {
        // Only the snackbar's own text view is compared, and only for an exact match, so other
        // text on screen never matches.
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return text.equals(((TextView) view).getText().toString());
        }
        // Searches the children depth first; a plain view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The screen that the activity opened, checked to be of the given class. */
    static Intent opened(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so successive calls see successive starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setText runs the field's text watchers, as typing would.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // Fails with a clear assertion rather than a NullPointerException when the view is absent.
        assertNotNull(activity.findViewById(id));
        activity.findViewById(id).performClick();
    }

    static List<Object> items(AdapterView<?> list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    static SharedPreferences userPref() {
        // The private preferences file that the sign-in data is checked in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    /** Signs in at the backend as LoginActivity does and stores what LoginActivity stores. */
    static String signIn(String username, String password) throws Exception {
        // Only the password is URL-encoded, so a '#' in it becomes %23 instead of cutting the
        // query short.
        try (InputStream in = new URL(Utils.loginUrl + "username=" + username + "&password="
                + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&service=bodhiapp&imei=test").openStream()) {
            String token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
            // commit writes synchronously, so a screen opened right after finds the stored values.
            userPref().edit().putString(LoginActivity.USER_TOKEN, token).putString(LoginActivity.USER_NAME, username)
                    .putString(LoginActivity.USER_PASSWORD, password).commit();
            return token;
        }
    }
}
