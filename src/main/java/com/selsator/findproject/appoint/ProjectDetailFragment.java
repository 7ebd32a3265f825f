/*
 * Shows the details of one project from the project id, service type and params id passed in as
 * arguments, fetching the detail when the view is set up and filling the fields when it arrives.
 * The user can call the contact after the CALL_PHONE permission is granted, or start a payment
 * request that opens a pay screen or the order screen depending on the response. When params id is
 * 0 or 1, a top-bar button opens a confirm dialog that sends cancelProject and closes the host
 * activity. One lazily created ProjectProviderImpl serves each request and is disposed with the
 * view.
 */
package com.selsator.findproject.appoint;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.project.ProjectDetailTO;
import com.selsator.common.entity.project.ProjectOrderTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.data.UserSession;
import com.selsator.findproject.R;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

/**
 * Registered with ARouter under this path.
 */
@Route(path = "/project/frag_detail")
public class ProjectDetailFragment extends BaseFragment {

    private QMUITopBar topBar;
    private TextView nameText;
    private ImageView phoneButton;
    private CircleImageView avatarView;
    private TextView realNameText;
    private TextView creditText;
    private TextView typeText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView workTypeText;
    private TextView workerCountText;
    private TextView addressText;
    private TextView priceText;
    private TextView areaText;
    private TextView descText;
    private TextView payButton;

    /**
     * 项目ID
     */
    private String projectId;
    /**
     * 服务类型
     */
    private int serviceType;

    /**
     * Defaults to -1 when the key is absent; only 0 or 1 adds the top-bar action.
     */
    private int paramsId;
    /**
     * 项目服务接口实现类
     */
    private ProjectProviderImpl projectProvider;


    @Override
    protected int getLayoutId() {
        return R.layout.project_frag_detail;
    }

