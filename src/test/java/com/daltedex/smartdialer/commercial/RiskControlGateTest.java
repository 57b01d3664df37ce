/*
 * Tests the risk-control gate that OnStatTouchListener puts in front of claim buttons, against the
 * backend server: a tap sends the touch log, the server issues a tag, and that tag reaches the
 * button's callback. A claim spends the tag, so the server's list of issued tags for the user is
 * empty afterwards. Screens.tap clears the gate's shared last-press time first, while
 * tapRightAfterAnother sets it to just before now, so the gate drops the press sample and the
 * server refuses.
 */
package com.daltedex.smartdialer.commercial;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.commercial.piggybanks.PiggyBankActivity;
import com.daltedex.smartdialer.commercial.task.surprisepkg.RedPkgDialog;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;
import com.tool.componentbase.piggybank.PiggyBankHelper;
import com.tool.riskcontrol.CouponStatCallback;
import com.tool.riskcontrol.OnStatTouchListener;

import com.game.matrix_moneyball.FreshInstall;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The risk-control gate in front of the claim buttons: the press's touch log goes to
 * risk_control/btn_log, the param that comes back is the tag handed on, and the claim spends it.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskControlGateTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private Screens screens;
    private User user;

    @Before
    public void newUser() {
        screens = new Screens();
        user = screens.server.user(AccountUtil.getAuthToken());
    }

    @Test
    public void thePressBringsBackTheTagTheServerIssued() {
        // Built directly with amounts 1 and 300; only the tag handed to the callback is under
        // test.
        RedPkgDialog dialog = new RedPkgDialog(screens.game, 1, 300);
        // An array so the anonymous callback can write to it; 0 means no answer yet, since the
        // wait below expects a non-zero tag.
        int[] handedOn = {0};
        dialog.setCallback(new RedPkgDialog.Callback() {
            @Override
            public void onIncentive(int responseTag) {
                handedOn[0] = responseTag;
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();
        screens.pump();

        screens.tap(dialog.findViewById(R.id.img_action));
        screens.waitFor("the gate's answer", () -> handedOn[0] != 0);
        List<Integer> issued = screens.server.issuedTags(AccountUtil.getAuthToken());
        // Exactly one tag is issued for the token, it is the one handed to onIncentive, and the
        // dialog has closed.
        assertEquals(1, issued.size());
        assertEquals((int) issued.get(0), handedOn[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theClaimSpendsTheTag() {
        // One video at eCPM 30 puts 53 coins in the bank, and the claim pays all 53.
        PiggyBankActivity bank = bankWithOneVideo();
        screens.tap(bank.findViewById(R.id.receive_btn));
        screens.waitFor("the claim", () -> user.coins() == 53);
        // The claim used up the issued tag, so none remain for the token.
        assertTrue(screens.server.issuedTags(AccountUtil.getAuthToken()).isEmpty());
    }

    @Test
    public void aRefusedGateToastsAndNothingIsClaimed() {
        PiggyBankActivity bank = bankWithOneVideo();
        // Within 900 ms of the last press the gate keeps no press sample, so the log is a release
        // alone, which the server refuses.
        screens.tapRightAfterAnother(bank.findViewById(R.id.receive_btn));
        screens.waitFor("the refusal's toast", () -> "网络异常，请稍候重试～".equals(ShadowToast.getTextOfLatestToast()));
        // A refused gate leaves the balance, the saved video and the tag list unchanged.
        assertEquals(0, user.coins());
        assertEquals(1, user.piggyBank().get("videos").getAsInt());
        assertTrue(screens.server.issuedTags(AccountUtil.getAuthToken()).isEmpty());
    }

    @Test
    public void neitherACancelledPressNorOneRightAfterAnotherBringsATag() {
        int[] tags = {0};
        View button = new View(screens.game);
        // A bare view with the gate's listener; onSuc counts successes, so the count shows how
        // many presses brought a tag.
        button.setOnTouchListener(OnStatTouchListener.newInstance("gate", screens.game, new CouponStatCallback() {
            @Override
            public void onSuc(View view, int result, String clickTag) {
                tags[0]++;
            }
        }, null));
        // Added to the game's content so that the tap dispatched from the root view reaches it, at
        // 200 by 200 so it has a middle to press.
        screens.game.addContentView(button, new ViewGroup.LayoutParams(200, 200));
        screens.pump();
        screens.tap(button);
        screens.waitFor("the gate's answer", () -> tags[0] == 1);

        // A list that takes the gesture over for its scroll cancels the press.
        screens.setLastGateTap(0L);
        long down = SystemClock.uptimeMillis();
        // The press and its cancel go straight to the view at the same point, with no release.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_CANCEL, 100, 100, 0));
        // The press right after is a release alone, which the server refuses.
        screens.tapRightAfterAnother(button);
        screens.settle();
        // After everything settles the count is still 1, so neither press brought a tag, and the
        // refusal toasted.
        assertEquals(1, tags[0]);
        assertEquals("网络异常，请稍候重试～", ShadowToast.getTextOfLatestToast());
    }

    private PiggyBankActivity bankWithOneVideo() {
        PiggyBankHelper.videoAward(1002317, 30, null);
        // Waiting on the server's count keeps the bank from opening before the video is recorded.
        screens.waitFor("a video saved", () -> user.piggyBank().get("videos").getAsInt() == 1);
        PiggyBankActivity.start(screens.game);
        PiggyBankActivity bank = screens.opened(PiggyBankActivity.class);
        TextView coins = bank.findViewById(R.id.coin_tv);
        screens.waitFor("the bank", () -> "53".equals(coins.getText().toString()));
        return bank;
    }
}
