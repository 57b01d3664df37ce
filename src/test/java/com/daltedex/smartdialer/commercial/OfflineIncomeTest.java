/*
 * Tests offline income through OfflineCoinHelper. The helper keeps the last time the app was left
 * and counts coins from the minutes away. On a later calendar day it opens OfflineCoinActivity
 * with that count as coin_str. That screen claims the coins once through its delayed close button,
 * or doubled through a video, and the backend user's coin total is checked after each. The helper
 * is a shared singleton, so each test sets the last-left time itself first.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.commercial.coupon.view.CustomRewardDialog;
import com.daltedex.smartdialer.commercial.offlineincome.helper.OfflineCoinHelper;
import com.daltedex.smartdialer.commercial.offlineincome.view.OfflineCoinActivity;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;
import com.unity3d.player.UnityPlayer;

import com.game.matrix_moneyball.FreshInstall;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;

import stubs.server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline income: the coins of the minutes away, offered on a later day, claimed single or doubled
 * after a video.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineIncomeTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /**
     * Millisecond units for placing the last-left time relative to now.
     */
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    private Screens screens;
    private User user;
    private final OfflineCoinHelper helper = OfflineCoinHelper.INSTANCE;

    @Before
    public void newUser() {
        screens = new Screens();
        user = screens.server.user(AccountUtil.getAuthToken());
    }

    @Test
    public void aDayAwayOffersItsCoinsDoubledAfterAVideo() {
        // 25 hours away is over the one-day cap, so the offer is 1440 coins, one for each minute
        // of a full day.
        helper.setLastLeftTime(System.currentTimeMillis() - 25 * HOUR);
        helper.showOfflineDialog(screens.game);
        OfflineCoinActivity offline = screens.opened(OfflineCoinActivity.class);
        assertEquals("×1440", text(offline.findViewById(R.id.txt_coin)));

        // The double button plays a video and credits twice the amount, 2880, before the dialog is
        // accepted.
        screens.tap(offline.findViewById(R.id.btn_double));
        screens.waitFor("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomRewardDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        // The expected title includes a trailing space.
        assertEquals("金币×2880 ", text(reward.findViewById(R.id.tv_title)));
        assertEquals(2880, user.coins());

        // Clearing the recorded Unity messages first makes index 0 the message sent on accepting.
        UnityPlayer.MESSAGES.clear();
        screens.tap(reward.findViewById(R.id.iv_ok));
        screens.waitFor("the screen closing", offline::isFinishing);
        // The first message sent after accepting asks the game to refresh its user data.
        assertEquals("RefreshUserData_A2U", UnityPlayer.MESSAGES.get(0)[1]);
    }

    @Test
    public void closeClaimsTheCoinsSingle() {
        helper.setLastLeftTime(System.currentTimeMillis() - 25 * HOUR);
        helper.showOfflineDialog(screens.game);
        OfflineCoinActivity offline = screens.opened(OfflineCoinActivity.class);
        View close = offline.findViewById(R.id.btn_close);
        assertEquals(View.INVISIBLE, close.getVisibility());
        // Close starts invisible; waitFor polls until it appears about 3 s later.
        screens.waitFor("close after 3 s", () -> close.getVisibility() == View.VISIBLE);

        screens.tap(close);
        assertTrue(offline.isFinishing());
        // Closing claims the single amount, 1440, once the screen has finished.
        screens.waitFor("the claim", () -> user.coins() == 1440);
    }

    @Test
    public void minutesAwayAreCountedUpToADay() {
        long now = System.currentTimeMillis();
        helper.setLastLeftTime(now - 90 * MINUTE - 59_000L);
        // 90 minutes and 59 seconds give 90: a partial minute is dropped.
        assertEquals("90", helper.getCoin(now));
        // The time kept only grows.
        helper.setLastLeftTime(now - 3 * 24 * HOUR);
        assertEquals("90", helper.getCoin(now));
        // Three days after now, counted from the kept time, the count is capped at 1440.
        assertEquals("1440", helper.getCoin(now + 3 * 24 * HOUR));
    }

    @Test
    public void theCoinsAreOfferedOnlyOnALaterDay() {
        helper.showOfflineDialog(screens.game);
        // With no last-left time stored, no activity is started.
        assertNull("never left", shadowOf(screens.app).getNextStartedActivity());

        long startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // One minute before midnight is a previous day, so the offer opens carrying the helper's
        // current count as coin_str.
        helper.setLastLeftTime(startOfToday - MINUTE);
        helper.showOfflineDialog(screens.game);
        Intent offer = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(OfflineCoinActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(helper.getCoin(System.currentTimeMillis()), offer.getStringExtra("coin_str"));

        helper.setLastLeftTime(startOfToday);
        helper.showOfflineDialog(screens.game);
        // The exact start of today counts as the same day, so no offer is made.
        assertNull("left today", shadowOf(screens.app).getNextStartedActivity());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
