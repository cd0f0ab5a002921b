/*
 * Opens the course detail screen for one course with a freshly signed-in token and checks its
 * sections, its quiz cards and the rules for starting a quiz. Every test starts from openACourse,
 * which waits until the cards it clicks are on screen. The last test carries a quiz screen through
 * to its exit and checks that returning rebuilds the course screen.
 */
package org.solvilix.smarthire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.solvilix.smarthire.adapter.CourseDetailAdapter;
import org.solvilix.smarthire.model.QuizIndex;
import org.solvilix.smarthire.model.QuizModules;

/**
 * The tall window lets both sections and their cards be laid out at once; RecyclerView only has
 * children for rows on screen, and module reads children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CourseDetailActivityTest {
    /**
     * The page address that the first quiz card passes on as webUrl.
     */
    private static final String OPEN_QUIZ = "http://learning.example/mod/quiz/view.php?id=211";
    private ActivityController<CourseDetailActivity> controller;
    private CourseDetailActivity activity;

    @Before
    public void openACourse() throws Exception {
        BackendServer.start();
        // These extras match what the course grid passes when a course is tapped, with the token
        // taken from a direct sign-in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("CourseId", 2)
                .putExtra("CourseName", "Infection Control")
                .putExtra("ImageUrl", "http://learning.example/images/infection-control.png")
                .putExtra("wsToken", Screens.signIn("asha", "asha#2024"));
        controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        activity = controller.get();
        waitForModules();
    }

    private void waitForModules() throws InterruptedException {
        // Section 0 needs a second card and section 1 a first one, because those are the cards the
        // click tests use.
        Screens.waitFor(() -> module(0, 1) != null && module(1, 0) != null);
    }

    /** The card of a section's module, once it is shown. */
    private View module(int section, int position) {
        RecyclerView sections = activity.findViewById(R.id.parrent_recyclerview);
        View row = sections.getChildAt(section);
        // Child indexes match positions only while the lists are unscrolled; a section not yet
        // laid out gives null.
        return row == null ? null : ((RecyclerView) row.findViewById(R.id.child_recyclerview)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCourseWithEachSectionsQuizzesAndUpClosesIt() throws Exception {
        assertEquals("Infection Control", text(activity.getWindow().getDecorView(), R.id.course_content_title));
        ImageView image = activity.findViewById(R.id.imageViewplaces);
        Screens.waitFor(() -> image.getDrawable() != null);
        RecyclerView sections = activity.findViewById(R.id.parrent_recyclerview);
        assertEquals("Hand Hygiene", text(sections.getChildAt(0), R.id.heaterText));
        assertEquals("Sterilisation", text(sections.getChildAt(1), R.id.heaterText));
        assertEquals("Hand Hygiene Basics", text(module(0, 0), R.id.quizName));
        assertEquals("No. Of Questions: 10", text(module(0, 0), R.id.noOfQns));
        // The expected text has two spaces before the minutes, exactly as the screen shows it.
        assertEquals("Time Limit:  30Mins", text(module(0, 0), R.id.timeLimit));
        assertEquals("Autoclave Practice", text(module(1, 0), R.id.quizName));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedQuizRequestSaysSo() throws Exception {
        // A second course screen, built from the same intent while the backend is unreachable,
        // must report the failed quiz request.
        Screens.withBackendDown(() -> Screens.waitForSnackbar(
                Robolectric.buildActivity(CourseDetailActivity.class, activity.getIntent()).setup().get(),
                "Unable to get quiz"));
    }

    @Test
    public void theStickyListAdapterShowsEachRowsOwnModule() {
        List<QuizIndex> rows = new ArrayList<>();
        for (String name : new String[] {"Hand Hygiene Basics", "Autoclave Practice"}) {
            QuizModules module = new QuizModules();
            module.setModuleName(name);
            QuizIndex row = new QuizIndex();
            row.setSubItems(Collections.singletonList(module));
            rows.add(row);
        }
        // Each row holds a single module, so row 1 must show its own module rather than row 0's; a
        // plain FrameLayout serves as the parent for inflation.
        View row = new CourseDetailAdapter(activity, rows).getView(1, null, new FrameLayout(activity));
        assertEquals("Autoclave Practice", text(row, R.id.quizName));
    }

    @Test
    public void aQuizOpensOnlyWhenItIsAvailableAndHasQuestions() throws Exception {
        // Tapping the card and tapping its start button both open the quiz page; the card passes
        // the address and the button passes the quiz name.
        module(0, 0).performClick();
        assertEquals(OPEN_QUIZ, Screens.opened(activity, QuizActivityWebView.class).getStringExtra("webUrl"));
        module(0, 0).findViewById(R.id.start_quiz).performClick();
        assertEquals("Hand Hygiene Basics",
                Screens.opened(activity, QuizActivityWebView.class).getStringExtra("quizName"));

        // The second card of the first section has no questions, and the first card of the second
        // section is locked behind the first quiz, so each only shows a snackbar.
        module(0, 1).findViewById(R.id.start_quiz).performClick();
        Screens.waitForSnackbar(activity, "No Question available there");
        module(1, 0).performClick();
        Screens.waitForSnackbar(activity, "Not available unless: you complete Hand Hygiene Basics");
        // Screens.opened took the two opened intents off the queue, so any intent left here would
        // come from the refused cards.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theQuizLoadsItsPageAndLeavingItReloadsTheCourse() throws Exception {
        module(0, 0).performClick();
        Intent intent = Screens.opened(activity, QuizActivityWebView.class);
        // Pausing and stopping the course screen mirrors leaving it for the quiz, so the return
        // below goes through restart.
        controller.pause().stop();
        QuizActivityWebView quiz = Robolectric.buildActivity(QuizActivityWebView.class, intent).setup().get();
        assertEquals("Hand Hygiene Basics", text(quiz.getWindow().getDecorView(), R.id.lecture_text));
        assertEquals(OPEN_QUIZ + "&device=mobile", shadowOf((WebView) quiz.findViewById(R.id.webView2)).getLastLoadedUrl());

        // Back only asks for confirmation; the screen finishes once the snackbar's action is
        // pressed.
        quiz.onBackPressed();
        Screens.waitForSnackbar(quiz, "Want to exit quiz ");
        assertFalse(quiz.isFinishing());
        quiz.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(quiz.isFinishing());

        controller.restart().resume();
        CourseDetailActivity before = activity;
        // A new instance behind the controller shows the course screen was recreated on return,
        // after which the reload flag must be cleared.
        Screens.waitFor(() -> controller.get() != before);
        activity = controller.get();
        waitForModules();
        assertFalse(Utils.refreshQuizlist);
    }
}
