/*
 * Builds a form screen where the user fills in a project to publish, then sends all collected
 * values in one publishProject call. initViews builds a grouped list whose rows each open an input
 * dialog, a shared date picker or another route for a result; each handler writes a private field
 * and echoes it into that row's detail text. The option lists for the two type rows are fetched
 * from IMainProvider on the first tap, and the built dialog is then reused. The submit button
 * reads the fields as they stand, and the server's reply decides between opening a payment route
 * and leaving the screen. onDestroyView disposes both providers, and they are obtained again
 * lazily if the view is rebuilt.
 */
package com.selsator.findproject.appoint;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.TimePickerView;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.findproject.R;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Date;

/**
 * Registered under this ARouter path so other modules can open the screen by path instead of by
 * class.
 */
@Route(path = "/project/frag_publish")
public class ProjectPublishFragment extends BaseFragment {
    private QMUITopBar topBar;
    private QMUIGroupListView groupListView;
    private QMUICommonListItemView typeItem;
    private QMUICommonListItemView areaItem;
    private QMUICommonListItemView budgetItem;
    private QMUICommonListItemView craftsmanTypeItem;
    private QMUICommonListItemView craftsmanCountItem;
    private QMUICommonListItemView startDateItem;
    private QMUICommonListItemView endDateItem;
    private QMUICommonListItemView addressItem;
    private QMUICommonListItemView detailItem;
    private TextView descView;

    /**
     * Assigned only after the options request succeeds, so a failed fetch leaves it null and the
     * next tap on the row repeats the request.
     */
    private com.qmuiteam.qmui.widget.dialog.QMUIDialog typeDialog;
    private com.qmuiteam.qmui.widget.dialog.QMUIDialog craftsmanTypeDialog;
    /**
     * One picker serves both date rows; dateTarget records which row opened it.
     */
    private TimePickerView timePicker;
    private IMainProvider mainProvider;
    private ProjectProviderImpl projectProvider;

    /**
     * Holds the chosen option's codeValue while the row shows its codeValueDesc; null until a
     * choice is made.
     */
    private String typeCode;
    private String craftsmanTypeCode;
    /**
     * Epoch milliseconds of the picked day; left at 0 when no date was picked, and sent that way
     * on submit.
     */
    private long startTime;
    private long endTime;
    /**
     * Filled from the address picker's result under request code 100; siteAddress is instead the
     * free text typed in showAddressDialog.
     */
    private String addressCode;
    private String siteAddress;
    private String projectDesc;
    /**
     * Kept as the trimmed text the user typed, not parsed, so these values reach publishProject as
     * strings.
     */
    private String area;
    private String budget;
    private String craftsmanCount;
    /**
     * 1 means the start row opened the picker and 2 the end row; onTimeSelect ignores any other
     * value.
     */
    private int dateTarget;

    private String extraValue;


    @Override
    protected int getLayoutId() {
        return R.layout.project_frag_publish;
    }

