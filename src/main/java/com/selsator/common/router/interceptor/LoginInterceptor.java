/*
 * Guards ARouter navigation as an interceptor registered with priority 1. It first stops any route
 * when the device has no network. For routes whose extra flag equals 20, it continues only if
 * UserSession reports a logged-in user; otherwise it opens the login route and interrupts the
 * original one. Routes with any other extra value are passed on unchanged.
 */
package com.selsator.common.router.interceptor;

import com.alibaba.android.arouter.facade.annotation.Interceptor;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.BaseApplication;
import com.selsator.common.data.NetworkUtil;
import com.selsator.common.data.UserSession;

@Interceptor(priority = 1)
public class LoginInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        Logger.d("LoginInterceptor::::" + postcard.getPath()+".."+postcard.getGroup());

        //判断网络是否可用
        if(!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getApplicationContext())){
            Logger.d("LoginInterceptor-->No Net");
            // onInterrupt ends this navigation with the given error; each branch calls exactly one
            // of onContinue or onInterrupt, which the callback needs in order to finish.
            callback.onInterrupt(new RuntimeException("网络未连接！"));
        }else {

            if(postcard.getExtra() == 20) {
                if (UserSession.getInstance().isLogin()) {
                    Logger.d("LoginInterceptor-->Logined");
                    callback.onContinue(postcard);
                } else {
                    Logger.d("LoginInterceptor-->unLogin");
                    //跳转登录页面
                    ARouter.getInstance().build("/main/login").navigation();
                    //拦截后续流程
                    callback.onInterrupt(new RuntimeException("你还未登录！"));
                }
            } else {

                Logger.d("LoginInterceptor-->no care login");

                callback.onContinue(postcard);//将Postcard往下传递
            }
        }
    }

    @Override
    public void init(Context context) {
        Logger.d("LoginInterceptor-->init：初始化");
    }
}
