/*
 * Drives the task center as a freshly installed, logged-in user sees it and checks each claim
 * against the server's record of that user. Setup opens the page and waits until all six rows are
 * listed. Each test then taps a row's button and follows the dialog, video or install flow it
 * starts. Rows are looked up by title text in the list, and their buttons are read from inside the
 * row.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Dialog;
import android.view.View;


import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.daltedex.smartdialer.commercial.coupon.view.BigRewardDialog;
import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog;
import com.daltedex.smartdialer.commercial.task.view.TaskActivity;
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
import static com.daltedex.smartdialer.commercial.Screens.word;

/**
 * The task center, for a new user: the server's award tasks as rows, claimed through the big
 * award dialog, a video, the Naga video or the follow-up app.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {
    /**
     * Applied around every test, so each one starts from the fresh-install state.
     */
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private Screens screens;
    private User user;
    private TaskActivity task;

    @Before
    public void newUserOpensTheTaskCenter() {
        screens = new Screens();
        // The server-side account for the token the app holds, so coin and ingot assertions read
        // what the claims actually changed there.
        user = screens.server.user(AccountUtil.getAuthToken());
        TaskActivity.start(screens.game);
        task = screens.opened(TaskActivity.class);
        // The Naga video and the follow-up app's ad arrive after the list and bring their rows.
        screens.waitFor("the rows", () -> titles().size() == 6);
    }

    @Test
    public void theServersTasksAreListedWithTheirCounts() {
        // Titles carry their progress as (done/limit) and come in the server's order, so both text
        // and order are checked.
        assertEquals(Arrays.asList("每日签到", "看视频领金币(0/10)", "看视频领元宝(0/5)", "试玩应用领元宝(0/3)",
                "安装应用领元宝(0/1)", "累计获得10颗星"), titles());
        assertTrue(button("每日签到").isEnabled());
        // The star row stays disabled until its count is reached; a fresh user has none.
        assertFalse("10 stars not reached", button("累计获得10颗星").isEnabled());
        assertEquals("+300", text(row("每日签到"), R.id.award_count_tv));
    }

    @Test
    public void signInClaimsItsLargeAwardAfterAVideo() {
        // The sign-in button opens the big award dialog, which offers a normal claim of 100 coins
        // and a large one of 300.
        screens.tap(button("每日签到"));
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big instanceof BigRewardDialog);
        assertEquals("金币X100", text(big.findViewById(android.R.id.content), R.id.tv_title));
        assertEquals("普通领取(100金币)", text(big.findViewById(android.R.id.content), R.id.tv_cancel));
        assertEquals("大额领取(300金币)", String.valueOf(((StrokeDoubleTextView) big.findViewById(R.id.tv_ok)).getTitle()));

        // iv_ok takes the large claim; the reward dialog only appears once the video has run,
        // hence the wait.
        screens.tap(big.findViewById(R.id.iv_ok));
        screens.waitFor("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomRewardDialog);
        assertEquals("金币×300", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_title));
        assertEquals("领取", word(ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok)));
        // The balance is 300, not 100 + 300: the large claim replaces the normal one.
        assertEquals(300, user.coins());
        // The row turns disabled only after the claim is recorded, which happens asynchronously.
        screens.waitFor("the row received", () -> !button("每日签到").isEnabled());
    }

    @Test
    public void theNormalClaimNeedsNoVideo() {
        assertEquals("领取", word(button("每日签到")));
        screens.tap(button("每日签到"));
        // tv_cancel is the normal claim: it goes straight to the server without a video.
        screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        screens.waitFor("the claim", () -> user.coins() == 100);
        screens.waitFor("the row received", () -> !button("每日签到").isEnabled());
        assertEquals("已领取", word(button("每日签到")));
    }

    @Test
    public void aVideoTaskClaimsAfterItsVideo() {
        screens.tap(button("看视频领金币"));
        // One watched video moves the count from 0/10 to 1/10 and pays 50 coins.
        screens.waitFor("the row's count", () -> titles().contains("看视频领金币(1/10)"));
        assertEquals(50, user.coins());
        assertEquals("金币×50", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_title));
    }

    @Test
    public void theNagaRowClaimsWhenTheUserComesBackRewarded() {
        // The number is passed through unchanged to the Screens helper.
        screens.watchNagaVideo(button("试玩应用领元宝"), 1002328);
        assertEquals("元宝×2", screens.followUpRewardOnReturnTo(task));
        assertEquals(2, user.goldIngot());
    }

    @Test
    public void theInstallRowClaimsOnceTheAppIsInstalled() {
        screens.tap(button("安装应用领元宝"));
        screens.installAdvertisedApp(1002329);
        assertEquals("元宝×5", screens.followUpRewardOnReturnTo(task));
        assertEquals(5, user.goldIngot());
        // The install follow-up is counted once for the day under this key.
        assertEquals(1, user.dailyCount("task_follow_up_install_task_center"));
    }

    /**
     * Title texts of the list's rows, in list order, read through the shared Screens helper.
     */
    private List<String> titles() {
        return Screens.titles(task.findViewById(R.id.task_list_rv), R.id.task_title);
    }

    /**
     * Callers pass the title without its (n/m) count, as in "看视频领金币".
     */
    private View row(String title) {
        return Screens.row(task.findViewById(R.id.task_list_rv), R.id.task_title, title);
    }

    private View button(String title) {
        return row(title).findViewById(R.id.receive_btn);
    }
}
