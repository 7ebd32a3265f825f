/*
 * Shows a full-screen splash for two seconds, then routes the user through a one-time agreement
 * dialog or straight on into the app. initData schedules a main-thread callback that checks the
 * "is_show_agreement" preference and either builds the dialog or calls goToMain. The dialog text
 * comes from buildLinkText, which turns each mention of the service and agreement titles into a
 * tappable link to an in-app web page. Agreeing stores the flag and continues to goToMain, which
 * sends users without the guide flag to GuideActivity and the rest to the "/main/index" route.
 * Denying closes the splash.
 */
package com.selsator.xmshu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.activity.BaseActivity;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.xmshu.utils.PreferenceStore;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

/**
 * 闪屏
 */
public class SplashActivity extends BaseActivity {

    /**
     * The window flags are set before super.onCreate so they are already in place when the base
     * class runs its own setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Posting to the main looper keeps the dialog and the navigation on the UI thread. The
        // 2000 ms delay is how long the splash stays on screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash closed or recreated within the delay has nothing to show.
                if (isDestroyed()) {
                    return;
                }
                // The agreement is asked for until onAgree has stored true under this key. Denying
                // leaves the key unset, so the dialog appears again on later launches.
                if (!PreferenceStore.getInstance().getBoolean("is_show_agreement")) {
                    showAgreementDialog();
                } else {
                    goToMain();
                }
            }
        }, 2000);
    }

    private void showAgreementDialog() {
        View content = createAgreementView();
        TextView agree = content.findViewById(R.id.tv_agree);
        TextView deny = content.findViewById(R.id.tv_deny);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .create();

        // Both handlers receive the dialog so they can dismiss it before navigating away or
        // finishing.
        ViewClickHelper.setOnClick(agree, o -> onAgree(dialog, o));

        ViewClickHelper.setOnClick(deny, o -> onDeny(dialog, o));

        // With cancel and outside touch disabled, and back ignored by onBackPressed, the agree and
        // deny labels are the only ways out of the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The flag is written before leaving, so the next launch skips the dialog even if the
     * navigation that follows does not arrive.
     */
    private void onAgree(AlertDialog dialog, Object o) throws Exception {
        PreferenceStore.getInstance().setBoolean("is_show_agreement", true);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        goToMain();
    }

    /**
     * Nothing is stored here, so the agreement is asked for again next time. Finishing ends this
     * start-up path.
     */
    private void onDeny(AlertDialog dialog, Object o) throws Exception {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        finish();
    }

    private View createAgreementView() {
        // Inflated with no parent. ll_dialog_root must sit inside a FrameLayout in
        // dialog_agreement, because its layout params are cast to FrameLayout.LayoutParams below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null, false);
        LinearLayout llRoot = view.findViewById(R.id.ll_dialog_root);
        QMUISpanTouchFixTextView tvTeams = view.findViewById(R.id.tv_agree_content);
        // Lets the touchable spans that buildLinkText attaches receive taps.
        tvTeams.setMovementMethodDefault();
        tvTeams.setText(buildLinkText(getResources().getString(R.string.agree_content)));

        // The dialog width is 80% of the screen width, truncated to an int. For example, a 1080 px
        // screen gives 864 px.
        int dialogWidth = (int) (QMUIDisplayHelper.getScreenWidth(context) * 0.8);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llRoot.getLayoutParams();
        layoutParams.width = dialogWidth;
        llRoot.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Covers every occurrence of the two title strings in content with a QMUITouchableSpan. Each
     * span has blue text, both normally and when pressed, and a transparent background in both
     * states.
     */
    private SpannableString buildLinkText(String content) {
        SpannableString string = new SpannableString(content);
        int start = 0;
        int end = 0;
        String serve = getString(R.string.setting_menu_serve);
        String agree = getString(R.string.setting_menu_agree);
        // indexOf from start finds the next match, and moving start to end continues the search
        // after it. For example, content "A x A" with serve "A" gets spans at 0..1 and 4..5, then
        // indexOf returns -1. With INCLUSIVE_EXCLUSIVE, text inserted at a link's start joins the
        // link and text inserted at its end does not.
        while ((start = content.indexOf(serve, start)) > -1) {
            end = start + serve.length();
            string.setSpan(new QMUITouchableSpan(ContextCompat.getColor(context, R.color.app_color_blue)
                    , ContextCompat.getColor(context, R.color.app_color_blue)
                    , ContextCompat.getColor(context, R.color.color_transparent)
                    , ContextCompat.getColor(context, R.color.color_transparent)) {
                @Override
                public void onSpanClick(View view) {
                    // Opens the shared container route with the H5 fragment, passing the service
                    // address and its title in the bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("load_url", DeviceHelper.SERVE_URL);
                    bundle.putString("page_title", getString(R.string.setting_menu_serve));
                    ARouter.getInstance()
                            .build("/common/container")
                            .with(bundle)
                            .withString("path_fragment", "/common/frag_h5_common")
                            .navigation();
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end;
        }
        // Resetting start lets the agreement title be searched across the whole text, independent
        // of the service-title matches.
        start = 0;
        while ((start = content.indexOf(agree, start)) > -1) {
            end = start + agree.length();
            string.setSpan(new QMUITouchableSpan(ContextCompat.getColor(context, R.color.app_color_blue)
                    , ContextCompat.getColor(context, R.color.app_color_blue)
                    , ContextCompat.getColor(context, R.color.color_transparent)
                    , ContextCompat.getColor(context, R.color.color_transparent)) {
                @Override
                public void onSpanClick(View view) {
                    Bundle bundle = new Bundle();
                    // Same navigation as the service link, but with the agreement address and
                    // title.
                    bundle.putString("load_url", DeviceHelper.AGREE_URL);
                    bundle.putString("page_title", getString(R.string.setting_menu_agree));
                    ARouter.getInstance()
                            .build("/common/container")
                            .with(bundle)
                            .withString("path_fragment", "/common/frag_h5_common")
                            .navigation();
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = end;
        }
        return string;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Back is ignored, so the user cannot leave the splash during the delay or while the dialog is
     * up.
     */
    @Override
    public void onBackPressed() {/**ignore*/}

    private void goToMain() {
        // 引导页还没看过时先看引导页，引导页再打开主界面
        if (!PreferenceStore.getInstance().getBoolean("2.0.8")) {
            startActivity(new Intent(context, GuideActivity.class));
            finish();
            return;
        }
        // The splash finishes only in onArrival. When the route is lost or interrupted, the
        // callbacks only log and the splash stays open.
        ARouter.getInstance().build("/main/index").navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                Logger.d("SplashActivityonArrival : " + postcard.getPath());
                finish();
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                Logger.d("SplashActivityonInterrupt : " + postcard.getPath());
            }

            @Override
            public void onLost(Postcard postcard) {
                Logger.d("SplashActivityonLost : " + postcard.getPath());
            }

            @Override
            public void onFound(Postcard postcard) {
                Logger.d("SplashActivityonFound : " + postcard.getPath());
            }
        });
    }
}
