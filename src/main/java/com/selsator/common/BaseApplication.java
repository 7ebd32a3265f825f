/*
 * Runs the one-time process setup at startup. onCreate stores the instance for static access,
 * starts the utility and logging libraries, records the device's Android ID, and seeds the
 * router's cache before starting the router. The application then keeps the signed-in user's
 * profile in memory. The isCertified, isWorker and isCompany checks read that profile, and each
 * answers false while no profile is set.
 */
package com.selsator.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.entity.common.UserTO;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用基类：初始化路由、工具库与日志，保存当前用户信息
 */
public class BaseApplication extends Application {

    /**
     * arouter-compiler 生成的路由表（模块名 app）与 arouter-api 自带的路由表
     */
    private static final String[] ROUTE_CLASSES = {"ARouter$$Root$$app", "ARouter$$Providers$$app",
            "ARouter$$Interceptors$$app", "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi"};

    /**
     * Assigned in onCreate, so getInstance returns null only before the application object has
     * been created. ToastUtil and UserSession reach the application through it.
     */
    private static BaseApplication instance;

    private UserTO userInfo;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // Clearing before adding leaves exactly one Android log adapter, whatever was registered
        // earlier.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID leaves deviceId at its declared default rather than overwriting it
        // with null.
        if (androidId != null) {
            DeviceHelper.deviceId = androidId;
        }
        // Must run before ARouter.init, because init reads this cache while it loads the route
        // tables.
        registerRoutes();
        ARouter.init(this);
    }

    /**
     * ARouter 扫描安装包里的 dex 找到生成的路由表；没有 dex 时（如 JVM 上）扫描不到，
     * 它的非调试模式会先读自己的缓存，所以把路由表的类名写进这个缓存
     */
    private void registerRoutes() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Set<String> names = new HashSet<>();
            for (String name : ROUTE_CLASSES) {
                // Each entry becomes a full class name: ARouter's generated-route package, a dot,
                // then a table name such as ARouter$$Root$$app.
                names.add(Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + name);
            }
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, names)
                    .putString(Consts.LAST_VERSION_NAME, packageInfo.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, packageInfo.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so a lookup failure is treated as an
            // impossible state and stops startup.
            throw new IllegalStateException(e);
        }
    }

    public UserTO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserTO userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 是否已实名认证
     */
    public boolean isCertified() {
        // A null profile, or any value other than the string "1", counts as not certified.
        return userInfo != null && "1".equals(userInfo.isCertification);
    }

    /**
     * 是否工人（工匠）
     */
    public boolean isWorker() {
        return userInfo != null && "ut_gr".equals(userInfo.userType);
    }

    /**
     * 是否企业用户（认证企业信息）
     */
    public boolean isCompany() {
        return userInfo != null && "ut_gs".equals(userInfo.userType);
    }
}
