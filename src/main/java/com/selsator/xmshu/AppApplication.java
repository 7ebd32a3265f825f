/*
 * Publishes itself as a static singleton, starts JPush, and reloads the current user's profile on
 * request. loadUserInfo fetches the user by the session's user id. It stores a non-null result
 * with setUserInfo and posts a UserActionEvent, and a failure only shows a toast.
 */
package com.selsator.xmshu;

import cn.jpush.android.api.JPushInterface;

import com.selsator.common.BaseApplication;
import com.selsator.common.data.ToastUtil;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.common.UserTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.event.UserActionEvent;
import com.selsator.xmshu.service.MainProviderImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用程序入口
 */
public class AppApplication extends BaseApplication {

    private MainProviderImpl mainProvider;

    public static AppApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    private static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so code running inside the base onCreate still sees a null
        // instance.
        instance = this;
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

    }

    /**
     * 获取当前用户信息
     */
    public void loadUserInfo(){
        if (mainProvider != null){
            // The previous provider is disposed and replaced, so the field only ever refers to the
            // newest request's provider.
            mainProvider.dispose();
            mainProvider = null;
        }
        mainProvider = new MainProviderImpl();
        mainProvider.getUserInfo(UserSession.getInstance().getUserId(), new ErrorHandlingCallback<UserTO>() {
            @Override
            public void onSuccess(String method, UserTO data) {
                super.onSuccess(method, data);
                // A null body is ignored: no user info is stored and no event is posted.
                if (data != null) {
                    AppApplication.getInstance().setUserInfo(data);
                    EventBus.getDefault().post(new UserActionEvent(20));
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                // super is not called here, so this toast takes the place of
                // ErrorHandlingCallback's own failure handling.
                ToastUtil.showToast("获取用户信息失败，请打开网络重试！");
            }
        });
    }


}
