/*
 * Checks RedPkgManager's surprise red packet against the server's redpkg_show_config param and the
 * user's withdraw status. Each test stores the param on the server and initializes the Ezalter
 * client so the app fetches it, then calls manager.init(), which may start a subscription, cache
 * the red packet's video for tu 1002347 and show a RedPkgDialog. showRedPacket and open carry a
 * packet through its offer and its video to the CustomRewardDialog that pays it. The @After method
 * unsubscribes the manager's subscription so that it does not outlive the test.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog;
import com.daltedex.smartdialer.commercial.task.surprisepkg.PkgCountdownView;
import com.daltedex.smartdialer.commercial.task.surprisepkg.RedPkgDialog;
import com.daltedex.smartdialer.commercial.task.surprisepkg.RedPkgManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;
import com.unity3d.player.UnityPlayer;

import com.game.matrix_moneyball.FreshInstall;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The surprise red packet over the game: offered when withdrawing is unlocked and the red-packet
 * video pays enough, opened after the video, kept as a countdown float when closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /** The red packet's video: Kuaishou's eCPM 30 on the stand-in, over Tencent's 16.27. */
    private static final int RED_PACKET_ECPM = 30;

    private Screens screens;
    private User user;
    /**
     * Built for each test on the game screen; its subscription and dialog are read back through
     * its getters.
     */
    private RedPkgManager manager;

    @Before
    public void newUser() {
        screens = new Screens();
        user = screens.server.user(AccountUtil.getAuthToken());
        manager = new RedPkgManager(screens.game);
    }

    @After
    public void stopPolling() {
        // The subscription stays null when init starts none, as in the not-showable test, so it is
        // checked before unsubscribing.
        if (manager.getMSubscription() != null) {
            manager.getMSubscription().unsubscribe();
        }
    }

    @Test
    public void theRedPacketPaysItsAmountsAfterTheVideo() {
        Dialog packet = showRedPacket();
        // The amounts the packet offers, 1 coupon and 300 coins, are the ones the award dialog and
        // the server balances show after the video.
        assertEquals("+1", text(packet, R.id.tv_coupon));
        assertEquals("+300", text(packet, R.id.tv_coins));

        Dialog reward = open(packet);
        assertEquals("金币×300、现金券×1", text(reward, R.id.tv_title));
        assertEquals(300, user.coins());
        assertEquals(1, user.couponNum());

        // Cleared so that the refresh message sent on close is at index 0.
        UnityPlayer.MESSAGES.clear();
        screens.tap(reward.findViewById(R.id.iv_close));
        assertFalse(reward.isShowing());
        assertEquals("RefreshUserData_A2U", UnityPlayer.MESSAGES.get(0)[1]);
    }

    @Test
    public void theAwardDialogsBigButtonIsItsAction() {
        Dialog reward = open(showRedPacket());
        // The OK word is drawn by a StrokeDoubleTextView, so its title is read instead of a
        // TextView's text.
        assertEquals("收下", String.valueOf(((StrokeDoubleTextView) reward.findViewById(R.id.tv_ok)).getTitle()));

        screens.tap(reward.findViewById(R.id.iv_ok));
        assertFalse(reward.isShowing());
        // Pushes the recorded stats to the server now, so the wait below can find the action-click
        // event among them.
        StatRecorder.realTimeSend();
        // Only stats whose value has an event key are compared, so stats without one are skipped
        // instead of failing on a missing key.
        screens.waitFor("the action's stat", () -> screens.server.stats().stream().anyMatch(stat -> stat.getAsJsonObject("value")
                .has("event") && "redpkg_reward_dialog_action_click".equals(stat.getAsJsonObject("value").get("event").getAsString())));
    }

    @Test
    public void aClosedRedPacketWaitsAsACountdownFloat() {
        Dialog packet = showRedPacket();

        // Closing the packet does not drop it: a countdown float appears on the game screen's
        // content view.
        screens.tap(packet.findViewById(R.id.img_close));
        ViewGroup content = screens.game.findViewById(android.R.id.content);
        PkgCountdownView countdown = content.findViewById(R.id.redpkg_float_container);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // showRedPacket sets float_show_time to 10, and the countdown text waited for is 0:09.
        screens.waitFor("the countdown", () -> "0:09".equals(((TextView) countdown.findViewById(R.id.tv_time)).getText().toString()));

        // Tapping the float hides it and shows the same packet dialog again.
        screens.tap(countdown);
        assertEquals(View.GONE, countdown.getVisibility());
        assertTrue(packet.isShowing());
    }

    @Test
    public void aCheapVideoOffersNoRedPacket() {
        // Withdrawing is unlocked, but max_ecpm is 31, one above the video's 30; the video is
        // still cached, yet no packet is offered.
        user.setWithdrawStatus(1);
        config("{\"redpkg_showable\": true, \"max_ecpm\": " + (RED_PACKET_ECPM + 1) + "}");
        manager.init();
        screens.waitFor("the red packet's video", () -> bbase.carrack().hasCache(1002347));
        screens.settle();
        // settle lets any answer already sent reach the screen before asserting that no dialog was
        // made.
        assertNull(manager.getMRedPkgDialog());
    }

    @Test
    public void noRedPacketBeforeWithdrawingIsUnlocked() {
        // The withdraw status is left unset, so even with a showable config and a high enough eCPM
        // the video is never cached.
        config("{\"redpkg_showable\": true, \"max_ecpm\": " + RED_PACKET_ECPM + "}");
        manager.init();
        screens.settle();
        assertFalse(bbase.carrack().hasCache(1002347));
        assertNull(manager.getMRedPkgDialog());
    }

    @Test
    public void aRedPacketNotShowableIsNeverChecked() {
        user.setWithdrawStatus(1);
        config("{\"redpkg_showable\": false, \"max_ecpm\": " + RED_PACKET_ECPM + "}");
        manager.init();
        // With redpkg_showable false, init starts no subscription at all.
        assertNull(manager.getMSubscription());
        screens.settle();
        assertFalse(bbase.carrack().hasCache(1002347));
    }

    /** The remote param, fetched as the app does after activation. */
    /** A user who may withdraw, a red packet the server allows: the packet, once it shows. */
    private Dialog showRedPacket() {
        user.setWithdrawStatus(1);
        // float_show_time 10 is the length of the countdown float checked in
        // aClosedRedPacketWaitsAsACountdownFloat.
        config("{\"redpkg_showable\": true, \"max_ecpm\": " + RED_PACKET_ECPM + ", \"float_show_time\": 10}");
        manager.init();
        screens.waitFor("the red packet", () -> ShadowDialog.getLatestDialog() instanceof RedPkgDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** The packet's 开 and its video: the award dialog, once it shows. */
    private Dialog open(Dialog packet) {
        // img_action opens the packet; its video plays and then the award dialog appears, which is
        // waited for.
        screens.tap(packet.findViewById(R.id.img_action));
        screens.waitFor("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomRewardDialog);
        return ShadowDialog.getLatestDialog();
    }

    private void config(String json) {
        // The server holds the param; initializing the client makes the app fetch it, and the wait
        // ensures it is readable before init reads it.
        screens.server.setParam("redpkg_show_config", json);
        EzalterClient.getInstance().initialize(screens.app, "YOUR_EZALTER_APP_ID", AccountUtil.getAuthToken(),
                "ezalter-server.example", Collections.singletonList("div_main"));
        screens.waitFor("the param", () -> BaseUtil.getEzJSONParam("redpkg_show_config") != null);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
