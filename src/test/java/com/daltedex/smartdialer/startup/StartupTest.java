package com.daltedex.smartdialer.startup;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.smartdialer.TransitActivity;
import com.game.matrix_moneyball.FreshInstall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What starts the program, as a new user meets it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;

    @Before
    public void freshInstall() {
        FreshInstall.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void deepLinkOpensThePageItsPathNamesWithItsQueryAsExtrasElseTheLauncher() {
        shadowOf(app).checkActivities(true);   // as a device: no such activity, no start
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "matrixmoneyball://open/feedback/FeedBackActivity?from=push&count=3&fresh=true&EXTRA_URL_STRING=https://www.games.example/a"));
        assertEquals(TransitActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class, link).setup().get();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.daltedex.smartdialer.feedback.FeedBackActivity", page.getComponent().getClassName());
        assertEquals("push", page.getStringExtra("from"));
        assertEquals(3, page.getIntExtra("count", 0));
        assertTrue(page.getBooleanExtra("fresh", false));
        assertEquals("https://www.games.example/a", page.getStringExtra("EXTRA_URL_STRING"));
        assertTrue(transit.isFinishing());

        Robolectric.buildActivity(TransitActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("matrixmoneyball://open/NoSuchPage"))).setup();
        Intent startup = shadowOf(app).getNextStartedActivity();
        assertEquals("com.daltedex.smartdialer.v6.TPDStartupActivity", startup.getComponent().getClassName());
        assertTrue((startup.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
