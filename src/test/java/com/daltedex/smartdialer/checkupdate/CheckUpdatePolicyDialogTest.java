/*
 * Follows one new user through the update-policy flow: the backend reports a changed policy, and
 * the dialog shows the policy text with clickable links. A link opens the in-app browser on the
 * statement page, and confirming closes the dialog and tells the backend the policy was read. The
 * policy check is made twice through HostApiService, before and after confirming, so the second
 * answer shows the flag was cleared on the server.
 */
package com.daltedex.smartdialer.checkupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.retrofit.model.UpdatePolicyBean;
import com.daltedex.smartdialer.retrofit.service.HostApiService;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.game.matrix_moneyball.Waits;
import com.tool.account.AccountUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update-policy dialog as the main screen's checkUpdatePolicy shows it, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdatePolicyDialogTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    @Test
    public void newUserSeesThePolicyWithItsLinksAndConfirmingMarksItRead() throws Exception {
        BackendServer server = FreshInstall.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AccountUtil.validateCookie());
        String token = AccountUtil.getAuthToken();
        // toBlocking().first() waits for the first response so the test can read it in line.
        BaseResponse<UpdatePolicyBean> check = NetHandler.createService(HostApiService.class)
                .checkUpdateProtocol(token).toBlocking().first();
        assertEquals(2000, check.resultCode);
        // A fresh user gets is_change 1, and the dialog is built from this result.
        assertEquals(Integer.valueOf(1), check.result.is_change);

        // A plain activity is enough to own the dialog.
        Activity mainScreen = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUpdatePolicyDialog dialog = new CheckUpdatePolicyDialog(mainScreen, check.result);
        dialog.show();
        TextView policy = dialog.findViewById(R.id.tv_privacy_content_text);
        assertEquals("请仔细阅读用户协议和隐私政策", policy.getText().toString());
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // links[1] is the span expected to open the separate statement page, whose URL comes from
        // separate_statement_new_link.
        links[1].onClick(policy);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.getString(R.string.separate_statement_new_link), page.getStringExtra("target_forward_url"));

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The mark-read request completes after the dialog has closed, so the test polls the
        // server's user record until policyChanged turns false.
        Waits.until("the policy marked read", () -> !server.user(token).policyChanged());
        // Asking again must now give is_change 0.
        assertEquals(Integer.valueOf(0), NetHandler.createService(HostApiService.class)
                .checkUpdateProtocol(token).toBlocking().first().result.is_change);
    }
}
