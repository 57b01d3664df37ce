/*
 * Opens the settings pages through their static start methods, then builds each activity from the
 * intent that its start method fired. It checks the page titles and, on the main page, the user id
 * fetched from the BackendServer. freshInstall validates the account first, so every test has a
 * user the server knows.
 */
package com.daltedex.smartdialer.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings pages the main screen opens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private BackendServer server;
    private Application app;

    @Before
    public void freshInstall() {
        server = FreshInstall.start();
        app = RuntimeEnvironment.getApplication();
        assertTrue(AccountUtil.validateCookie());
    }

    @Test
    public void settingsShowTheUserIdFromTheServerAndKeepItForTheNickName() throws Exception {
        String id = server.user(AccountUtil.getAuthToken()).id();
        // start only fires an intent. started then checks the intent's target and builds the page
        // from it.
        SettingsMainActivity.start(app);
        Activity settings = started(SettingsMainActivity.class);
        assertEquals("设置", title(settings));

        TextView userId = settings.findViewById(R.id.tv_host_user_id);
        // Polls up to 100 times, sleeping 50 ms and advancing the main looper 50 ms each round
        // (about 5 seconds), until the text ends with the server's id.
        for (int i = 0; i < 100 && !userId.getText().toString().endsWith(id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("用户ID：" + id, userId.getText().toString());
        assertEquals(id, PrefUtil.getKeyString("key_host_user_id", ""));
        // The nickname is built from the id by dropping its first two characters and its last one.
        // For a 10-character id it keeps indices 2 through 8.
        assertEquals("用户" + id.substring(2, id.length() - 1), AccountUtil.getNickName());
    }

    @Test
    public void messageReminderPageOpensWithItsTitle() {
        SettingsMessageReminderActivity.start(app);
        assertEquals("消息提醒", title(started(SettingsMessageReminderActivity.class)));
    }

    private Activity started(Class<? extends Activity> page) {
        // The component is asserted before building, so a wrong page fails here rather than
        // somewhere inside setup.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static String title(Activity page) {
        // The title is read through StrokeDoubleTextView's getTitle, so the view must be of that
        // type.
        return String.valueOf(((StrokeDoubleTextView) page.findViewById(R.id.tv_settings_title)).getTitle());
    }
}
