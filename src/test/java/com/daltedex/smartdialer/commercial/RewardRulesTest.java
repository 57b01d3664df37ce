/*
 * Binds single rows through TaskAdapter and TaskListAdapter on a bare Activity and checks each
 * row's button state, word and background against its task's status and counts, then checks
 * TaskHelper's choice of title, icon and currency for lists of prizes. task and coupon build beans
 * in which only the fields under test vary; taskRow and couponButton call the adapter's create and
 * bind directly, without a RecyclerView, and return the bound view. Button words are read with
 * Screens.word, which records the text the button's background draws, and backgrounds are compared
 * by the solid color of their GradientDrawable.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.matrixbase.view.LoadingViewHelper.IncomeCurrency;
import com.daltedex.smartdialer.commercial.coupon.model.CouponTask;
import com.daltedex.smartdialer.commercial.coupon.model.DoubleAward;
import com.daltedex.smartdialer.commercial.coupon.model.PrizeInfo;
import com.daltedex.smartdialer.commercial.coupon.view.TaskListAdapter;
import com.daltedex.smartdialer.commercial.coupon.view.ViewHolder;
import com.daltedex.smartdialer.commercial.task.helper.TaskHelper;
import com.daltedex.smartdialer.commercial.task.model.TaskBean;
import com.daltedex.smartdialer.commercial.task.view.TaskAdapter;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import rx.subscriptions.CompositeSubscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.daltedex.smartdialer.commercial.Screens.word;

/**
 * The rules the reward screens rest on: the task rows' states and enabling, the coupon rows', and
 * the award dialogs' titles and icons.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardRulesTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /**
     * A plain Activity is enough, since the rows need only a context and a parent.
     */
    private Activity activity;

    @Before
    public void screen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void taskRowsFollowTheirStatusCountsAndHighlight() {
        // Status 1 is claimable: enabled with 领取. This row has highlight 1 and largeAward 300, and
        // it shows +300 rather than its award of 100, on the highlighted background.
        View claimable = taskRow(task("normal", 1, 0, 1, 1, "coins", 100, 300));
        assertTrue(claimable.findViewById(R.id.receive_btn).isEnabled());
        assertEquals("领取", word(claimable.findViewById(R.id.receive_btn)));
        assertBackground(R.drawable.bg_item_tesk1, claimable.findViewById(R.id.view_bg));
        assertEquals("+300", text(claimable, R.id.award_count_tv));

        // Status 0 with 0 of 1 done is not finished: disabled, and with largeAward 0 the amount
        // shown is the award itself, +2.
        View notDone = taskRow(task("normal", 0, 0, 1, 0, "gold_ingot", 2, 0));
        assertFalse(notDone.findViewById(R.id.receive_btn).isEnabled());
        assertEquals("未完成", word(notDone.findViewById(R.id.receive_btn)));
        assertBackground(R.drawable.bg_item_blue_task_list, notDone.findViewById(R.id.view_bg));
        assertEquals("+2", text(notDone, R.id.award_count_tv));

        // Status 2 is received, whatever the counts are.
        View received = taskRow(task("normal", 2, 1, 1, 2, "coins", 100, 0));
        assertFalse(received.findViewById(R.id.receive_btn).isEnabled());
        assertEquals("已领取", word(received.findViewById(R.id.receive_btn)));
        assertBackground(R.drawable.bg_item_tesk2, received.findViewById(R.id.view_bg));

        // Video tasks follow their counts instead of status: 3 of 5 stays enabled and the title
        // gains (3/5), while 5 of 5 is disabled with the received word although its status is
        // still 0.
        View videoLeft = taskRow(task("video", 0, 3, 5, 0, "coins", 50, 0));
        assertTrue(videoLeft.findViewById(R.id.receive_btn).isEnabled());
        assertEquals("看视频(3/5)", text(videoLeft, R.id.task_title));
        View videoDone = taskRow(task("video", 0, 5, 5, 0, "coins", 50, 0));
        assertFalse(videoDone.findViewById(R.id.receive_btn).isEnabled());
        assertEquals("已领取", word(videoDone.findViewById(R.id.receive_btn)));
    }

    @Test
    public void couponRowsFollowTheirStatusAndCounts() {
        // Ordinary coupon rows follow status alone: 0, 1 and 2 give not done, claim and received.
        TextView undone = couponButton(coupon("task_fight_pass_3", "fight", 0, 0, 1));
        assertEquals("未完成", word(undone));
        TextView canGet = couponButton(coupon("task_fight_pass_3", "fight", 1, 0, 1));
        assertEquals("领取", word(canGet));
        TextView got = couponButton(coupon("task_fight_pass_3", "fight", 2, 1, 1));
        assertEquals("已领取", word(got));

        // The ad-video coupon task goes by counts and clickability: 9 of 10 is still claimable, 10
        // of 10 is received.
        TextView videoLeft = couponButton(coupon("task_ad_video_coupon", "video", 0, 9, 10));
        assertTrue(videoLeft.isClickable());
        assertEquals("领取", word(videoLeft));
        TextView videoDone = couponButton(coupon("task_ad_video_coupon", "video", 0, 10, 10));
        assertFalse(videoDone.isClickable());
        assertEquals("已领取", word(videoDone));
    }

    @Test
    public void awardDialogsNameAndPictureWhatIsPaid() {
        List<PrizeInfo> coinsAndIngots = Arrays.asList(new PrizeInfo("coins", 100), new PrizeInfo("gold_ingot", 2));
        // Coins and ingots: the title joins each name with ×amount, separated by 、, and the icon
        // and currency are the combined ones.
        assertEquals("金币×100、元宝×2", TaskHelper.INSTANCE.getBigAwardDialogTitle(coinsAndIngots));
        assertEquals(R.drawable.icon_coin_ingot, TaskHelper.INSTANCE.getAwardDialogIcon(coinsAndIngots));
        assertEquals(IncomeCurrency.INCOME_COINS_YUANBAO, TaskHelper.INSTANCE.getAwardIncomingType(coinsAndIngots));

        List<PrizeInfo> couponsOnly = Arrays.asList(new PrizeInfo("coupon_num", 1), new PrizeInfo("coins", 0));
        // The coins prize of 0 is left out of the title, so only the coupon appears and the coupon
        // icon is chosen.
        assertEquals("现金券×1", TaskHelper.INSTANCE.getBigAwardDialogTitle(couponsOnly));
        assertEquals(R.drawable.ic_coupon_big, TaskHelper.INSTANCE.getAwardDialogIcon(couponsOnly));

        List<PrizeInfo> all = Arrays.asList(new PrizeInfo("coupon_num", 1), new PrizeInfo("gold_ingot", 1), new PrizeInfo("coins", 1));
        // All three types at 1 choose the three-way icon and currency.
        assertEquals(R.drawable.icon_coin_ingot_coupon, TaskHelper.INSTANCE.getAwardDialogIcon(all));
        assertEquals(IncomeCurrency.INCOME_COINS_YUANBAO_COUPON, TaskHelper.INSTANCE.getAwardIncomingType(all));
        // An empty list falls back to coins as the currency.
        assertEquals(IncomeCurrency.INCOME_COINS, TaskHelper.INSTANCE.getAwardIncomingType(Collections.emptyList()));
        // An award type the app does not know is shown as coins.
        assertEquals("金币", TaskHelper.INSTANCE.getNameByType("stars"));
        assertEquals(R.drawable.icon_many_coins, TaskHelper.INSTANCE.getIconByType("stars"));
    }

    private static TaskBean task(String type, int status, int current, int limit, int highlight, String awardType,
                                 int award, int largeAward) {
        // The constructor takes limit before current and highlight after largeAward, unlike this
        // helper's order; the title is 看视频 for video tasks and 任务 otherwise, and the id differs by
        // status and current.
        return new TaskBean(type.equals("video") ? "看视频" : "任务", null, "task_" + status + "_" + current, status,
                limit, current, type, null, null, null, awardType, award, largeAward, highlight, 0);
    }

    private View taskRow(TaskBean bean) {
        // Each row gets its own adapter with a click handler that does nothing, holding only this
        // bean at position 0.
        TaskAdapter adapter = new TaskAdapter(clicked -> Unit.INSTANCE);
        adapter.refreshData(Collections.singletonList(bean));
        // A FrameLayout serves as the parent, with view type 0 for every row built here.
        TaskAdapter.TaskItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static CouponTask coupon(String id, String type, int status, int current, int limit) {
        // Only id, type, status, limit and current vary; every other field is fixed, so rows
        // differ by those alone.
        return new CouponTask("任务", "", id, status, "", limit, current, type, new DoubleAward(3), null, 1, 0, 0);
    }

    private TextView couponButton(CouponTask task) {
        // A new subscription set and a callback that does nothing; the one task is given through
        // submitTaskList.
        TaskListAdapter adapter = new TaskListAdapter(activity, new CompositeSubscription(), (data, holder, tag) -> Unit.INSTANCE);
        adapter.submitTaskList(Collections.singletonList(task));
        ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // The holder's claim button, whose word and clickability the test checks.
        return holder.getTv_get();
    }

    private void assertBackground(int drawable, View view) {
        // Drawables are not equal by content, so the comparison is of the solid fill color of each
        // GradientDrawable.
        assertEquals(color(ContextCompat.getDrawable(activity, drawable)), color(view.getBackground()));
    }

    private static int color(Drawable drawable) {
        // A background that is not a GradientDrawable throws ClassCastException here and fails the
        // test.
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
