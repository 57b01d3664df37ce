package com.daltedex.smartdialer.settings.contract;

import com.daltedex.dialer.base.baseutil.net.IResponse;
import com.daltedex.matrixbase.mvp.model.IBaseModel;
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter;
import com.daltedex.matrixbase.mvp.view.IBaseView;
import com.daltedex.smartdialer.retrofit.model.GetUserIdResponse;

/**
 * The user's id on the host server, for the settings page.
 */
public interface HostUserInfoContract {

    interface IView extends IBaseView<IPresenter> {
        void onGetHostUserInfo(GetUserIdResponse response);
    }

    interface IPresenter extends IBasePresenter<IView, IModel> {
        void getHostUserInfo();
    }

    interface IModel extends IBaseModel {
        /**
         * Stores the id under key_host_user_id before the callback hears it.
         */
        void getHostUserInfo(IResponse<GetUserIdResponse> callback);
    }
}
