/*
 * Sells a membership through Alipay or WeChat. initViews reads "flag" and "page_title" from the
 * arguments, builds the top bar and a two-row payment method list, and loads price details for the
 * current user and flag. Tapping purchase calls pay, which needs the loaded payInfo. pay requests
 * an order for payInfo's payId and the chosen method, then passes the order content to the
 * matching payment helper. A successful payment leads to checkPayResult, which queries the payment
 * outcome, reloads the user's info and pops back. The provider is created lazily, shared by these
 * calls and disposed in onDestroyView.
 */
package com.selsator.xmshu.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.AliPayHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.data.WeChatPayHelper;
import com.selsator.common.entity.common.OrderTO;
import com.selsator.common.entity.common.PayAfterTO;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.AppApplication;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import io.reactivex.functions.Consumer;

@Route(path = "/main/frag_member")
public class OpenMemberFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_member_title)
    TextView tvTitle;
    @BindView(R.id.tv_member_date)
    TextView tvDate;
    @BindView(R.id.tv_member_price)
    TextView tvPrice;
    @BindView(R.id.tv_member_purchase)
    TextView tvPurchase;
    @BindView(R.id.qlv_member_group)
    QMUIGroupListView memberGroup;

    private MainProviderImpl provider;

    /**
     * Read from the "flag" argument; it stays 0 when there are no arguments or the key is missing.
     * It is passed to getPayInfo.
     */
    private int flag;
    private String pageTitle;
    /**
     * 1 selects Alipay and 2 selects WeChat. The default of 1 matches the Alipay radio being
     * checked at start. pay sends this value to getOrder and uses it to pick the payment helper.
     */
    private int payMethod = 1;
    /**
     * Null until getPayInfo succeeds; pay refuses to order while it is null, and checkPayResult
     * reads its order fields.
     */
    private PayInfoTO payInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_member;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getInt("flag");
            pageTitle = bundle.getString("page_title");
        }

        initTopBar();
        initPayMethodGroup();
        loadPayInfo();

        ViewClickHelper.setOnClick(tvPurchase, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                pay();
            }
        });
    }

    private void initTopBar() {
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        // An empty or missing "page_title" falls back to the default member title string.
        topbar.setTitle(TextUtils.isEmpty(pageTitle) ? getString(R.string.member_title) : pageTitle);
    }

    private void initPayMethodGroup() {
        // Clears the group first, so building the section again does not add a second copy of the
        // rows.
        memberGroup.removeAllViews();
        QMUICommonListItemView itemAliPay = memberGroup.createItemView("支付宝");
        itemAliPay.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        // 自定义附件视图，显示选中状态
        final RadioButton radioButtonAliPay = new RadioButton(getActivity());
        radioButtonAliPay.setChecked(true);
        // The radios are not clickable, so taps reach the row listeners. Those listeners set
        // payMethod and keep the two radios mutually exclusive by hand, because the radios are not
        // in a RadioGroup.
        radioButtonAliPay.setClickable(false);
        itemAliPay.addAccessoryCustomView(radioButtonAliPay);
        QMUICommonListItemView itemWeChat = memberGroup.createItemView("微信");
        itemWeChat.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        // 自定义附件视图，显示选中状态
        final RadioButton radioButtonWeChat = new RadioButton(getActivity());
        radioButtonWeChat.setClickable(false);
        itemWeChat.addAccessoryCustomView(radioButtonWeChat);

        QMUIGroupListView.newSection(getContext())
                .setTitle("支付方式")
                .addItemView(itemAliPay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payMethod = 1;
                        radioButtonAliPay.setChecked(true);
                        radioButtonWeChat.setChecked(false);
                    }
                })
                .addItemView(itemWeChat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payMethod = 2;
                        radioButtonAliPay.setChecked(false);
                        radioButtonWeChat.setChecked(true);
                    }
                })
                .addTo(memberGroup);
    }

    private void loadPayInfo() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        provider.getPayInfo(UserSession.getInstance().getUserId(), flag, new ErrorHandlingCallback<PayInfoTO>() {
            @Override
            public void onSuccess(String successInfo, PayInfoTO result) {
                super.onSuccess(successInfo, result);
                payInfo = result;
                tvTitle.setText(result != null && !TextUtils.isEmpty(result.paymentTitle) ? result.paymentTitle : "");
                tvDate.setText(result != null && !TextUtils.isEmpty(result.paymentDesc) ? result.paymentDesc : "");
                // A null result shows "¥0.0元"; otherwise paymentValue is placed between the
                // currency prefix and suffix.
                tvPrice.setText("¥" + (result != null ? result.paymentValue : 0.0) + "元");
            }
        });
    }

    private void pay() {
        if(provider ==null){
            provider = new MainProviderImpl();
        }
        // 支付信息尚未加载成功时不能下单
        if (payInfo == null) {
            showToast("你提交的信息有误，请退出重试！");
            return;
        }
        provider.getOrder(payInfo.payId, payMethod, new ErrorHandlingCallback<OrderTO>() {
            @Override
            public void onSuccess(String successInfo, OrderTO orderTO) {
                super.onSuccess(successInfo, orderTO);
                if (payInfo != null) {
                    // Any payMethod other than 1 goes to the WeChat branch.
                    if (payMethod == 1) {
                        // Only success is handled here: it toasts the helper's message and then
                        // asks the server for the payment result.
                        AliPayHelper.pay(getBaseFragmentActivity(), orderTO.alipayContent, new ErrorHandlingCallback<Boolean>() {
                            @Override
                            public void onSuccess(String successInfo, Boolean aBoolean) {
                                super.onSuccess(successInfo, aBoolean);
                                showToast(successInfo);
                                checkPayResult();
                            }
                        });
                    } else {
                        WeChatPayHelper.pay(orderTO.wxpayContent, true, new ErrorHandlingCallback<Boolean>() {
                            @Override
                            public void onSuccess(String successInfo, Boolean aBoolean) {
                                super.onSuccess(successInfo, aBoolean);
                                showToast(successInfo);
                                checkPayResult();
                            }
                        });
                    }
                } else {
                    showToast("你提交的信息有误，请退出重试！");
                }
            }
        });
    }

    /**
     * Queries the payment outcome using payInfo's paymentType, orderNo and paymentId. It relies on
     * payInfo being non-null, which pay has already ensured. On success it reloads the user's info
     * through AppApplication and leaves the screen.
     */
    private void checkPayResult() {
        if(provider==null){
            provider = new MainProviderImpl();
        }
        provider.getPayAfterOrder(payInfo.paymentType, payInfo.orderNo, payInfo.paymentId, new ErrorHandlingCallback<PayAfterTO>() {
            @Override
            public void onSuccess(String successInfo, PayAfterTO payAfterTO) {
                super.onSuccess(successInfo, payAfterTO);
                showToast(successInfo);

                AppApplication.getInstance().loadUserInfo();
                popBackStack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the provider together with the view and clears it, so any later call creates a
        // new one.
        if(provider!=null){
            provider.dispose();
            provider = null;
        }
    }
}
