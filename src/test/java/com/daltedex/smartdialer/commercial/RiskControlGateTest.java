package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.view.View;

import com.daltedex.smartdialer.commercial.task.surprisepkg.RedPkgDialog;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;
import com.tool.riskcontrol.OnStatTouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The risk-control gate in front of the claim buttons, on the red packet's open button: the touch
 * log goes to risk_control/btn_log and the param that comes back is the tag handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskControlGateTest {
    private BackendServer server;
    private Activity activity;
    private RedPkgDialog dialog;
    private final int[] handedOn = {0, 0};

    @Before
    public void freshInstall() {
        server = FreshInstall.start();
        assertTrue(AccountUtil.validateCookie());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new RedPkgDialog(activity, 1, 300);
        dialog.setCallback(new RedPkgDialog.Callback() {
            @Override
            public void onIncentive(int responseTag) {
                handedOn[0]++;
                handedOn[1] = responseTag;
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();
    }

    @Test
    public void aPressIsLoggedAndTheServersParamBecomesTheTag() {
        Screens.tap(dialog.findViewById(R.id.img_action));
        Screens.waitFor("the gate's answer", () -> handedOn[0] == 1);

        List<Integer> issued = server.issuedTags(AccountUtil.getAuthToken());
        assertEquals(1, issued.size());
        assertEquals((int) issued.get(0), handedOn[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPressRightAfterAnotherIsRefusedWithItsToast() {
        // Within 900 ms of the last press the gate keeps no press sample, so the log is a release
        // alone, which the server refuses.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                OnStatTouchListener.class.getName() + "$DuplicateClickUtil"), "sLastClickTime", System.currentTimeMillis());
        View open = dialog.findViewById(R.id.img_action);
        Screens.quickTap(open);
        Screens.waitFor("the refusal's toast", () -> "网络异常，请稍候重试～".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, handedOn[0]);
        assertTrue(server.issuedTags(AccountUtil.getAuthToken()).isEmpty());
        assertTrue(dialog.isShowing());
    }
}