    @Override
    protected void initViews(View view) {
        topBar = findView(view, R.id.topbar);
        groupListView = findView(view, R.id.qlv_publish_group);
        descView = findView(view, R.id.tv_project_desc);
        TextView submitView = findView(view, R.id.tv_project_submit);

        // initTimePicker runs here once per view; the date rows check timePicker for null, so a
        // tap before it exists shows nothing.
        initTopBar();
        initGroupList();
        initTimePicker();
        // 点击事件
        ViewClickHelper.setOnClick(descView, new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                // Request code 200 is the one onActivityResult handles as the project description
                // result.
                ARouter.getInstance().build("/craftsman/frag_desc").navigation(getActivity(), 200);
            }
        });
        ViewClickHelper.setOnClick(submitView, new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                // Submits whatever has been entered so far; no field is checked here before the
                // request goes out.
                submitProject();
            }
        });
    }

    private void initTopBar() {
        topBar.setTitle(R.string.project_publish_title);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }
    private void initGroupList() {
        // Clearing first means a repeated call replaces the rows instead of adding a second
        // section below the first.
        groupListView.removeAllViews();
        typeItem = groupListView.createItemView(getString(R.string.project_publish_type));
        typeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        areaItem = groupListView.createItemView(getString(R.string.project_publish_area));
        // Before any input the row shows only its unit; setInputValue later replaces it with the
        // value plus the unit.
        areaItem.setDetailText("平米");

        budgetItem = groupListView.createItemView(getString(R.string.project_publish_budget));
        budgetItem.setDetailText("元");

        craftsmanTypeItem = groupListView.createItemView(getString(R.string.project_craftsman_type));
        craftsmanTypeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        craftsmanCountItem = groupListView.createItemView(getString(R.string.project_craftsman_count));
        craftsmanCountItem.setDetailText("人");

        startDateItem = groupListView.createItemView(getString(R.string.project_start_date));
        startDateItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        endDateItem = groupListView.createItemView(getString(R.string.project_end_date));
        endDateItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        addressItem = groupListView.createItemView(getString(R.string.project_publish_address));
        addressItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        detailItem = groupListView.createItemView(getString(R.string.project_publish_detail));

        QMUIGroupListView.newSection(getContext())
                .setUseTitleViewForSectionSpace(false)
                .addItemView(typeItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap fetches the options and builds the dialog asynchronously;
                        // later taps reuse the stored dialog without another request.
                        if (typeDialog == null) {
                            showTypeDialog();
                        } else {
                            typeDialog.show();
                        }
                    }
                })
                .addItemView(areaItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 sends the typed value to area in setInputValue; the budget and
                        // craftsman-count rows below pass 1 and 2.
                        showInputDialog(0, getString(R.string.project_publish_area), "请输入区域面积（平方）", "请输入区域面积");
                    }
                })
                .addItemView(budgetItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInputDialog(1, getString(R.string.project_publish_budget), "请输入项目预算价（元）", "请输入项目预算价");
                    }
                })
                .addItemView(craftsmanTypeItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (craftsmanTypeDialog == null) {
                            showCraftsmanTypeDialog();
                        } else {
                            craftsmanTypeDialog.show();
                        }
                    }
                })
                .addItemView(craftsmanCountItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInputDialog(2, getString(R.string.project_craftsman_count), "请输入需要人数（个）", "请输入需要人数");
                    }
                })
                .addItemView(startDateItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before show so that onTimeSelect knows which field and row receive
                        // the date.
                        dateTarget = 1;
                        if (timePicker != null) timePicker.show();
                    }
                })
                .addItemView(endDateItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateTarget = 2;
                        if (timePicker != null) timePicker.show();
                    }
                })
                .addItemView(addressItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the container route the class name and route path of the
                        // address-option fragment; request code 100 is matched in
                        // onActivityResult.
                        ARouter.getInstance().build("/common/container")
                                .withString("second_fragment", "com.selsator.xmshu.fragment.AddressOptionFragment")
                                .withString("path_fragment", "/main/frag_option_address")
                                .navigation(getActivity(), 100);
                    }
                })
                .addItemView(detailItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddressDialog();
                    }
                })
                .addTo(groupListView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes mirror the navigation calls: 100 from the address row, 200 from the
        // description view. A result other than RESULT_OK or a null Intent leaves all state
        // unchanged.
        switch (requestCode) {
            case 100: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String address = data.getStringExtra("address_desc");
                    // Only addressCode is stored; the readable address is shown in the row but not
                    // kept in a field.
                    addressCode = data.getStringExtra("address_code");
                    addressItem.setDetailText(address);
                }
            }
            break;
            case 200: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // projectDesc takes the returned value as is, while the text view is refreshed
                    // only when that value is non-empty.
                    projectDesc = data.getStringExtra("project_desc");
                    if (!TextUtils.isEmpty(projectDesc)) {
                        descView.setText(projectDesc);
                    }
                }
            }
            break;
        }
    }

    /**
     * 选择类别
     */
    private void showTypeDialog() {
        // Looked up through ARouter by interface on first use and cached; onDestroyView disposes
        // and clears it, so a rebuilt view looks it up again.
        if (mainProvider == null) mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        mainProvider.getOptions("project_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String msg, final OptionsTO options) {
                super.onSuccess(msg, options);
                // Labels are copied in list order, so the index the click handler receives is also
                // the index into codeTypeList.
                String[] typeArr = new String[options.codeTypeList.size()];
                for (int i = 0; i < options.codeTypeList.size(); i++) {
                    typeArr[i] = options.codeTypeList.get(i).codeValueDesc;
                }
                typeDialog = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity())
                        .setTitle("发包类型")
                        .addItems(typeArr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: tapping the third label gives which = 2, and
                                // codeTypeList.get(2) supplies both the stored code and the row
                                // text.
                                typeCode = options.codeTypeList.get(which).codeValue;
                                typeItem.setDetailText(options.codeTypeList.get(which).codeValueDesc);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);
                // typeDialog is not assigned on this path, so tapping the row again repeats the
                // request.
                showToast(error.errorMessage);
            }
        });
    }

    /**
     * 需要工种
     */
    private void showCraftsmanTypeDialog() {
        if (mainProvider == null) mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        // Same flow as showTypeDialog but with the work_type option key; the result goes to
        // craftsmanTypeCode and craftsmanTypeDialog.
        mainProvider.getOptions("work_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String msg, final OptionsTO options) {
                super.onSuccess(msg, options);
                String[] typeArr = new String[options.codeTypeList.size()];
                for (int i = 0; i < options.codeTypeList.size(); i++) {
                    typeArr[i] = options.codeTypeList.get(i).codeValueDesc;
                }
                craftsmanTypeDialog = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity())
                        .setTitle(getString(R.string.project_craftsman_type))
                        .addItems(typeArr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                craftsmanTypeCode = options.codeTypeList.get(which).codeValue;
                                craftsmanTypeItem.setDetailText(options.codeTypeList.get(which).codeValueDesc);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);
                showToast(error.errorMessage);
            }
        });
    }

    /**
     * type selects the field in setInputValue (0 area, 1 budget, 2 craftsman count); emptyMessage
     * is the toast shown for blank input.
     */
    private void showInputDialog(final int type, String title, String hint, final String emptyMessage) {
        final com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder(getActivity());
        // A number input type brings up a numeric keyboard, but the text is still stored as a
        // string.
        builder.setTitle(title)
                .setPlaceholder(hint)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        // Read from the builder's EditText at click time and trimmed, so input
                        // made only of spaces counts as empty.
                        String inputValue = builder.getEditText().getText().toString().trim();
                        if (inputValue == null || inputValue.length() <= 0) {
                            showToast(emptyMessage);
                            // Returning before dismiss keeps the dialog open so the user can enter
                            // a value.
                            return;
                        }
                        setInputValue(type, inputValue);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showAddressDialog() {
        final com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("施工地址")
                .setPlaceholder("请输入项目的施工地址")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        String address = builder.getEditText().getText().toString().trim();
                        if (address == null || address.length() <= 0) {
                            showToast("请输入项目的施工地址");
                            return;
                        }
                        // Unlike the numeric dialogs, this text goes straight into siteAddress and
                        // the detail row with no unit suffix.
                        siteAddress = address;
                        detailItem.setDetailText(siteAddress);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Example: type 1 with input "5000" sets budget to "5000" and shows "5000 元" in the budget
     * row; a type value with no case changes nothing.
     */
    private void setInputValue(int type, String value) {
        switch (type) {
            case 0:
                area = value;
                areaItem.setDetailText(value + " 平米");
                break;
            case 1:
                budget = value;
                budgetItem.setDetailText(value + " 元");
                break;
            case 2:
                craftsmanCount = value;
                craftsmanCountItem.setDetailText(value + " 人");
                break;
            case 3:
                extraValue = value;
                break;
        }
    }

    /**
     * Builds the single date picker shared by the start and end rows; it opens on the current date
     * and limits choices to the range set below.
     */
    private void initTimePicker() {
        //时间选择器 ，自定义布局
        @SuppressWarnings("all")
        Calendar selectedDate = Calendar.getInstance();
        // 结束时间
        @SuppressWarnings("all")
        Calendar endDate = Calendar.getInstance();
        @SuppressWarnings("all")
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 1 here is February: the range runs from 24 Feb 2020
        // to five years from now, and the time of day comes from the moment of the call.
        endDate.add(Calendar.YEAR, 5);
        startDate.set(2020, 1, 24);
        timePicker = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both rows show this formatted string. The stored value is epoch
                // milliseconds from Date.getTime().
                String dateStr = DeviceHelper.DATE_FORMAT.format(date);
                // dateTarget was set by the row tap just before the picker was shown; if it is
                // neither 1 nor 2, the picked date is discarded.
                if (dateTarget == 1) {
                    startTime = date.getTime();
                    startDateItem.setDetailText(dateStr);
                } else if (dateTarget == 2) {
                    endTime = date.getTime();
                    endDateItem.setDetailText(dateStr);
                }
            }
        }).setDate(selectedDate) // 当前时间
                .setRangDate(startDate, endDate) // 起始-终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time,new com.bigkoo.pickerview.listener.CustomListener()
                {
                    // Wires the custom layout's finish and cancel views; the picker reports a date
                    // only when the finish view is tapped.
                    @Override
                    public void customLayout(View v)
                    {
                        TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        View cancelIv =  v.findViewById(R.id.iv_cancel);
                        finishTv.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // returnData passes the wheels' current date to the
                                // OnTimeSelectListener above, and the picker closes afterwards.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        cancelIv.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {
                                // Cancel dismisses without returnData, so the stored times and the
                                // row text stay as they were.
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(2.0f).isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    /**
     * 发包
     */
    private void submitProject() {
        // Created on first submit and reused for later ones; onDestroyView disposes it and sets it
        // back to null.
        if (projectProvider == null) projectProvider = new ProjectProviderImpl();
        // Fields are sent as they stand: unfilled strings go as null and unpicked dates as 0.
        projectProvider.publishProject(UserSession.getInstance().getUserId(), typeCode, area,
                budget, craftsmanTypeCode, craftsmanCount, startTime, endTime,
                addressCode, siteAddress, projectDesc, new ErrorHandlingCallback<PayInfoTO>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart shows the loading dialog and onFinish hides it; this callback
                        // does not override onFailure, so errors are left to
                        // ErrorHandlingCallback.
                        showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在发布...");
                    }

                    @Override
                    public void onSuccess(String msg, PayInfoTO payInfo) {
                        super.onSuccess(msg, payInfo);
                        showToast(msg);
                        // When payment is needed, the pay route's fragment receives the PayInfoTO
                        // as a parcelable along with the flag argument and is pushed; otherwise
                        // this screen closes.
                        if (payInfo.needPayment) {
                            // The cast requires the pay route to resolve to a BaseFragment.
                            BaseFragment fragment = (BaseFragment) ARouter.getInstance().build("/main/frag_pay")
                                    .navigation();
                            Bundle bundle = new Bundle();
                            bundle.putInt("flag", 9);
                            bundle.putParcelable("parcelable_data", payInfo);
                            fragment.setArguments(bundle);
                            startFragment(fragment);
                        } else {
                            popBackStack();
                        }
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
        // Both providers are disposed and nulled when the view goes away; the lazy null checks in
        // the dialog and submit methods obtain fresh ones if the view is built again.
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
        if (projectProvider != null) {
            projectProvider.dispose();
            projectProvider = null;
        }
    }
}
