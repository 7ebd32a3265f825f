/*
 * Shows a material-package order for checkout, lets the user choose a delivery address and a
 * payment channel, and submits it. initViews reads the order and share flag from the arguments,
 * builds the top bar and maps the radio group to payType; onViewReady takes the delivery from the
 * host activity. The purchase button starts a chain: submitOrder asks for pay info; the offline
 * mode ends there, while online payment goes on through payOrder, the Alipay or WeChat helper and
 * confirmPayment, then returns to MaterialFilterFragment. The two providers are created lazily,
 * and only materialProvider is disposed in onDestroyView.
 */
package com.selsator.material.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.AliPayHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.data.WeChatPayHelper;
import com.selsator.common.entity.common.OrderTO;
import com.selsator.common.entity.common.PayAfterTO;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.craftsman.DeliveryTO;
import com.selsator.common.entity.material.MaterialOrderTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.material.R;
import com.selsator.material.listener.MaterialSelection;
import com.selsator.material.service.MaterialProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;

/**
 * <pre>
 *     desc     : 提交订单
 * </pre>
 */
public class PayFragment extends BaseFragment {

    private QMUITopBar topBar;

    private View addressLayout;
    private View materialAddressLayout;
    private TextView addressNameView;
    private TextView addressPhoneView;
    private TextView addressView;
    private TextView selectAddressView;

    private TextView orderTitleView;

    private TextView orderNameView;
    private TextView orderPriceView;

    private RadioGroup payTypeGroup;

    private RadioButton aliPayRadio;
    private RadioButton weixinPayRadio;
    private RadioButton offlinePayRadio;

    private TextView purchaseButton;

    private MaterialOrderTO materialOrder;
    /**
     * Supplies deliveryAddressId to submitOrder; it is read from the host in onViewReady and stays
     * null until a host provides one.
     */
    private DeliveryTO delivery;

    private MaterialProviderImpl materialProvider;
    private IMainProvider mainProvider;
    /**
     * Non-null only while attached to a context that implements MaterialSelection.
     */
    private MaterialSelection deliveryHost;

    /**
     * 1 is Alipay, 2 is WeChat and 3 is offline, as set by the radio-group listener. It starts at
     * 1, so payOrder uses Alipay if the group never reports a change.
     */
    private int payType = 1;
    /**
     * Stays false when no arguments arrive, so without an order there is no share button.
     */
    private boolean showShareButton;

    @Override
    protected int getLayoutId() {
        return R.layout.material_frag_pay;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves deliveryHost null, so onViewReady
        // never replaces delivery.
        if (context instanceof MaterialSelection) {
            deliveryHost = (MaterialSelection) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (deliveryHost != null) {
            deliveryHost = null;
        }
    }

    @Override
    protected void initViews(View view) {
        topBar = findView(view, R.id.topbar);

        addressLayout = findView(view, R.id.fl_parent_address);
        materialAddressLayout = findView(view, R.id.rl_material_address);
        addressNameView = findView(view, R.id.tv_address_name);
        addressPhoneView = findView(view, R.id.tv_address_phone);
        addressView = findView(view, R.id.tv_address);
        selectAddressView = findView(view, R.id.tv_select_address);

        orderTitleView = findView(view, R.id.tv_order_title);

        orderNameView = findView(view, R.id.tv_order_name);
        orderPriceView = findView(view, R.id.tv_order_price);

        payTypeGroup = findView(view, R.id.rg_pay);

        aliPayRadio = findView(view, R.id.rb_pay_ali);
        weixinPayRadio = findView(view, R.id.rb_pay_weixin);
        offlinePayRadio = findView(view, R.id.rb_pay_offline);

        purchaseButton = findView(view, R.id.tv_material_purchase);

        // loadArguments must run before setupTopBar, which reads the showShareButton value set
        // there.
        loadArguments();
        setupTopBar();
        setupPayTypeGroup();

        ViewClickHelper.setOnClick(purchaseButton, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 1 submits an offline-payment order, 0 goes through online payment
                int payMode = offlinePayRadio.isChecked() ? 1 : 0;
                submitOrder(payMode);
            }
        });

        ViewClickHelper.setOnClick(addressLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the address picker with flag true. This fragment reads a delivery only
                // through deliveryHost in onViewReady.
                BaseFragment fragment = (BaseFragment) ARouter.getInstance().build("/main/frag_address").navigation();
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", true);
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // delivery is only overwritten when the host has one, so an address already held survives
        // a host that returns null.
        if (deliveryHost != null && deliveryHost.getDelivery() != null) {
            delivery = deliveryHost.getDelivery();
        }
        // Exactly one of the address details and the select-address prompt is visible. INVISIBLE
        // keeps the hidden view's space in the layout.
        materialAddressLayout.setVisibility(delivery != null ? View.VISIBLE : View.INVISIBLE);
        selectAddressView.setVisibility(delivery != null ? View.INVISIBLE : View.VISIBLE);

        // Each address field falls back to an empty string when there is no delivery or the value
        // is empty.
        addressNameView.setText(delivery != null && !TextUtils.isEmpty(delivery.recieveName) ? delivery.recieveName : "");
        addressPhoneView.setText(delivery != null && !TextUtils.isEmpty(delivery.recievePhone) ? delivery.recievePhone : "");
        addressView.setText(delivery != null && !TextUtils.isEmpty(delivery.detailDesc) ? delivery.detailDesc : "");
    }

