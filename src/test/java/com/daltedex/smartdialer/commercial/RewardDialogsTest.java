/*
 * Builds each follow-up (ZhuiTou) and reward dialog directly on the game screen, shows it and
 * checks its texts, then taps a button and checks which callback ran and that the dialog closed.
 * Each callback appends a word to the heard list, so an assertion on heard names the path a button
 * took. Buttons that go through the risk-control gate answer asynchronously and are waited on,
 * while the others are asserted at once.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.daltedex.smartdialer.commercial.coupon.model.PrizeInfo;
import com.daltedex.smartdialer.commercial.coupon.view.BigRewardDialog;
import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog;
import com.daltedex.smartdialer.commercial.task.view.BigAwardDialog;
import com.daltedex.smartdialer.commercial.task.view.TaskAwardDialog;
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouInstallDialog;
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouOpenDialog;
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouRewardDialog;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.tool.commercial.ads.zhuitou.ZhuiTouManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The follow-up and reward dialogs, each built by its constructor and shown: what they show and
 * what their buttons hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private Screens screens;
    /**
     * Every callback here writes to this list through heard(String); JUnit makes a new instance
     * for each test, so it starts empty.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void newUser() {
        screens = new Screens();
    }

    @Test
    public void followUpDialogsOfferThePrizeForTheAdvertisedApp() {
        // The follow-up dialogs read the ad material for tu 1002319, so it is requested and waited
        // for before any dialog is built.
        ZhuiTouManager.INSTANCE.requestZhuiTouAd(1002319, null, null);
        screens.waitFor("the follow-up ad", () -> ZhuiTouManager.INSTANCE.getZhuiTouMaterial(1002319) != null);

        // The tag is reduced to whether it is non-zero, so the test proves a gate tag came back
        // without depending on its value.
        ZhuiTouInstallDialog install = new ZhuiTouInstallDialog(screens.game, 1002319, ZhuiTouInstallDialog.PrizeType.COUPON, 3,
                tag -> heard("install " + (tag != 0)), () -> heard("install cancel"));
        show(install);
        assertEquals("现金券×3", text(install, R.id.tv_reward_hint));
        // The highlighted button passes through the gate, whose answer comes later, hence the wait
        // on heard.
        screens.tap(install.findViewById(R.id.lottie_button_hightlight));
        screens.waitFor("the gate", () -> heard.contains("install true"));
        assertFalse(install.isShowing());

        ZhuiTouOpenDialog open = new ZhuiTouOpenDialog(screens.game, 1002319, ZhuiTouInstallDialog.PrizeType.YUANBAO,
                ZhuiTouOpenDialog.OpenType.OPEN_APP_15S, 5, tag -> heard("open"), () -> heard("open cancel"));
        show(open);
        assertEquals("元宝×5", text(open, R.id.tv_reward_hint));
        assertEquals("再试玩10秒可领取", text(open, R.id.tv_go));
        assertEquals("ad 1 for 51002319", text(open, R.id.tv_app_name));
        assertEquals("x5", text(open, R.id.tv_reward_count));
        // Cancel calls the cancel callback straight away, without the gate, so it is asserted
        // without a wait.
        screens.tap(open.findViewById(R.id.tv_cancel));
        assertTrue(heard.contains("open cancel"));
        assertFalse(open.isShowing());

        ZhuiTouRewardDialog reward = new ZhuiTouRewardDialog(screens.game, ZhuiTouInstallDialog.PrizeType.COUPON, 2,
                () -> heard("reward ok"));
        show(reward);
        assertEquals("现金券×2", text(reward, R.id.tv_reward_hint));
        // The reward dialog's OK answers directly and closes the dialog.
        screens.tap(reward.findViewById(R.id.btn_ok));
        assertTrue(heard.contains("reward ok"));
        assertFalse(reward.isShowing());
    }

    @Test
    public void rewardDialogsShowTheirAwardAndAnswerTheirButtons() {
        // The builder calls set each part before show; setClose(true) is what makes the close icon
        // visible, as checked below.
        CustomRewardDialog custom = new CustomRewardDialog(screens.game, 1002320, (taskId, tag) -> heard("custom " + taskId), null)
                .setTitle("金币×5").setTaskId("task_a").setOkButton("收下", R.drawable.bg_custom_dialog_ok_btn, Color.parseColor("#386F02")).setTips("今日已领", true).setClose(true);
        show(custom);
        assertEquals("金币×5", text(custom, R.id.tv_title));
        assertEquals("收下", String.valueOf(((StrokeDoubleTextView) custom.findViewById(R.id.tv_ok)).getTitle()));
        assertEquals("今日已领", text(custom, R.id.tv_tips));
        assertEquals(View.VISIBLE, custom.findViewById(R.id.iv_close).getVisibility());
        // iv_ok goes through the gate, and the callback receives the task id given to setTaskId,
        // task_a.
        screens.tap(custom.findViewById(R.id.iv_ok));
        screens.waitFor("the gate", () -> heard.contains("custom task_a"));
        assertFalse(custom.isShowing());

        // BigRewardDialog takes one callback for the big claim and one for the normal claim; only
        // the normal one, with task_b, is exercised here.
        BigRewardDialog big = new BigRewardDialog(screens.game, 1002317, 1002320, (taskId, tag, tu, ecpm) -> heard("big"),
                (taskId, tag) -> heard("normal " + taskId), null, null)
                .setTitle("金币X100").setCancelText("普通领取(100金币)").setTaskId("task_b")
                .setOkButton("大额领取(300金币)", R.drawable.ic_dialog_video, R.drawable.bg_big_dialog_ok_btn, Color.parseColor("#C33E03"));
        show(big);
        assertEquals("普通领取(100金币)", text(big, R.id.tv_cancel));
        // The normal-claim button also passes the gate, so its callback is waited on.
        screens.tap(big.findViewById(R.id.tv_cancel));
        screens.waitFor("the gate", () -> heard.contains("normal task_b"));
        assertFalse(big.isShowing());

        BigAwardDialog award = new BigAwardDialog(screens.game, taskId -> heard("award " + taskId),
                (taskId, ecpm, tu, tag) -> heard("big award"));
        show(award);
        // The award data is set after show, and the amount view reflects it: gold_ingot with
        // amount 2 reads 元宝X2.
        award.setAwardData("task_c", "gold_ingot", 2, 6);
        assertEquals("元宝X2", text(award, R.id.tv_amount));
        assertEquals(View.VISIBLE, award.findViewById(R.id.iv_tips).getVisibility());
        screens.tap(award.findViewById(R.id.cancel_tv));
        assertTrue(heard.contains("award task_c"));
        assertFalse(award.isShowing());

        TaskAwardDialog task = new TaskAwardDialog(screens.game, "task_d",
                Arrays.asList(new PrizeInfo("coins", 100), new PrizeInfo("coupon_num", 1)), () -> heard("task award"));
        show(task);
        assertEquals("金币X100", text(task, R.id.award1_tv));
        assertEquals("现金券X1", text(task, R.id.award2_tv));
        assertEquals(View.VISIBLE, task.findViewById(R.id.award2_tv).getVisibility());
        // The receive button calls back directly and closes the dialog.
        screens.tap(task.findViewById(R.id.receive_btn));
        assertTrue(heard.contains("task award"));
        assertFalse(task.isShowing());
    }

    /**
     * Returns Unit so this one method serves as the body of the Kotlin function-typed callbacks.
     */
    private Unit heard(String what) {
        heard.add(what);
        return Unit.INSTANCE;
    }

    /**
     * pump runs the main looper for 20 ms after show, so work posted while showing has run before
     * any text is read.
     */
    private void show(Dialog dialog) {
        dialog.show();
        screens.pump();
        assertTrue(dialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
