/*
 * Routes an incoming link to one screen of the app. onCreate reads the intent's data uri, and
 * startIntent turns the uri's path into a class name inside this package. If TARGETS lists that
 * name, it starts the class with the query parameters copied in as typed extras. A missing intent,
 * a missing uri, a class not in TARGETS or any exception while building the intent sends the user
 * to the startup screen through startTStartup instead, and every path finishes this activity after
 * starting the next one.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.commercial.coupon.view.CouponCenterActivity;
import com.daltedex.smartdialer.commercial.piggybanks.PiggyBankActivity;
import com.daltedex.smartdialer.commercial.task.view.TaskActivity;
import com.daltedex.smartdialer.feedback.AboutDaltedexActivity;
import com.daltedex.smartdialer.feedback.FeedBackActivity;
import com.daltedex.smartdialer.feedback.RevokePermissionActivity;
import com.daltedex.smartdialer.settings.SettingsMainActivity;
import com.daltedex.smartdialer.settings.SettingsMessageReminderActivity;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class TransitActivity extends Activity {

    /**
     * The pages a link may open: the main screen and the pages its menu opens, but for account
     * cancelling. Any other path goes to the startup screen.
     */
    private static final List<String> TARGETS = Arrays.asList(TPDTabActivity.class.getName(),
            BrowserActivity.class.getName(), FeedBackActivity.class.getName(),
            AboutDaltedexActivity.class.getName(), RevokePermissionActivity.class.getName(),
            SettingsMainActivity.class.getName(), SettingsMessageReminderActivity.class.getName(),
            CouponCenterActivity.class.getName(), TaskActivity.class.getName(),
            PiggyBankActivity.class.getName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            startTStartup();
        } else {
            Uri uri = intent.getData();
            if (uri == null) {
                startTStartup();
            } else {
                // Any exception from startIntent falls back to the startup screen, for example a
                // null path or a digit string too large for an int.
                try {
                    startIntent(uri);
                } catch (Exception e) {
                    startTStartup();
                }
            }
        }

    }

    /**
     * Passes the current intent to IntentUtil for a clear-top startup intent, then finishes so
     * this screen is never returned to.
     */
    private void startTStartup() {
        startActivity(IntentUtil.getStartupIntentClearTop(this, getIntent()));
        finish();
    }

    private void startIntent(Uri uri) {
        String path = uri.getPath();
        Intent intent = new Intent();
        String pkg = getPackageName();
        // Slashes become dots and are appended to this class's package name, so
        // "/v6/TPDTabActivity" yields the package name followed by ".v6.TPDTabActivity".
        String className = String.format("%s%s", TransitActivity.class.getPackage().getName(), path.replace("/", "."));
        if (!TARGETS.contains(className)) {
            startTStartup();
            return;
        }
        intent.setClassName(pkg, className);
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            // If extra_slide is absent, getQueryParameter gives null, and parseInt throws
            // NumberFormatException for null or non-numeric text, so no slide extra is set.
            String slide = uri.getQueryParameter("extra_slide");
            try {
                intent.putExtra("slide", Integer.parseInt(slide));
            } catch (NumberFormatException e) {
            }
        }

        String url = null;
        // The url is cut out by hand, up to the next "&EXTRA" or the end, so it keeps any "=" or
        // "&" it contains: for "EXTRA_URL_STRING=p?a=1&EXTRA_FLAG=true" it is "p?a=1".
        if (!TextUtils.isEmpty(query)) {
            int point = query.indexOf("EXTRA_URL_STRING");
            if (point >= 0) {
                point = query.indexOf("=", point) + 1;
                int end = query.indexOf("&EXTRA", point);
                url = query.substring(point, end < 0 ? query.length() : end);
            }
        }
        if (!TextUtils.isEmpty(query)) {
            // Each "&" slice becomes an extra typed by its value: "true" or "false" give booleans,
            // all-digit values give ints, anything else stays a string, and a slice with no "="
            // gets "". For EXTRA_URL_STRING the hand-cut url replaces the split value, which would
            // be "p?a" in the example above.
            String[] list = query.split("&");
            for (String slice : list) {
                String[] lets = slice.split("=");
                String key = lets[0];
                String value = lets.length > 1 ? lets[1] : "";
                if ("EXTRA_URL_STRING".equals(key) && !TextUtils.isEmpty(url)) {
                    intent.putExtra(key, url);
                } else if ("true".equals(value)) {
                    intent.putExtra(key, true);
                } else if ("false".equals(value)) {
                    intent.putExtra(key, false);
                } else if (isIntegerString(value)) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }

        startActivity(intent);
        finish();
    }

    /**
     * Matches only non-empty runs of the digits 0 to 9, so "" and "-5" are false. A match too
     * large for an int makes the caller's parseInt throw.
     */
    public static boolean isIntegerString(String string) {
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(string).matches();
    }
}
