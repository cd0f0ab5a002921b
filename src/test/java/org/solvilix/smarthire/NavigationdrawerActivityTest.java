/*
 * Opens the course grid with a stored sign-in and checks the enrolled courses and their images,
 * and the error shown when the course request fails. It also checks that tapping a card opens that
 * course's detail screen with its id, name, image and token, and checks the drawer's update, about
 * and logout entries. The setup waits for both grid cards, so each test starts with them laid out.
 */
package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationdrawerActivityTest {
    private String token;
    private NavigationdrawerActivity activity;
    private RecyclerView grid;

    @Before
    public void signInAndOpenTheCourses() throws Exception {
        BackendServer.start();
        // Signs in first, so the screen opens on an account with stored credentials; the returned
        // token is what the course intent must carry.
        token = Screens.signIn("asha", "asha#2024");
        activity = Robolectric.setupActivity(NavigationdrawerActivity.class);
        grid = activity.findViewById(R.id.recycler_view);
        Screens.waitFor(() -> grid.getChildCount() == 2);
    }

    private String title(int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theGridShowsTheEnrolledCoursesWithTheirImages() throws Exception {
        assertEquals("Infection Control", title(0));
        assertEquals("Wound Care", title(1));
        ImageView image = grid.getChildAt(1).findViewById(R.id.thumbnail);
        // Images arrive after the titles, so the test waits for the drawable.
        Screens.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void aFailedCourseRequestSaysSo() throws Exception {
        Screens.withBackendDown(() -> Screens.waitForSnackbar(
                Robolectric.setupActivity(NavigationdrawerActivity.class), "Unable to get topics"));
    }

    @Test
    public void tappingACourseOpensItsQuizzes() throws Exception {
        View card = grid.getChildAt(1);
        // Sends real touch events rather than performClick: a press and a release at the card's
        // centre, 50 ms apart, which a gesture detector reads as one tap.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent course = Screens.opened(activity, CourseDetailActivity.class);
        // The second card leads to course id 3 with its own name and image, and carries the token
        // from setup.
        assertEquals(3, course.getIntExtra("CourseId", 0));
        assertEquals("Wound Care", course.getStringExtra("CourseName"));
        assertEquals("http://learning.example/images/wound-care.png", course.getStringExtra("ImageUrl"));
        assertEquals(token, course.getStringExtra("wsToken"));
    }

    @Test
    public void drawerMenuOpensTheAppPageAndAboutAndLogsOut() throws Exception {
        NavigationView menu = activity.findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(R.id.nav_updateapp, 0);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // The update entry opens a view intent whose id query parameter is the app's package name.
        assertEquals("org.solvilix.smarthire", update.getData().getQueryParameter("id"));
        menu.getMenu().performIdentifierAction(R.id.nav_about, 0);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("http://institute.example")).toUri(0), about.toUri(0));

        // A cookie is set first, so its absence afterwards shows that logout cleared the cookie
        // store.
        CookieManager.getInstance().setCookie("https://portal.example", "session=1");
        menu.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Screens.opened(activity, MobileNoLoginActivity.class);
        assertTrue(activity.isFinishing());
        // Logout must empty UserPref entirely, not only remove the token.
        assertTrue(Screens.userPref().getAll().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("https://portal.example"));
    }
}
