/*
 * Drives the piggy bank end to end on a new install: rewarded videos are credited through
 * PiggyBankHelper to the server's user record, PiggyBankActivity is opened from the game screen,
 * and its claim button pays the saved amounts into the user's balances. Each test builds a new
 * Screens and looks up the server's user by the current auth token, so assertions can read
 * balances and issued gate tags directly. The bank's figures and the reward dialog arrive
 * asynchronously, so each is waited on by pumping the main looper.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Dialog;
import android.widget.TextView;

import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog;
import com.daltedex.smartdialer.commercial.piggybanks.PiggyBankActivity;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;
import com.tool.componentbase.piggybank.PiggyBankHelper;
import com.unity3d.player.UnityPlayer;

import com.game.matrix_moneyball.FreshInstall;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.subscriptions.CompositeSubscription;
import stubs.server.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The piggy bank screen, for a new user: what watched videos saved, claimed behind the gate.
 */
@RunWith(RobolectricTestRunner.class)
public class PiggyBankTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private Screens screens;
    private User user;

    @Before
    public void newUser() {
        screens = new Screens();
        // The user is looked up only after Screens is built, because its constructor starts the
        // install and checks the cookie that this token comes from.
        user = screens.server.user(AccountUtil.getAuthToken());
    }

    @Test
    public void savedVideosAreClaimedIntoTheBalancesAndTheBankEmpties() {
        // Each rewarded video hands its eCPM to the bank: 50 coins and 0.1 a unit, 1 ingot.
        PiggyBankHelper.videoAward(1002317, 30, null);
        // Two awards at eCPM 30, so the bank is expected to hold 53 coins each, 106 in all, and 2
        // ingots, as asserted below.
        PiggyBankHelper.videoAward(1002317, 30, null);
        // videoAward returns before the server has recorded the video, so the test waits on the
        // server's count instead of asserting at once.
        screens.waitFor("two videos saved", () -> user.piggyBank().get("videos").getAsInt() == 2);
        // Lets background work end, so the helper's requests have completed before its
        // subscription set is checked.
        FreshInstall.settle();
        // The helper lets go of the requests that have ended.
        assertFalse(ReflectionHelpers.<CompositeSubscription>getStaticField(PiggyBankHelper.class,
                "compositeSubscription").hasSubscriptions());

        PiggyBankActivity.start(screens.game);
        // opened pumps the looper and plays the system, so the Activity started from the game
        // screen is created and resumed before it is read.
        PiggyBankActivity bank = screens.opened(PiggyBankActivity.class);
        TextView coins = bank.findViewById(R.id.coin_tv);
        // The coin figure loads asynchronously, and the other figures are read only after it has
        // arrived.
        screens.waitFor("the bank", () -> "106".equals(coins.getText().toString()));
        assertEquals("2", text(bank.findViewById(R.id.ingot_tv)));
        assertEquals("0", text(bank.findViewById(R.id.ticket_tv)));
        assertTrue(bank.findViewById(R.id.receive_btn).isEnabled());

        // tap clears the gate's shared last-press time, so this press goes through the
        // risk-control gate to the claim.
        screens.tap(bank.findViewById(R.id.receive_btn));
        screens.waitFor("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomRewardDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("金币×106、元宝×2", text(reward.findViewById(R.id.tv_title)));
        // The server balances grow by exactly the bank's contents, 106 coins and 2 ingots, and the
        // bank screen then drops to zero.
        assertEquals(106, user.coins());
        assertEquals(2, user.goldIngot());
        screens.waitFor("the emptied bank", () -> "0".equals(coins.getText().toString()));

        // Cleared so that index 0 below is the first message sent after the dialog's OK.
        UnityPlayer.MESSAGES.clear();
        screens.tap(reward.findViewById(R.id.iv_ok));
        // OK on the reward dialog both finishes the bank screen and sends the refresh message to
        // the game side.
        screens.waitFor("the screen closing", bank::isFinishing);
        assertFalse(reward.isShowing());
        assertArrayEquals(new String[]{"GameMain", "RefreshUserData_A2U", ""}, UnityPlayer.MESSAGES.get(0));
    }

    @Test
    public void anEmptyBankSaysNoVideoWasWatched() {
        PiggyBankActivity.start(screens.game);
        PiggyBankActivity bank = screens.opened(PiggyBankActivity.class);
        TextView coins = bank.findViewById(R.id.coin_tv);
        // With no video awarded the bank loads showing 0 coins.
        screens.waitFor("the bank", () -> "0".equals(coins.getText().toString()));

        screens.tap(bank.findViewById(R.id.receive_btn));
        // An empty bank is turned away with a toast, before any gate tag is issued and without
        // paying anything.
        assertEquals("已看0个视频，没有奖励存入哦～", ShadowToast.getTextOfLatestToast());
        assertTrue(screens.server.issuedTags(AccountUtil.getAuthToken()).isEmpty());
        assertEquals(0, user.coins());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
