/*
 * Shows a city-partner application form, or a read-only view of an existing partner record.
 * initViews looks for a CityPartnerTO under "parcelable_data" in the arguments. If one is there,
 * its fields are displayed and the submit button is hidden. Otherwise a new record is pre-filled
 * from the logged-in user and every row gets a click handler: text rows edit through input
 * dialogs, option rows through server-loaded pickers, and the address row through a screen whose
 * result returns via onActivityResult. Every edit writes both the label and partnerData, and
 * submit sends partnerData. The provider is created lazily, shared by the option and submit calls,
 * and disposed in onDestroyView.
 */
package com.selsator.xmshu.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.BaseApplication;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.common.UserTO;
import com.selsator.common.entity.craftsman.CityPartnerTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;

public class JoinPartnerFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;

    @BindView(R.id.fl_partner_nickname)
    View viewName;
    @BindView(R.id.tv_partner_nickname)
    TextView tvName;
    @BindView(R.id.fl_partner_phone)
    View viewPhone;
    @BindView(R.id.tv_partner_phone)
    TextView tvPhone;
    @BindView(R.id.fl_partner_weixin)
    View viewWX;
    @BindView(R.id.tv_partner_weixin)
    TextView tvWeiXin;
    @BindView(R.id.fl_partner_qq)
    View viewQQ;
    @BindView(R.id.tv_partner_qq)
    TextView tvQQ;
    @BindView(R.id.fl_partner_email)
    View viewEmail;
    @BindView(R.id.tv_partner_email)
    TextView tvEmail;
    @BindView(R.id.fl_partner_member)
    View viewMember;
    @BindView(R.id.tv_partner_member)
    TextView tvMember;
    @BindView(R.id.fl_partner_address)
    View viewAddress;
    @BindView(R.id.tv_partner_address)
    TextView tvAddress;
    @BindView(R.id.fl_partner_industry)
    View viewIndustry;
    @BindView(R.id.tv_partner_industry)
    TextView tvIndustry;
    @BindView(R.id.fl_partner_occupation)
    View viewOccupation;
    @BindView(R.id.tv_partner_occupation)
    TextView tvOccupation;
    @BindView(R.id.tv_partner_submit)
    TextView tvSubmit;

    /**
     * Shared network provider, created on first use by showOptionPicker or submit. onDestroyView
     * disposes it and sets it to null, so a later call builds a fresh one.
     */
    private MainProviderImpl provider;

    /**
     * Logged-in user from BaseApplication, used only to pre-fill name and phone. It may be null,
     * so each use checks it first.
     */
    private UserTO user;
    /**
     * The record being shown or edited; after initViews it is never null. In edit mode every
     * dialog, picker and address result writes into it, and submit sends it exactly as it stands.
     */
    private CityPartnerTO partnerData;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_partner_join;
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();

        // Arguments are optional; a missing bundle or key leaves partnerData null, which selects
        // create mode below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            partnerData = bundle.getParcelable("parcelable_data");
        }

        user = BaseApplication.getInstance().getUserInfo();
        // View mode hides submit and skips setupViews, so no row gets a click handler and nothing
        // can be changed.
        if (partnerData != null) {
            tvSubmit.setVisibility(View.GONE);
            showPartnerInfo();
        } else {
            partnerData = new CityPartnerTO();
            setupViews();
        }
    }

    private void showPartnerInfo() {
        // Shows the *Desc display strings rather than the codes; a null or empty value becomes an
        // empty label.
        tvName.setText(TextUtils.isEmpty(partnerData.userName) ? "" : partnerData.userName);
        tvPhone.setText(TextUtils.isEmpty(partnerData.mobileNo) ? "" : partnerData.mobileNo);
        tvWeiXin.setText(TextUtils.isEmpty(partnerData.wechatNo) ? "" : partnerData.wechatNo);
        tvQQ.setText(TextUtils.isEmpty(partnerData.qqNo) ? "" : partnerData.qqNo);
        tvEmail.setText(TextUtils.isEmpty(partnerData.email) ? "" : partnerData.email);
        tvAddress.setText(TextUtils.isEmpty(partnerData.cityCodeDesc) ? "" : partnerData.cityCodeDesc);
        tvMember.setText(TextUtils.isEmpty(partnerData.memberTypeDesc) ? "" : partnerData.memberTypeDesc);
        tvIndustry.setText(TextUtils.isEmpty(partnerData.industryCodeDesc) ? "" : partnerData.industryCodeDesc);
        tvOccupation.setText(TextUtils.isEmpty(partnerData.vocationCodeDesc) ? "" : partnerData.vocationCodeDesc);
    }

    private void setupViews() {
        // Pre-fills name and phone and also stores them in partnerData, so submit carries them
        // even if the user never taps those rows.
        if (user != null && !TextUtils.isEmpty(user.trueName)) {
            partnerData.userName = user.trueName;
            tvName.setText(user.trueName);
        }

        if (user != null && !TextUtils.isEmpty(user.mobileNo)) {
            partnerData.mobileNo = user.mobileNo;
            tvPhone.setText(user.mobileNo);
        }

        ViewClickHelper.setOnClick(viewName, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The first argument is the index that setFieldValue switches on: 0 name, 1 phone,
                // 2 WeChat, 3 QQ, 4 email. Any renumbering here must be matched there.
                showInputDialog(0, InputType.TYPE_CLASS_TEXT, "姓名","请输入您的真实姓名（必填）","请输入您的真实姓名");
            }
        });

        ViewClickHelper.setOnClick(viewPhone, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showInputDialog(1, InputType.TYPE_CLASS_PHONE, "手机号","请输入您的手机号（必填）","请输入您的手机号");
            }
        });

        ViewClickHelper.setOnClick(viewWX, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showInputDialog(2, InputType.TYPE_CLASS_TEXT, "微信号","请输入您的微信号（选填）","请输入您的微信号");
            }
        });

        ViewClickHelper.setOnClick(viewQQ, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Number input restricts the dialog keyboard to digits for the QQ field.
                showInputDialog(3, InputType.TYPE_CLASS_NUMBER, "QQ号","请输入您的QQ号（选填）","请输入您的QQ号");
            }
        });

        ViewClickHelper.setOnClick(viewEmail, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                showInputDialog(4, InputType.TYPE_CLASS_TEXT, "邮箱","请输入您的邮箱（必填）","请输入您的邮箱");
            }
        });

        ViewClickHelper.setOnClick(viewMember, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                // The code type string must equal one of the three checked in showOptionPicker's
                // item handler. Otherwise the label updates but partnerData does not.
                showOptionPicker("cp_member_type", "会员类别", tvMember);
            }
        });

        ViewClickHelper.setOnClick(viewAddress, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                // Opens the shared container hosting the address option fragment, with request
                // code 100. onActivityResult checks that same code to read the chosen address.
                ARouter.getInstance().build("/common/container")
                        .withString("second_fragment", "com.selsator.xmshu.fragment.AddressOptionFragment")
                        .withString("path_fragment", "/main/frag_option_address")
                        .navigation(getActivity(), 100);
            }
        });

        ViewClickHelper.setOnClick(viewIndustry, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                showOptionPicker("cp_industry", "行业类别", tvIndustry);
            }
        });

        ViewClickHelper.setOnClick(viewOccupation, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                showOptionPicker("cp_vocation", "职业类别", tvOccupation);
            }
        });

        ViewClickHelper.setOnClick(tvSubmit, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                submit();
            }
        });
    }

    private void initTopBar() {
        qmuiTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        qmuiTopBar.setTitle(getString(R.string.index_menu_partner));
    }

    /**
     * Shows a one-line text dialog. On confirm the text is trimmed; if it is empty, emptyHint is
     * toasted and the dialog stays open. Otherwise setFieldValue stores the text under the given
     * type index and the dialog closes. Cancel just dismisses.
     */
    private void showInputDialog(final int type, int inputType, String title, String msg, final String emptyHint) {
        final QMUIDialog.EditTextDialogBuilder dialog = new QMUIDialog.EditTextDialogBuilder(getActivity());
        dialog.setTitle(title)
                .setPlaceholder(msg)
                .setInputType(inputType)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog qmuiDialog, int index) {
                        // The builder, not the callback's dialog argument, is what gives access to
                        // the EditText, which is why the builder is declared final.
                        String text = dialog.getEditText().getText().toString().trim();
                        if (text == null || text.length() <= 0) {
                            showToast(emptyHint);
                        } else {
                            setFieldValue(type, text);// 显示选择的数据
                            qmuiDialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Writes one text field to both its label and partnerData; a type outside 0 to 4 matches no
     * case and changes nothing.
     */
    private void setFieldValue(int type, String value) {
        switch (type) {
            case 0:
                tvName.setText(value);
                partnerData.userName = value;
                break;
            case 1:
                tvPhone.setText(value);
                partnerData.mobileNo = value;
                break;
            case 2:
                tvWeiXin.setText(value);
                partnerData.wechatNo = value;
                break;
            case 3:
                tvQQ.setText(value);
                partnerData.qqNo = value;
                break;
            case 4:
                tvEmail.setText(value);
                partnerData.email = value;
                break;
        }
    }

    /**
     * Fetches the options for codeType on every tap, with no caching, and lists their descriptions
     * in a checkable dialog. The picked item's description goes to textView and its codeValue to
     * the partnerData field chosen by codeType. For example, with "cp_industry" and item 2 picked,
     * tvIndustry shows item 2's codeValueDesc and industryCode becomes item 2's codeValue.
     */
    private void showOptionPicker(final String codeType, final String title, final TextView textView) {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        provider.getOptions(codeType, new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String successInfo, final OptionsTO to) {
                super.onSuccess(successInfo, to);

                // The label array keeps the order of codeTypeList, so the dialog's `which` index
                // addresses the same entry in both.
                String[] itemStrArr = new String[to.codeTypeList.size()];
                for (int i = 0; i < to.codeTypeList.size(); i++) {
                    itemStrArr[i] = to.codeTypeList.get(i).codeValueDesc;
                }
                new QMUIDialog.CheckableDialogBuilder(getActivity())
                        .setTitle(title)
                        .addItems(itemStrArr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String text = to.codeTypeList.get(which).codeValueDesc;
                                textView.setText(TextUtils.isEmpty(text) ? "" : text);
                                if ("cp_member_type".equals(codeType)) {
                                    partnerData.memberType = to.codeTypeList.get(which).codeValue;
                                } else if ("cp_industry".equals(codeType)) {
                                    partnerData.industryCode = to.codeTypeList.get(which).codeValue;
                                } else if ("cp_vocation".equals(codeType)) {
                                    partnerData.vocationCode = to.codeTypeList.get(which).codeValue;
                                }
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                // After the base class handles the failure, the server's error message is shown as
                // a toast.
                showToast(apiException.errorMessage);
            }
        });
    }

    /**
     * Sends partnerData as it stands, together with the session's user id, to updateCityPartner.
     */
    private void submit() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        provider.updateCityPartner(UserSession.getInstance().getUserId(), partnerData, new ErrorHandlingCallback<CityPartnerTO>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opened here is closed in onFinish rather than in onSuccess.
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在报名...");
            }

            @Override
            public void onSuccess(String successInfo, CityPartnerTO to) {
                super.onSuccess(successInfo, to);
                showToast(successInfo);
                // Finishes the whole host activity rather than only popping this fragment.
                getBaseFragmentActivity().finish();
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
        // Request code 100 is the address picker opened from viewAddress. Only an OK result with
        // data updates the label and cityCode, from the "address_desc" and "address_code" extras.
        // Any other result keeps the previous address.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String addressDesc = data.getStringExtra("address_desc");
                String addressCode = data.getStringExtra("address_code");
                tvAddress.setText(addressDesc);
                partnerData.cityCode = addressCode;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls dispose on the provider when the view is torn down, and clears it so that later
        // calls create a new one.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }
}
