/*
 * Lets the user create a new delivery address or edit an existing one. If the arguments carry a
 * DeliveryTO under "parcelable_data", the screen is in edit mode: the fields are prefilled and the
 * top-bar button sends an update; otherwise it sends an add. The region is picked on a separate
 * screen opened with request code 100, and onActivityResult stores its code and text. Each submit
 * reads the three text fields, calls MainProviderImpl with the current user id, shows a loading
 * dialog while the request runs, and pops back on success.
 */
package com.selsator.xmshu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.craftsman.DeliveryTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 收货地址管理
 */

public class EditDeliveryFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;
    @BindView(R.id.edt_delivery_name)
    EditText edtName;
    @BindView(R.id.edt_delivery_phone)
    EditText edtPhone;
    @BindView(R.id.tv_delivery_address)
    TextView tvAddress;
    @BindView(R.id.fl_delivery_address)
    FrameLayout flAddress;
    @BindView(R.id.edt_delivery_detail)
    EditText edtDetail;
    /**
     * Text of the picked region; it is set only from the picker result and then shown in
     * tvAddress.
     */
    private String addressDesc;
    /**
     * Region code sent with each request. It is seeded from the existing delivery and replaced by
     * the picker result, so for a new address it stays null until a region is picked.
     */
    private String addressCode;
    /**
     * Created on the first submit and disposed in onDestroyView, so a rebuilt view creates it
     * again when needed.
     */
    private MainProviderImpl provider;
    /**
     * Non-null means edit mode; this one check drives the button label, the title, the prefill and
     * which request is sent.
     */
    private DeliveryTO delivery;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_delivery_edit;
    }

    @Override
    protected void initViews(View rootView) {
        // Arguments must be read before the top bar is built, because the bar's label, title and
        // click action all depend on delivery.
        initArguments();
        initTopBar();

        ViewClickHelper.setOnClick(flAddress, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the shared container screen hosting the address picker; its result comes
                // back to onActivityResult under request code 100.
                ARouter.getInstance().build("/common/container")
                        .withString("second_fragment", "com.selsator.xmshu.fragment.AddressOptionFragment")
                        .withString("path_fragment", "/main/frag_option_address")
                        .navigation(getActivity(), 100);
            }
        });

        // With no delivery, every text field starts empty and addressCode starts null.
        addressCode = delivery != null ? delivery.markedCode : null;
        edtName.setText(delivery != null ? delivery.recieveName : "");
        edtPhone.setText(delivery != null ? delivery.recievePhone : "");
        edtDetail.setText(delivery != null ? delivery.detailDesc : "");
        // A missing or empty region description shows as empty text.
        tvAddress.setText(delivery != null && !TextUtils.isEmpty(delivery.markedCodeDesc) ? delivery.markedCodeDesc : "");
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            delivery = bundle.getParcelable("parcelable_data");
        }
    }

    private void initTopBar() {
        qmuiTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        // Edit mode gets the update label and new mode the add label; the same delivery check
        // picks the click handler and, below, the title.
        qmuiTopBar.addRightTextButton(delivery != null ? "更新" : "新增", R.id.topbar_right_setting_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delivery != null) {
                            updateDelivery();
                        } else {
                            addDelivery();
                        }
                    }
                });
        qmuiTopBar.setTitle(delivery != null ? R.string.setting_delivery_update : R.string.setting_delivery_add);
    }

    /**
     * Sends a new address built from the trimmed field values and addressCode. No field is checked
     * here, so empty strings and a null code are passed on as they are.
     */
    private void addDelivery() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        final String name = edtName.getText().toString().trim();
        final String phone = edtPhone.getText().toString().trim();
        final String detail = edtDetail.getText().toString().trim();
        UserSession session = UserSession.getInstance();
        provider.saveDeliveryAddress(session.getUserId(), addressCode, detail, name, phone,
                new ErrorHandlingCallback<List<DeliveryTO>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在提交...");
                    }

                    @Override
                    public void onSuccess(String remind, List<DeliveryTO> result) {
                        super.onSuccess(remind, result);
                        showToast(remind);
                        popBackStack();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        showToast(e.errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Same flow as addDelivery, but it also sends the existing record's id. It is reached only
     * when delivery is non-null, so reading deliveryAddressId is covered by that check.
     */
    private void updateDelivery() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        final String name = edtName.getText().toString().trim();
        final String phone = edtPhone.getText().toString().trim();
        final String detail = edtDetail.getText().toString().trim();
        UserSession session = UserSession.getInstance();
        provider.updateDeliveryAddress(session.getUserId(), delivery.deliveryAddressId,
                addressCode, detail, name, phone, new ErrorHandlingCallback<List<DeliveryTO>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在更新...");
                    }

                    @Override
                    public void onSuccess(String remind, List<DeliveryTO> result) {
                        super.onSuccess(remind, result);
                        showToast(remind);
                        popBackStack();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        showToast(e.errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker request that carries data is used; a cancelled
        // pick keeps the previous code and text.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            addressDesc = data.getStringExtra("address_desc");
            addressCode = data.getStringExtra("address_code");
            // A null or empty description clears the label, while addressCode still takes whatever
            // value the result carried.
            tvAddress.setText(TextUtils.isEmpty(addressDesc) ? "" : addressDesc);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the provider together with the view; setting it to null means a later submit
        // creates a fresh one.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }

    }
}
