/*
 * Settings page in the MVP pattern: createPresenter supplies a HostUserInfoPresenter, and onCreate
 * asks it for the user's id. The answer comes back through onGetHostUserInfo, which writes the id
 * into the layout's text view.
 */
package com.daltedex.smartdialer.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.matrixbase.mvp.view.MvpFragmentActivity;
import com.daltedex.smartdialer.retrofit.model.GetUserIdResponse;
import com.daltedex.smartdialer.settings.contract.HostUserInfoContract;
import com.daltedex.smartdialer.settings.presenter.HostUserInfoPresenter;
import com.daltedex.smartdialer.widget.HeadView;
import com.game.matrix_moneyball.R;

/**
 * Settings: the user's id on the host server, once the server has given it.
 */
public class SettingsMainActivity extends MvpFragmentActivity<HostUserInfoContract.IPresenter>
        implements HostUserInfoContract.IView {

    private TextView mUserIdView;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SettingsMainActivity.class);
        // When started from a non-activity context, the intent needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected HostUserInfoContract.IPresenter createPresenter() {
        return new HostUserInfoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_settings_main);
        ((HeadView) findViewById(R.id.settings_head_view)).initData("设置", this::finish);
        // The view is looked up before the request goes out, so the answer can be written into it
        // whenever it arrives.
        mUserIdView = findViewById(R.id.tv_host_user_id);
        mPresenter.getHostUserInfo();
    }

    @Override
    public void onGetHostUserInfo(GetUserIdResponse response) {
        // The id fills the format argument of the settings_host_user_id string resource.
        mUserIdView.setText(getString(R.string.settings_host_user_id, response.getResult()));
    }
}
