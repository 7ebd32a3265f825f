/*
 * Shows a waiting screen with a ripple animation and a countdown supplied by the provider,
 * starting from 10. Each tick the provider delivers updates the label as minutes and seconds. When
 * the delivered value reaches zero or below, a dialog offers "取消" or "查看". Both choices finish the
 * host activity, and "查看" also opens the "/main/order" route. onDestroyView stops the animation
 * and disposes the provider.
 */
package com.selsator.xmshu.fragment;

import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.RippleView;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.Locale;

public class BospokeWattingFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;
    @BindView(R.id.tv_waitting_test)
    RippleView rippleView;
    /**
     * The provider is created on first use in startCountdown and disposed and nulled with the
     * view.
     */
    private MainProviderImpl provider;

    @Override
    protected void initViews(View view) {
        initTopBar();
        // The animation runs for as long as the view exists; onDestroyView stops it.
        rippleView.startRippleAnimation();
        startCountdown();
    }

    private void initTopBar() {
        qmuiTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        qmuiTopBar.setTitle("等待接单");
    }

    private void startCountdown() {
        if (provider == null) provider = new MainProviderImpl();
        // Each onSuccess call carries the current count. The UI reacts to every value and treats
        // zero or below as the end.
        provider.startCountdown(10, new ErrorHandlingCallback<Integer>() {
            @Override
            public void onSuccess(String tag, Integer seconds) {
                super.onSuccess(tag, seconds);
                // Zero-pad single-digit seconds
                rippleView.setText(seconds < 10 ? String.format(Locale.getDefault(), "00:0%d", seconds)
                        : String.format(Locale.getDefault(), "00:%d", seconds));
                // The dialog is shown once the count hits zero, after the label has already been
                // set to "00:00".
                if (seconds <= 0) {
                    showMatchDialog();
                }
            }
        });
    }

    private void showMatchDialog() {
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(context)
                .setTitle("通知")
                .setMessage("帮您查到附近有三位工匠")
                .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        // Both buttons close the dialog, then the host activity; "查看" then opens
                        // the order route with this context.
                        dialog.dismiss();
                        getBaseFragmentActivity().finish();
                    }
                })
                .addAction("查看", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        getBaseFragmentActivity().finish();
                        ARouter.getInstance().build("/main/order").navigation(context);
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never bound or was already cleared.
        if (rippleView != null) rippleView.stopRippleAnimation();
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_bospoke_watting;
    }
}
