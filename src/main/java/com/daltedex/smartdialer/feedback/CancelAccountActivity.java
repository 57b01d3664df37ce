/*
 * Lets the user request cancellation of their account with a single button that sends the current
 * auth token and reports the outcome. The button is disabled while the request is in flight and
 * re-enabled on a reply or an error. On a successful result, half a second later the manual-logout
 * flag is set, a toast is shown and ClearCacheDialog opens. Dismissing that dialog posts an
 * RxBusEvent with code 1 if an account is still logged in. A false result or an exception while
 * reading the response gives a retry toast instead.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.matrixbase.utils.RxBus;
import com.daltedex.matrixbase.utils.RxBusEvent;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.checkupdate.ClearCacheDialog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.CancelAccountResponseModel;
import com.daltedex.smartdialer.retrofit.service.AdService;
import com.daltedex.smartdialer.widget.HeadView;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CancelAccountActivity extends TPBaseActivity {

    /**
     * Returns quietly on null, and adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context, which
     * Android requires to start an activity.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CancelAccountActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void initHeadView() {
        HeadView headView = findViewById(R.id.feedback_head_view);
        // The header gets the account-cancellation title, and its back action finishes this
        // activity.
        headView.initData("账号注销", this::finish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_src_cancel_account);
        initHeadView();

        ImageView cancelAccountBtn = findViewById(R.id.btn_cancel_account);
        cancelAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so that further taps cannot send duplicate requests before a
                // reply arrives.
                cancelAccountBtn.setEnabled(false);
                // Network work runs on the io scheduler and the callbacks run on the main thread,
                // so the handlers below can touch views directly.
                NetHandler.createService(AdService.class)
                        .cancelAccount(AccountUtil.getAuthToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseResponse<CancelAccountResponseModel>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Error path: re-enables the button and shows a network-error
                                // toast, both posted to the button's message queue.
                                if (null != cancelAccountBtn) {
                                    cancelAccountBtn.post(() -> {
                                        //网络异常
                                        cancelAccountBtn.setEnabled(true);
                                        Toast.makeText(CancelAccountActivity.this,
                                                "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                    });
                                }
                            }

                            @Override
                            public void onNext(
                                    BaseResponse<CancelAccountResponseModel> response) {
                                // Re-enabled before the result is checked, so both success and
                                // failure leave the button tappable again.
                                cancelAccountBtn.setEnabled(true);
                                try {
                                    // A null result throws here and falls through to the failure
                                    // toast, just as a false success does.
                                    if (response.result.success) {
                                        if (null != cancelAccountBtn) {
                                            // The success steps run 500 ms later on the main
                                            // thread.
                                            cancelAccountBtn.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The manual-logout flag is written to the essential
                                                    // prefs store before the dialog appears.
                                                    PrefEssentialUtil.setKey(
                                                            "log_out_manually", true);
                                                    Toast.makeText(CancelAccountActivity.this,
                                                            "注销申请提交成功", Toast.LENGTH_SHORT).show();
                                                    final ClearCacheDialog clearCacheDialog = new ClearCacheDialog(
                                                            CancelAccountActivity.this);
                                                    // The listener is attached before show. On dismissal
                                                    // the event is posted only if AccountUtil still
                                                    // reports a login at that moment.
                                                    clearCacheDialog.setOnDismissListener(
                                                            new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(
                                                                        DialogInterface dialog) {
                                                                    if (AccountUtil.isLogged()) {
                                                                        RxBus.getIns()
                                                                                .post(new RxBusEvent(1));
                                                                    }
                                                                }
                                                            });
                                                    clearCacheDialog.show();
                                                }
                                            }, 500);
                                        }
                                        // Returning here skips the failure toast, so the toast
                                        // below is reached only without a success.
                                        return;
                                    }
                                } catch (Exception e) {

                                }
                                // Reached when success is false or when reading the response
                                // threw; the toast asks the user to retry later.
                                if (null != cancelAccountBtn) {
                                    cancelAccountBtn.post(() -> {
                                        Toast.makeText(CancelAccountActivity.this,
                                                "处理失败，请稍后重试", Toast.LENGTH_SHORT)
                                                .show();
                                    });
                                }
                            }
                        });
            }
        });
    }
}
