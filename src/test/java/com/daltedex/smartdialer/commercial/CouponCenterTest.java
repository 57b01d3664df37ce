/*
 * Drives the coupon center for a new user whose fight progress is set to 3 before the screen
 * opens, then taps its rows and follows each claim to the reward dialogs and the coupon count.
 * Screens supplies the game activity, the backend's user record, and helpers that tap, pump the
 * looper and wait. Claims and the extra rows arrive asynchronously, so tests wait before checking.
 * After a claim the count shown at the top and user.couponNum() on the backend are both checked.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.commercial.coupon.view.BigRewardDialog;
import com.daltedex.smartdialer.commercial.coupon.view.CouponCenterActivity;
import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;

import com.game.matrix_moneyball.FreshInstall;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.daltedex.smartdialer.commercial.Screens.text;

/**
 * The coupon center, for a new user who has won three fights: the coupon count and the coupon
 * tasks, claimed through the big award dialog, a video, the Naga video or the follow-up app.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCenterTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private Screens screens;
    private User user;
    private CouponCenterActivity center;

    @Before
    public void newUserOpensTheCouponCenter() {
        screens = new Screens();
        user = screens.server.user(AccountUtil.getAuthToken());
        // Set before the screen opens, so the 3-fight task can be claimed while the 10-fight task
        // stays unwon.
        user.setProgress("task_fight_pass_3", 3);
        CouponCenterActivity.start(screens.game);
        center = screens.opened(CouponCenterActivity.class);
        // The Naga video and the follow-up app's ad arrive after the list and bring their rows.
        screens.waitFor("the rows", () -> titles().size() == 5);
    }

    @Test
    public void theCouponsAndTasksAreShown() {
        assertEquals("我的现金券：0", account());
        // Rows in order: the video row with its 0/10 daily count, the Naga row with 0/3, the
        // install row, then the two fight tasks.
        assertEquals(Arrays.asList("看视频领现金券(0/10)", "试玩应用领现金券(0/3)", "安装应用领现金券", "闯过3关", "闯过10关"), titles());
        assertEquals("+3", text(row("闯过3关"), R.id.tv_award_num));
        assertEquals("+1", text(row("看视频领现金券"), R.id.tv_award_num));
    }

    @Test
    public void aWonFightClaimsItsCouponAtOnceAndTheCountFollows() {
        // The won fight's button opens BigRewardDialog, with a plain claim of one coupon on
        // tv_cancel and the large claim on tv_ok.
        screens.tap(button("闯过3关"));
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big instanceof BigRewardDialog);
        assertEquals("现金券×3", text(big.findViewById(android.R.id.content), R.id.tv_title));
        assertEquals("普通领取(1枚)", text(big.findViewById(android.R.id.content), R.id.tv_cancel));
        assertEquals("大额领取", String.valueOf(((StrokeDoubleTextView) big.findViewById(R.id.tv_ok)).getTitle()));

        // The plain claim credits one coupon, not the three listed on the row, and a
        // CustomRewardDialog then shows ×1.
        screens.tap(big.findViewById(R.id.tv_cancel));
        screens.waitFor("the count", () -> "我的现金券：1".equals(account()));
        assertEquals(1, user.couponNum());
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof CustomRewardDialog);
        assertEquals("现金券×1", text(reward.findViewById(android.R.id.content), R.id.tv_title));
        // The coupon center closes it through the accept button.
        screens.tap(reward.findViewById(R.id.iv_ok));
        assertFalse(reward.isShowing());
    }

    @Test
    public void theVideoRowClaimsAfterItsVideoAndTheAcceptButton() {
        screens.tap(button("看视频领现金券"));
        screens.waitFor("the award dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomRewardDialog);
        Dialog award = ShadowDialog.getLatestDialog();
        assertEquals("现金券×1", text(award.findViewById(android.R.id.content), R.id.tv_title));
        // The award dialog appears after the video with nothing credited yet; the backend still
        // holds 0 coupons.
        assertEquals(0, user.couponNum());

        // Only the accept button credits the coupon; the row's daily count then moves to 1/10.
        screens.tap(award.findViewById(R.id.iv_ok));
        screens.waitFor("the count", () -> "我的现金券：1".equals(account()));
        assertTrue(titles().contains("看视频领现金券(1/10)"));
    }

    @Test
    public void theNagaRowClaimsWhenTheUserComesBackRewarded() {
        // Plays the Naga task video for ad 1002318; the claim comes when the user returns to the
        // center, and the returned text is the reward dialog's title, ×2 here.
        screens.watchNagaVideo(button("试玩应用领现金券"), 1002318);
        assertEquals("现金券×2", screens.followUpRewardOnReturnTo(center));
        screens.waitFor("the count", () -> "我的现金券：2".equals(account()));
    }

    @Test
    public void theNagaRowShowsItsRewardDialogWhenTheServerListsNoAward() {
        // Replaces the server's task list with one Naga task whose award is empty; the reward
        // dialog still shows, with a count of 0.
        screens.server.setData("coupon_tasks", "[{\"task_id\": \"task_naga_video_coupon_center\", \"title\": \"试玩应用领现金券\","
                + " \"incentive_type\": \"video\", \"daily_limit\": 3, \"need_tag\": true, \"award\": {}}]");
        screens.watchNagaVideo(button("试玩应用领现金券"), 1002318);
        assertEquals("现金券×0", screens.followUpRewardOnReturnTo(center));
    }

    @Test
    public void theInstallRowClaimsOnceTheAppIsInstalled() {
        screens.tap(button("安装应用领现金券"));
        // The row is behind the gate: its answer comes before the ad's action.
        screens.waitFor("the gate", () -> screens.server.issuedTags(AccountUtil.getAuthToken()).size() == 1);
        // settle lets the gate's answer be handled before the next tap.
        screens.settle();
        // A tap on a fight not yet won does nothing, and keeps the install row's tag for its claim.
        screens.tap(button("闯过10关"));
        // The app advertised as 1002319 is installed; returning to the center claims 3 coupons
        // with the tag kept from the gate.
        screens.installAdvertisedApp(1002319);
        assertEquals("现金券×3", screens.followUpRewardOnReturnTo(center));
        screens.waitFor("the count", () -> "我的现金券：3".equals(account()));

        // Collected, the row takes no tap: it neither goes through the gate nor offers the app again.
        screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        screens.tap(button("安装应用领现金券"));
        screens.settle();
        // The earlier tag was used up by the claim, so an empty list shows that this tap issued no
        // new one.
        assertTrue(screens.server.issuedTags(AccountUtil.getAuthToken()).isEmpty());
    }

    @Test
    public void aDragStartedOnARowsButtonLeavesTheButtonAsItWas() {
        View get = button("闯过3关");
        int[] at = new int[2];
        get.getLocationInWindow(at);
        // Touches go through the root view at the button's center in window coordinates, the way a
        // finger's touch reaches it.
        float x = at[0] + get.getWidth() / 2f;
        float y = at[1] + get.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The list takes the gesture over once the finger moves: the button gets a cancel.
        get.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        get.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        get.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
        // pump runs pending main-looper work so any delayed state change has already happened.
        screens.pump();
        // The button's alpha must be back at 1, fully opaque.
        assertEquals(1f, get.getAlpha(), 0f);
    }

    @Test
    public void theRecordLinkOpensTheCouponRecordPage() {
        screens.tap(center.findViewById(R.id.iv_coupon_records));
        BrowserActivity records = screens.opened(BrowserActivity.class);
        Intent intent = records.getIntent();
        assertEquals("领券记录", intent.getStringExtra("target_forward_title"));
        // The record page opens with the web prefix off, on a URL ending in the coupon record
        // route.
        assertFalse(intent.getBooleanExtra("EXTRA_ENABLE_PREFIX", true));
        assertTrue(intent.getStringExtra("target_forward_url").endsWith("#/record/coupon"));
    }

    private String account() {
        return ((TextView) center.findViewById(R.id.tv_account)).getText().toString();
    }

    private List<String> titles() {
        // Titles are read from each row's tv_title in the RecyclerView list.
        return Screens.titles(center.findViewById(R.id.rv_task), R.id.tv_title);
    }

    private View row(String title) {
        // Finds the row by title; the video row is matched though its shown title also carries
        // (0/10).
        return Screens.row(center.findViewById(R.id.rv_task), R.id.tv_title, title);
    }

    private View button(String title) {
        return row(title).findViewById(R.id.tv_get);
    }
}
