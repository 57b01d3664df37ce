package com.game.matrix_moneyball;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the system's part for the Activities the app starts (its screens and the ad
 * platforms' relay Activities). Each is created, and resumed unless it finished at once; one that
 * has finished is destroyed.
 */
public final class StartedActivities {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Each Activity started here, and whether it was resumed. */
    private final Map<ActivityController<? extends Activity>, Boolean> controllers = new LinkedHashMap<>();

    /** Plays the system for what the app started or finished since the last call. */
    public void play() {
        FirstRun.idle();
        Intent intent;
        for (int n = 0; (intent = shadowOf(app).getNextStartedActivity()) != null; n++) {
            if (n == 20) {
                fail("Activities keep starting: " + intent);
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            boolean resumed = !controller.get().isFinishing();
            if (resumed) {
                controller.start().postCreate(null).resume().visible();
            }
            controllers.put(controller, resumed);
            FirstRun.idle();
        }
        for (Map.Entry<ActivityController<? extends Activity>, Boolean> entry : controllers.entrySet()) {
            Activity activity = entry.getKey().get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                if (entry.getValue()) {
                    entry.getKey().pause().stop();
                }
                entry.getKey().destroy();
            }
        }
        FirstRun.idle();
    }

    /** The controller of the last started Activity of the type, or null. */
    public <T extends Activity> ActivityController<? extends Activity> last(Class<T> type) {
        ActivityController<? extends Activity> last = null;
        for (ActivityController<? extends Activity> controller : controllers.keySet()) {
            if (type.isInstance(controller.get())) {
                last = controller;
            }
        }
        return last;
    }

    /** The controller of an Activity started here. */
    public ActivityController<? extends Activity> of(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers.keySet()) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " was not started here");
    }
}
