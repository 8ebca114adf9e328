/*
 * Builds StartActivity twice in one test against the same app state. The first build must show
 * start_view, and clicking start_btn must start MainActivity, which the test then builds with that
 * intent. The second build must hide start_view and start MainActivity by itself, so it has to
 * come after the first click and the home build.
 */
package com.brilanor.appmaster.activity;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brilanor.appmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The app starts from its manifest: the welcome view on a first start, home by itself later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartWelcomesThenLaterStartGoesHome() throws Exception {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.start_view).getVisibility());
        first.findViewById(R.id.start_btn).performClick();
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home's own permission request is not what the test looks for.
        shadowOf(Robolectric.buildActivity(MainActivity.class, home).setup().get()).clearNextStartedActivities();

        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.start_view).getVisibility());
        // Here home is started some time after setup, so the test polls with peek, which leaves
        // the intent queued for the get below.
        waitFor(() -> shadowOf(later).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