    private void setupTopBar() {
        topBar.setTitle("提交订单");

        // True when the arguments carry flag true or lack the key entirely, because loadArguments
        // reads it with a default of true.
        if (showShareButton) {
            View shareButton = topBar.addRightTextButton("分享", R.id.topbar_right_change_button);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFragment fragment = new ShareFragment();
                    Bundle bundle = new Bundle();
                    // The order id becomes ShareFragment's params_id, which that screen later
                    // sends with updateOrderStatus.
                    bundle.putString("params_id", materialOrder.poId);
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                }
            });
        }
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void setupPayTypeGroup() {
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the Alipay and WeChat buttons maps to 3, including the -1 a
                // RadioGroup reports when cleared.
                if (checkedId == aliPayRadio.getId()) {
                    payType = 1;
                } else if (checkedId == weixinPayRadio.getId()) {
                    payType = 2;
                } else {
                    payType = 3;
                }
            }
        });
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            materialOrder = bundle.getParcelable("parcelable_data");
            // The default of true shows the share button when the arguments exist but omit "flag".
            showShareButton = bundle.getBoolean("flag", true);
        }
        // The title and the name line both show packageName.
        orderTitleView.setText(materialOrder != null && !TextUtils.isEmpty(materialOrder.packageName) ? materialOrder.packageName : "");
        orderNameView.setText(materialOrder != null && !TextUtils.isEmpty(materialOrder.packageName) ? materialOrder.packageName : "");
        // %s prints the price as given; with no order the text is "¥0.0".
        orderPriceView.setText(String.format("¥%s", materialOrder != null ? materialOrder.poPrice : 0d));
    }

    /**
     * Creates the provider on demand, because onDestroyView disposes and nulls it.
     */
    private void submitOrder(final int payMode) {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        // A missing order or delivery sends null for that id.
        materialProvider.getPayInfo(UserSession.getInstance().getUserId(), materialOrder != null ? materialOrder.poId : null,
                delivery != null ? delivery.deliveryAddressId : null, payMode,
                new ErrorHandlingCallback<PayInfoTO>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog stays up across the whole chain. It is closed here on failure
                        // or offline success, or later inside payOrder.
                        showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在提交...");
                    }

                    @Override
                    public void onSuccess(String message, final PayInfoTO payInfo) {
                        super.onSuccess(message, payInfo);

                        // Offline orders stop after this request: the server message is shown and
                        // the stack returns to MaterialFilterFragment.
                        if (1 == payMode) {
                            showToast(message);
                            dismissLoadingDialog();
                            popBackStackTo(MaterialFilterFragment.class);
                        } else {
                            // The loading dialog is left open for payOrder, whose getOrder
                            // callbacks close it.
                            payOrder(payInfo);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        super.onFailure(exception);
                        dismissLoadingDialog();
                    }
                });
    }

    private void payOrder(final PayInfoTO payInfo) {
        if (mainProvider == null) {
            // Resolved through ARouter on first use. It is not cleared in onDestroyView, so later
            // calls reuse it.
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        // Without payInfo there is no pay id, which getOrder refuses like any missing id.
        mainProvider.getOrder(payInfo != null ? payInfo.payId : null, payType, new ErrorHandlingCallback<OrderTO>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String message, final OrderTO orderInfo) {
                super.onSuccess(message, orderInfo);
                // Closed before the payment SDK opens so the dialog does not sit over it.
                dismissLoadingDialog();
                if (payInfo != null) {
                    // Only payType 1 goes to Alipay; every other value, including 3, takes the
                    // WeChat branch.
                    if (payType == 1) {
                        AliPayHelper.pay(getBaseFragmentActivity(), orderInfo.alipayContent, new ErrorHandlingCallback<Boolean>() {
                            @Override
                            public void onSuccess(String message, Boolean data) {
                                super.onSuccess(message, data);
                                showToast(message);
                                // The server confirmation runs only after the SDK reports success.
                                confirmPayment(payInfo);
                            }
                        });
                    } else {
                        WeChatPayHelper.pay(orderInfo.wxpayContent, false, new ErrorHandlingCallback<Boolean>() {
                            @Override
                            public void onSuccess(String message, Boolean data) {
                                super.onSuccess(message, data);
                                showToast(message);
                                confirmPayment(payInfo);
                            }
                        });
                    }
                } else {
                    showToast("你提交的信息有误，请退出重试！");
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * info is never null here, because both callers sit inside the payInfo != null branch of
     * payOrder.
     */
    private void confirmPayment(final PayInfoTO info) {
        if (mainProvider == null) {
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        mainProvider.getPayAfterOrder(info.paymentType, info.orderNo, info.paymentId, new ErrorHandlingCallback<PayAfterTO>() {
            @Override
            public void onSuccess(String message, PayAfterTO data) {
                super.onSuccess(message, data);
                showToast(message);
                // Returns to the filter screen only after the server confirms the payment.
                popBackStackTo(MaterialFilterFragment.class);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (materialProvider != null) {
            // Disposing cancels the provider's pending requests. Nulling it lets submitOrder build
            // a new one if the view is recreated.
            materialProvider.dispose();
            materialProvider = null;
        }
    }

}
