/*
 * Tests the app's base layer under Robolectric, one behavior per test: the title bar view's text,
 * style and back click; the rounded text view's theme style; the rotate view once detached; the
 * shared waiting view; the two preference stores; and the event bus. Each test builds its own
 * activity or writes its own keys. The preference stores, RxBus and the waiting view are static
 * singletons, so the bus subscription is dropped and the waiting view hidden before those tests
 * end.
 */
package com.daltedex;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.matrixbase.utils.RxBus;
import com.daltedex.matrixbase.utils.RxBusEvent;
import com.daltedex.matrixbase.view.HanRoundedTextView;
import com.daltedex.smartdialer.utils.KotlinExtensionsKt;
import com.daltedex.smartdialer.widget.HeadView;
import com.daltedex.smartdialer.widget.RotateAnimView;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    /**
     * As a JUnit rule, the settles() rule runs around each test method in this class.
     */
    @Rule
    public final TestRule settles = FreshInstall.settles();

    @Test
    public void headViewShowsTitleFromItsLayoutAndWovenBackClickRunsItsBody() {
        // A bare Activity that setup() has taken through create, start and resume supplies a real
        // context and display metrics for the views built below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeadView head = new HeadView(activity);
        // A one-element array lets the lambda record the click, since a lambda may only capture
        // effectively final locals.
        boolean[] back = {false};
        head.initData("Settings", () -> back[0] = true);

        // The top title and the stroke title under it must both carry the text, so a title set on
        // only one layer fails.
        TextView top = head.findViewById(R.id.top_title);
        TextView stroke = head.findViewById(R.id.bot_double_title);
        assertEquals("Settings", top.getText().toString());
        assertEquals("Settings", stroke.getText().toString());
        // stroke_text_size="18" and stroke_text_color from the title bar layout
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
        // getTextSize returns pixels, so the expected 18sp is converted with the same display
        // metrics; the 0.01 tolerance absorbs float rounding.
        assertEquals(px, top.getTextSize(), 0.01f);
        // The color int is compared in full ARGB form, so a change in alpha would also fail.
        assertEquals(0xFFFFFF00, top.getCurrentTextColor());

        // Clicking the back image must run the lambda passed to initData.
        head.findViewById(R.id.img_settings_finish).performClick();
        assertTrue(back[0]);
    }

    @Test
    public void hanRoundedTextViewTakesTheThemesTextViewStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null AttributeSet both views fall back to the theme's text view style; the plain
        // AppCompatTextView supplies the expected size and color.
        TextView plain = new AppCompatTextView(activity, null);
        TextView rounded = new HanRoundedTextView(activity, null);
        assertEquals(plain.getTextSize(), rounded.getTextSize(), 0.01f);
        assertEquals(plain.getCurrentTextColor(), rounded.getCurrentTextColor());
    }

    @Test
    public void rotateAnimViewStartsNoAnimationOnceDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        RotateAnimView view = new RotateAnimView(activity, null);
        // Adding and then removing the view puts it in its detached state before auto-start is
        // switched on.
        content.addView(view);
        content.removeView(view);
        view.setAutoStart(true);
        // Either no animator or an unstarted one passes; only a running animator fails.
        assertTrue(view.getAnimator() == null || !view.getAnimator().isStarted());
    }

    @Test
    public void theWaitingViewShowsAgainAfterItWasHidden() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Show, hide, then show again checks that a hidden waiting view can be attached a second
        // time.
        KotlinExtensionsKt.showWaiting(activity);
        KotlinExtensionsKt.hideWaiting(activity);
        KotlinExtensionsKt.showWaiting(activity);
        // The shared loading view must end up parented by this activity's decor view.
        assertSame(activity.getWindow().getDecorView(), KotlinExtensionsKt.getMLoadingView().getParent());
        // Hidden again so the static view is not left shown on this activity when the test ends.
        KotlinExtensionsKt.hideWaiting(activity);
    }

    @Test
    public void prefsSurviveANewPreferencesInstance() {
        PrefUtil.setKey("base_test_string", "kept");
        PrefUtil.setKey("base_test_long", 42L);
        PrefEssentialUtil.setKey("base_test_flag", true);
        Context context = RuntimeEnvironment.getApplication();
        // Reading the default preferences file (package name plus _preferences) directly shows
        // that PrefUtil writes to that file.
        assertEquals("kept", context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString("base_test_string", null));
        assertEquals("kept", PrefUtil.getKeyString("base_test_string", ""));
        assertEquals(42L, PrefUtil.getKeyLong("base_test_long", 0L));
        assertTrue(PrefEssentialUtil.getKeyBoolean("base_test_flag", false));
        // A key written through PrefEssentialUtil is not found through PrefUtil, so the two stores
        // are kept apart.
        assertFalse(PrefUtil.containsKey("base_test_flag"));
        PrefUtil.deleteKey("base_test_string");
        // After deleteKey the given default comes back, so the key is removed and not set to an
        // empty value.
        assertEquals("gone", PrefUtil.getKeyString("base_test_string", "gone"));
    }

    @Test
    public void rxBusDeliversPostedEventsToSubscribersOfTheirType() {
        List<Integer> states = new ArrayList<>();
        // toObservable filters the bus by type, so this subscriber sees only RxBusEvent posts.
        Subscription subscription = RxBus.getIns().toObservable(RxBusEvent.class).subscribe(e -> states.add(e.getState()));
        // A String has the wrong type and must not reach the subscriber.
        RxBus.getIns().post("not an event");
        RxBus.getIns().post(new RxBusEvent(2));
        subscription.unsubscribe();
        RxBus.getIns().post(new RxBusEvent(3));
        // Only state 2 arrives: 3 was posted after unsubscribe. Asserting right after posting also
        // requires delivery to be synchronous.
        assertEquals(List.of(2), states);
    }
}
