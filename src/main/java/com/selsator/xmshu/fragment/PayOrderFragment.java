/*
 * Shows an amount to pay, lets the user pick one of two payment methods, places an order and then
 * moves on. initViews reads the source type, payment details and title from the arguments and
 * fills the views. The purchase button calls submitOrder, which requests an order for the chosen
 * method and hands its content to the matching payment helper. On payment success, finishPayment
 * reports the payment through the provider and navigates according to sourceType. One provider,
 * created on demand, serves both requests and is disposed with the view.
 */
package com.selsator.xmshu.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.event.EmptyEvent;
import com.selsator.common.data.AliPayHelper;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.data.WeChatPayHelper;
import com.selsator.common.entity.common.OrderTO;
import com.selsator.common.entity.common.PayAfterTO;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import io.reactivex.functions.Consumer;

/**
 * The route path lets other modules obtain this fragment through ARouter by path instead of by
 * class.
 */
@Route(path = "/main/frag_pay")
public class PayOrderFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_member_title)
    TextView tvTitle;
    @BindView(R.id.tv_member_date)
    TextView tvDate;
    @BindView(R.id.tv_member_price)
    TextView tvPrice;
    @BindView(R.id.qlv_member_group)
    QMUIGroupListView memberGroup;
    @BindView(R.id.tv_member_purchase)
    TextView tvPurchase;

    /**
     * Null when the arguments lack parcelable_data; submitOrder then stops with a toast instead of
     * calling the provider.
     */
    private PayInfoTO payInfo;
    private String pageTitle;
    /**
     * Read from the flag argument, so it is 0 when absent, which falls through to the popBackStack
     * branch of finishPayment.
     */
    private int sourceType;
    /**
     * 1 selects the Alipay row and helper, and 2 selects the WeChat row and helper. It starts at 1
     * to match the radio that is checked at setup.
     */
    private int payType = 1;
    private MainProviderImpl provider;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_member;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle arguments = getArguments();
        // Arguments are read before setupTopBar because the title falls back to fixed text only
        // when pageTitle is empty.
        if (arguments != null) {
            sourceType = arguments.getInt("flag");
            payInfo = arguments.getParcelable("parcelable_data");
            pageTitle = arguments.getString("page_title");
        }
        setupTopBar();
        setupGroupMenu();

        tvTitle.setText(payInfo != null && !TextUtils.isEmpty(payInfo.paymentTitle) ?
                payInfo.paymentTitle : "");
        tvDate.setText(payInfo != null && !TextUtils.isEmpty(payInfo.paymentDesc) ?
                payInfo.paymentDesc : "");
        // %s prints paymentValue through its string form; with no payInfo, the price shows 0.0
        // inside the currency text.
        tvPrice.setText(String.format("¥%s元", payInfo != null ? payInfo.paymentValue : 0.0));

        ViewClickHelper.setOnClick(tvPurchase, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitOrder();
            }
        });
    }

    private void setupTopBar() {
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitle(!TextUtils.isEmpty(pageTitle) ? pageTitle : "支付订单");
    }

    private void setupGroupMenu() {
        memberGroup.removeAllViews();
        final QMUICommonListItemView alipayItem = memberGroup.createItemView("支付宝");
        alipayItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        // The radios are not clickable and not in a RadioGroup, so only the row listeners below
        // change them, and each listener unchecks the other by hand to keep exactly one selected.
        final RadioButton alipayRadio = new RadioButton(getActivity());
        alipayRadio.setChecked(true);
        alipayRadio.setClickable(false);
        alipayItem.addAccessoryCustomView(alipayRadio);

        final QMUICommonListItemView wechatItem = memberGroup.createItemView("微信");
        wechatItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        final RadioButton wechatRadio = new RadioButton(getActivity());
        wechatRadio.setClickable(false);
        wechatItem.addAccessoryCustomView(wechatRadio);

        QMUIGroupListView.newSection(getContext())
                .setTitle("支付方式")
                .addItemView(alipayItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payType = 1;
                        alipayRadio.setChecked(true);
                        wechatRadio.setChecked(false);
                    }
                })
                .addItemView(wechatItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payType = 2;
                        alipayRadio.setChecked(false);
                        wechatRadio.setChecked(true);
                    }
                })
                .addTo(memberGroup);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Checked before any request, so no provider is created for a missing payInfo.
        if (payInfo == null) {
            showToast("你提交的信息有误，请退出重试！");
            return;
        }
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        // On success, payType picks which content field of the order is used: alipayContent goes
        // to AliPayHelper with the host activity, and otherwise wxpayContent goes to
        // WeChatPayHelper.
        provider.getOrder(payInfo.payId, payType, new ErrorHandlingCallback<OrderTO>() {
            @Override
            public void onSuccess(String msg, OrderTO orderTO) {
                super.onSuccess(msg, orderTO);
                if (payInfo != null) {
                    if (payType == 1) {
                        AliPayHelper.pay(getBaseFragmentActivity(), orderTO.alipayContent, new ErrorHandlingCallback<Boolean>() {
                            @Override
                            public void onSuccess(String msg, Boolean aBoolean) {
                                super.onSuccess(msg, aBoolean);
                                // Both payment branches show the helper's message and then call
                                // finishPayment, so the post-payment step is the same for either
                                // method.
                                showToast(msg);
                                finishPayment();
                            }
                        });
                    } else {
                        WeChatPayHelper.pay(orderTO.wxpayContent, true, new ErrorHandlingCallback<Boolean>() {
                            @Override
                            public void onSuccess(String msg, Boolean aBoolean) {
                                super.onSuccess(msg, aBoolean);
                                showToast(msg);
                                finishPayment();
                            }
                        });
                    }
                } else {
                    showToast("你提交的信息有误，请退出重试！");
                }
            }
        });
    }

    private void finishPayment() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        // Reports the payment with the type, order number and payment id from payInfo; navigation
        // waits for this call to succeed.
        provider.getPayAfterOrder(payInfo.paymentType, payInfo.orderNo, payInfo.paymentId,
                new ErrorHandlingCallback<PayAfterTO>() {
                    @Override
                    public void onSuccess(String msg, PayAfterTO payAfterTO) {
                        super.onSuccess(msg, payAfterTO);
                        // 3 posts an EmptyEvent, then opens BospokeWattingFragment. 9, 6 and 4
                        // close the activity and open the order route. 5 hands RESULT_OK to the
                        // activity's caller. 7 opens the fragment behind the product list route.
                        // Any other value, including the default 0, pops back.
                        if (sourceType == 3) {//私人定制
                            org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyEvent());
                            startFragment(new BospokeWattingFragment());
                        } else if (sourceType == 9 || sourceType == 6 || 4 == sourceType) {
                            getBaseFragmentActivity().finish();
                            //跳转到订单页
                            ARouter.getInstance().build("/main/order").navigation(context);
                        } else if (sourceType == 5) {
                            getBaseFragmentActivity().setResult(Activity.RESULT_OK);
                            getBaseFragmentActivity().finish();
                        } else if (sourceType == 7) {//保险
                            // The route resolves to a fragment instance, but only its class is
                            // passed to openFragment.
                            BaseFragment productFragment = (BaseFragment) ARouter.getInstance()
                                    .build("/insurance/product_list").navigation();
                            openFragment(productFragment.getClass());
                        } else {
                            popBackStack();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the provider shared by both requests; the null reset lets submitOrder or
        // finishPayment create a new one on demand.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }
}
