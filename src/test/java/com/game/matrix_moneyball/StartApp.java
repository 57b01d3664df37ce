package com.game.matrix_moneyball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host, Robolectric: the launcher activity of the manifest, or the activity
 * named by -Dactivity=..., with -Dextra.KEY=VALUE string extras. It runs it to resumed, follows the
 * pages it hands over to, prints the texts on screen and writes target/screen.png. The app talks to
 * the backend stand-in of stubs/server. Not a test: run it through the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Native graphics draws the PNG; its library ships for x86_64 Linux only.
        System.setProperty("robolectric.graphicsMode", "amd64".equals(System.getProperty("os.arch")) ? "NATIVE" : "LEGACY");
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + BackendServer.start().pointApp().url());
        String name = System.getProperty("activity");
        Intent intent = name == null || name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring(6), System.getProperty(key));
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity shown = activity;
        // Follows the pages that hand over at once (the launcher to the landing page, the splash,
        // the main screen or login) to the one that stays.
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int hops = 0; next != null && next.getComponent() != null && hops < 5; hops++) {
            System.out.println("started: " + next.getComponent().getClassName());
            Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(nextType, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(shown).getNextStartedActivity();
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getName());
        printTexts(root);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