    @Override
    protected void initViews(View view) {

        bindViews(view);

        Bundle bundle = getArguments();
        // With no arguments the fields keep their Java defaults: projectId null, serviceType 0 and
        // paramsId 0, not -1, so the top-bar action is still added.
        if (bundle != null) {
            projectId = bundle.getString("project_id");
            serviceType = bundle.getInt("type");
            paramsId = bundle.getInt("params_id", -1);
        }

        //隐藏申请工匠
        if (3 == serviceType) {
            // Service type 3 hides the pay button; its click handler is still attached below but
            // cannot be reached.
            payButton.setVisibility(View.GONE);
        }

        initTopBar();

        loadDetail();


        //工匠申请
        ViewClickHelper.setOnClick(payButton, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The click starts the payment request with the current serviceType.
                requestPayment();
            }
        });
    }

    /**
     * Must run before any other setup, since every later step writes to these fields.
     */
    private void bindViews(View view) {
        topBar = findView(view, R.id.topbar);

        nameText = findView(view, R.id.tv_detail_name);
        phoneButton = findView(view, R.id.iv_project_phone);
        avatarView = findView(view, R.id.civ_project_profile);
        realNameText = findView(view, R.id.tv_detail_realname);
        creditText = findView(view, R.id.qrb_detail_credit);
        typeText = findView(view, R.id.tv_project_type);
        startDateText = findView(view, R.id.tv_project_start_date);
        endDateText = findView(view, R.id.tv_project_end_date);
        workTypeText = findView(view, R.id.tv_project_worktype);
        workerCountText = findView(view, R.id.tv_project_count);
        addressText = findView(view, R.id.tv_project_address);
        priceText = findView(view, R.id.tv_project_price);
        areaText = findView(view, R.id.tv_project_area);
        descText = findView(view, R.id.tv_project_desc);

        payButton = findView(view, R.id.tv_detail_pay);
    }

    /**
     * 初始化头
     */
    private void initTopBar() {
        //设置标题
        topBar.setTitle(R.string.project_detail_title);

        // Either 0 or 1 gets the extra button; any other value, including the -1 default, gets
        // only the back button.
        if (paramsId == 1 || paramsId == 0) {

            topBar.addRightTextButton("", R.id.topbar_right_about_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("")
                                    .setMessage("")
                                    .addAction("", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    }).addAction(0, "", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    submitOrder(projectId);
                                    dialog.dismiss();
                                }
                            }).show();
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

    /**
     * 加载项目详情
     */
    private void loadDetail() {
        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }

        // The session user id is sent with the project id.
        String userId = UserSession.getInstance().getUserId();

        //加载项目详情请求服务接口
        projectProvider.loadProjectDetail(projectId, userId, new ErrorHandlingCallback<ProjectDetailTO>() {
            @Override
            public void onStart() {
                super.onStart();

                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "");
            }

            @Override
            public void onSuccess(String message, ProjectDetailTO result) {
                super.onSuccess(message, result);

                // Success fills the views; failure only shows the error message, and onFinish
                // dismisses the loading dialog in both cases.
                showDetail(result);
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);

                showToast(exception.errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissLoadingDialog();
            }
        });
    }

    /**
     * 显示详情数据
     */
    private void showDetail(final ProjectDetailTO data) {
        //项目负责人
        nameText.setText(data != null && !TextUtils.isEmpty(data.userTypeDesc) ? data.userTypeDesc : "-");

        //真实名称
        realNameText.setText(data != null && !TextUtils.isEmpty(data.userName) ? data.userName : "-");

        //信用等级
        creditText.setText(String.format(Locale.getDefault(), "", data != null ? data.userCreditPoint : 0));

        //项目类型
        typeText.setText(data != null && !TextUtils.isEmpty(data.projectTypeDesc) ? data.projectTypeDesc : "-");

        //开工时间
        startDateText.setText(data != null && !TextUtils.isEmpty(data.startDateStr) ? data.startDateStr : "-");

        //完工时间
        endDateText.setText(data != null && !TextUtils.isEmpty(data.endDateStr) ? data.endDateStr : "-");

        //工种
        workTypeText.setText(data != null && !TextUtils.isEmpty(data.workTypeValueDesc) ? data.workTypeValueDesc : "-");

        //人数
        workerCountText.setText(String.format(Locale.getDefault(), "", data != null ? data.workerCount : 0));

        //地址
        StringBuffer sb = new StringBuffer();
        // The area name comes first, followed by a space, then the street address; with only the
        // area the text ends in that space, and with neither it is empty.
        if (data != null && !TextUtils.isEmpty(data.projectAddressCodeDesc)) {
            sb.append(data.projectAddressCodeDesc);
            sb.append(" ");
        }
        if (data != null && !TextUtils.isEmpty(data.projectAddressDesc)) {
            sb.append(data.projectAddressDesc);
        }
        addressText.setText(sb.toString());

        //价格
        priceText.setText(String.format(Locale.getDefault(), "", data != null ? data.projectPrice : 0));

        //面积
        areaText.setText(data != null && data.projectArea > 0 ? data.projectArea + "" : "");

        //描述
        descText.setText(data != null && !TextUtils.isEmpty(data.projectDesc) ? data.projectDesc : "");

        //拨打电话
        phoneButton.setVisibility(data == null || TextUtils.isEmpty(data.mobileNo) ? View.GONE : View.VISIBLE);
        // Requests CALL_PHONE on click and passes the result to handlePermission; Consumer is raw
        // here, hence the Boolean cast.
        ViewClickHelper.requestPermissionOnClick(getActivity(), phoneButton, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handlePermission((Boolean) o);
            }

            public void handlePermission(Boolean granted) throws Exception {
                // ACTION_CALL dials at once rather than opening the dialler, which is why the
                // permission is needed.
                if (granted) {

                    Intent itPermission = new Intent(Intent.ACTION_CALL);
                    // The button is visible only when mobileNo is non-empty, so the number here is
                    // never blank.
                    itPermission.setData(Uri.parse("tel:" + data.mobileNo));
                    startActivity(itPermission);

                } else {
                    showToast("");
                }
            }
        }, Manifest.permission.CALL_PHONE);

        //显示头像
        final String path = data != null && !TextUtils.isEmpty(data.userPhotoAddress) ? data.userPhotoAddress : "-";

        // Same fallback as the evaluation list: a missing photo ends on the default profile
        // drawable.
        Picasso.get().load(path)
            .placeholder(R.drawable.default_user_profile)
            .error(R.drawable.default_user_profile)
            .into(avatarView);
    }

    /**
     * 项目支付
     */
    private void requestPayment() {

        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }

        // Sends serviceType with the project, so the reply depends on which service was opened.
        projectProvider.payProjectOrder(UserSession.getInstance().getUserId(), projectId, serviceType,
                new ErrorHandlingCallback<PayInfoTO>() {

                    @Override
                    public void onSuccess(String message, PayInfoTO result) {
                        super.onSuccess(message, result);

                        // needPayment picks the route: a pay screen when true, the order screen
                        // otherwise.
                        if (result.needPayment) {

                            // 启动支付页面
                            BaseFragment fragment = (BaseFragment) ARouter.getInstance()
                                    .build("/main/frag_pay")
                                    .navigation();

                            // Flag 4 and the whole PayInfoTO as a Parcelable are handed to the pay
                            // fragment.
                            Bundle bundle = new Bundle();
                            bundle.putInt("flag", 4);
                            bundle.putParcelable("parcelable_data", result);

                            // Arguments must be set before startFragment so the pay fragment has
                            // them when its views are created.
                            fragment.setArguments(bundle);

                            startFragment(fragment);

                        } else {

                            // Nothing to pay, so the user goes straight to the order route.
                            ARouter.getInstance().build("/main/order").navigation(context);

                        }
                    }
                });
    }

    /**
     * 申请抢单
     *
     * @param projectId 项目ID
     */
    private void submitOrder(String projectId) {

        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }

        // Sends cancelProject for the given id; on success it toasts the message, sets RESULT_OK
        // and finishes the host activity.
        projectProvider.cancelProject(UserSession.getInstance().getUserId(), projectId, new ErrorHandlingCallback<List<ProjectOrderTO>>() {
            @Override
            public void onStart() {
                super.onStart();

                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "");
            }

            @Override
            public void onSuccess(String message, List<ProjectOrderTO> result) {
                super.onSuccess(message, result);

                showToast(message);

                getBaseFragmentActivity().setResult(Activity.RESULT_OK);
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
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing and clearing the field makes any later request build a fresh provider.
        if (projectProvider != null) {

            projectProvider.dispose();
            projectProvider = null;
        }
    }
}
