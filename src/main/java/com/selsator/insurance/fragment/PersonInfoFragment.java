/*
 * Collects insured-person entries through an inline form and keeps them in a local list that is
 * shown above that form. The list starts from the arguments, each valid form submission appends an
 * InsurancePersonTO, and the minus button on a row removes that row's entry. Choice fields are
 * filled from a date picker, from two option dialogs backed by IMainProvider.getOptions, and from
 * an address screen whose result comes back through onActivityResult under request code 100. The
 * hosting activity must implement InsurePersonHolder; it receives the finished list through
 * setPersons, and then the fragment pops itself off the back stack.
 */
package com.selsator.insurance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.insurance.InsurancePersonTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.insurance.R;
import com.selsator.insurance.holder.InsurePersonHolder;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 被保人信息
 */

public class PersonInfoFragment extends BaseFragment {
    //标题栏
    private QMUITopBar topBar;
    //人员列表所在的容器
    private LinearLayout personContainer;
    //添加其他人员
    private TextView addPersonButton;
    //完成
    private TextView completeButton;
    //日期选择器
    private TimePickerView datePicker;
    //各种数据的信息
    private String identifyDate;
    /**
     * Code and description pairs chosen in the option dialogs or on the address screen.
     * validateAndAdd checks only the codes, while the descriptions are only displayed; resetForm
     * clears all of them.
     */
    private String relationCode;
    private String relationDesc;
    private String workerType;
    private String workTypeDesc;
    private String workPlaceCode;
    private String workPlaceDesc;
    //信息添加列表
    private List<InsurancePersonTO> persons;

    /**
     * The form is inflated once in setupForm and re-added as the last child of personContainer on
     * every refresh, so typed input survives when the list is rebuilt.
     */
    private View addPersonForm;
    private EditText nameEdit;
    private EditText identifyEdit;
    private TextView identifyDateText;
    private View relationLayout;
    private TextView relationText;
    private View workLayout;
    private TextView workText;
    private View addressLayout;
    private TextView addressText;
    private EditText addressEdit;
    /**
     * The hosting activity, set in onAttach and cleared in onDetach; it receives the list on
     * completion and after each removal.
     */
    private InsurePersonHolder listener;
    /**
     * Resolved through ARouter on the first picker use and reused after that.
     */
    private IMainProvider mainProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.insurance_frag_person;
    }

    @Override
    protected void initViews(View view) {
        topBar = (QMUITopBar) findView(view,R.id.topbar);
        personContainer = (LinearLayout) findView(view,R.id.ll_person_parent);
        addPersonButton = (TextView) findView(view,R.id.tv_person_add);
        completeButton = (TextView) findView(view,R.id.tv_person_complete);

        // Order matters: readArguments must fill persons and the margins before refreshPersonList
        // uses them, and setupForm must create addPersonForm before refreshPersonList appends it.
        readArguments();
        setupTopBar();
        setupForm();
        refreshPersonList();

        ViewClickHelper.setOnClick(completeButton, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Short-circuits: when at least one person is already saved, the form is not
                // validated and any partial input in it is dropped; with an empty list the form
                // must pass validation and becomes the only entry.
                if (persons.size() > 0 || validateAndAdd()) {
                    listener.setPersons(persons);
                    hideKeyboard();
                    popBackStack();
                }
            }
        });
        ViewClickHelper.setOnClick(addPersonButton, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The form is cleared only after a successful add, so a rejected entry keeps its
                // input for correction.
                if (validateAndAdd()) {
                    refreshPersonList();
                    resetForm();
                }
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void setupTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                popBackStack();
            }
        });
        topBar.setTitle(getString(R.string.insurance_add_person));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement InsurePersonHolder fails here at attach time rather
            // than at the first setPersons call.
            listener = (InsurePersonHolder) context;
        } catch (ClassCastException e) {
            // The hosting context didn't implement the interface, throw exception.
            throw new ClassCastException(context.toString()
                    + "must implement IInsurenceListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * 参数的读取
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        // A new list is created on every call and the argument entries are added to it; with no
        // arguments, a missing list or an empty list, the fragment starts with no persons.
        persons = new ArrayList<>();
        if (arguments != null) {
            List<InsurancePersonTO> items =
                    arguments.getParcelableArrayList("parcelable_list_data");
            if (items != null && !items.isEmpty()) {
                persons.addAll(items);
            }
        }

        // Both margins are 10dp converted to pixels for the current density; refreshPersonList
        // applies them to every row and to the form.
        horizontalMargin = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), 10);
        verticalMargin = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), 10);
    }

    /**
     * 初始化表格
     */
    private void setupForm() {

        // Inflated without a parent so that refreshPersonList can attach it later with explicit
        // LayoutParams.
        addPersonForm = LayoutInflater.from(getContext()).inflate(R.layout.insurance_add_person,
                null, false);
        nameEdit = (EditText) findView(addPersonForm, R.id.edt_person_name);
        identifyEdit = (EditText) findView(addPersonForm, R.id.edt_person_identify);
        identifyDateText = (TextView) findView(addPersonForm, R.id.tv_identify_date);
        relationLayout = findView(addPersonForm, R.id.fl_person_relation);
        relationText = (TextView) findView(addPersonForm, R.id.tv_person_relation);
        workLayout = findView(addPersonForm, R.id.fl_person_work);
        workText = (TextView) findView(addPersonForm, R.id.tv_person_work);
        addressLayout = findView(addPersonForm, R.id.fl_person_address);
        addressText = (TextView) findView(addPersonForm, R.id.tv_person_address);
        addressEdit = (EditText) findView(addPersonForm, R.id.edt_person_address);

        initDatePicker();

        ViewClickHelper.setOnClick(identifyDateText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                hideKeyboard();
                if (datePicker != null) {
                    datePicker.show();
                }
            }
        });
        ViewClickHelper.setOnClick(relationLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                hideKeyboard();
                showRelationPicker();
            }
        });
        ViewClickHelper.setOnClick(workLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                hideKeyboard();
                showWorkTypePicker();
            }
        });
        ViewClickHelper.setOnClick(addressLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the address option screen inside a generic container. Request code 100 is
                // the value onActivityResult matches to read address_code and address_desc.
                ARouter.getInstance().build("/common/container")
                        .withString("second_fragment","com.selsator.xmshu.fragment.AddressOptionFragment")
                        .withString("path_fragment", "/main/frag_option_address")
                        .navigation(getActivity(),100);
            }
        });
    }

    /**
     * 重置表格的内容
     */
    private void resetForm() {
        // Both the visible text and the stored codes are cleared; if the codes stayed set,
        // validateAndAdd would accept the next person with the previous person's selections.
        identifyEdit.setText("");
        nameEdit.setText("");
        identifyDate = null;
        identifyDateText.setText("");
        relationCode = null;
        relationDesc = null;
        relationText.setText("");
        workerType = null;
        workTypeDesc = null;
        workText.setText("");
        workPlaceCode = null;
        workPlaceDesc = null;
        addressText.setText("");
        addressEdit.setText("");
    }

    /**
     * 表格的校验,判断在传入成功后之后再添加
     */
    private boolean validateAndAdd() {
        // Checks run in form order and stop at the first gap, so only one toast appears; for
        // example, a filled name with an empty ID number shows only the ID hint.
        String name = nameEdit.getText().toString().trim();
        String no = identifyEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showToastRes(R.string.insurance_hint_person_name);
            return false;
        }
        if (TextUtils.isEmpty(no)) {
            showToastRes(R.string.insurance_hint_person_identify);
            return false;
        }
        // Date, relation, work type and work place are checked by their stored values rather than
        // by label text, because only the pickers and the address result set those values.
        if (TextUtils.isEmpty(identifyDate)) {
            showToast("请选择身份证有效期");
            return false;
        }
        if (TextUtils.isEmpty(relationCode)) {
            showToast("请选择与投保人的关系");
            return false;
        }
        if (TextUtils.isEmpty(workerType)) {
            showToast("请选择您的职业类型");
            return false;
        }
        if (TextUtils.isEmpty(workPlaceCode)) {
            showToast("请选择您的工作所在地");
            return false;
        }
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToastRes(R.string.insurance_hint_person_address);
            return false;
        }

        InsurancePersonTO personTO = new InsurancePersonTO();
        personTO.peopleName = name;
        personTO.peopleIdNo = no;
        personTO.peopleUserTerm = identifyDate;
        personTO.peopleRelation = relationCode;
        personTO.relationDesc = relationDesc;
        personTO.peopleWorkerType = workerType;
        personTO.workTypeDesc = workTypeDesc;
        personTO.peopleWorkerPlace = workPlaceCode;
        personTO.workerPlaceDesc = workPlaceDesc;
        personTO.peopleWorkerPlaceDetail = address;
        // Duplicates are not rejected: entering the same person twice yields two entries.
        persons.add(personTO);
        return true;
    }

    private int horizontalMargin;
    private int verticalMargin;

    /**
     * 刷新人员列表
     */
    private void refreshPersonList() {
        // Every row is rebuilt from scratch, so this must run after any change to persons.
        // removeAllViews also detaches the form, which is added back at the end.
        personContainer.removeAllViews();
        for (int i = 0; i < persons.size(); i++) {
            final InsurancePersonTO person = persons.get(i);
            View v = LayoutInflater.from(getContext()).inflate(R.layout.insurance_item_person,
                    null, false);
            TextView personView = (TextView) findView(v, R.id.tv_insurance_person);
            TextView nameView = (TextView) findView(v, R.id.tv_insurance_name);
            TextView noView = (TextView) findView(v, R.id.tv_insurance_identify);
            ImageButton minusView = (ImageButton) findView(v, R.id.ib_insurance_subtract);
            TextView dateView = (TextView) findView(v, R.id.tv_insurance_date);
            TextView relationView = (TextView) findView(v, R.id.tv_insurance_relation);
            TextView workTypeView = (TextView) findView(v, R.id.tv_insurance_work);
            TextView addressView = (TextView) findView(v, R.id.tv_insurance_address);
            TextView detailView = (TextView) findView(v, R.id.tv_insurance_detail);
            personView.setText("被保人");
            // Each field falls back to an empty string when the entry is null or the value is
            // empty, so a partly filled entry from the arguments still renders.
            nameView.setText(person != null && !TextUtils.isEmpty(person.peopleName) ?
                    person.peopleName : "");
            noView.setText(person != null && !TextUtils.isEmpty(person.peopleIdNo) ?
                    person.peopleIdNo : "");
            dateView.setText(person != null && !TextUtils.isEmpty(person.peopleUserTerm) ?
                    person.peopleUserTerm : "");
            relationView.setText(person != null && !TextUtils.isEmpty(person.relationDesc) ?
                    person.relationDesc : "");
            workTypeView.setText(person != null && !TextUtils.isEmpty(person.workTypeDesc) ?
                    person.workTypeDesc : "");
            addressView.setText(person != null && !TextUtils.isEmpty(person.workerPlaceDesc) ?
                    person.workerPlaceDesc : "");
            detailView.setText(person != null && !TextUtils.isEmpty(person.peopleWorkerPlaceDetail) ?
                    person.peopleWorkerPlaceDetail : "");
            minusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the captured entry rather than position i, so the handler stays
                    // correct after earlier rows are removed. The host is updated at once, while
                    // additions reach the host only when the user taps complete.
                    persons.remove(person);
                    listener.setPersons(persons);
                    refreshPersonList();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            params.topMargin = verticalMargin;
            personContainer.addView(v, params);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = horizontalMargin;
        params.rightMargin = horizontalMargin;
        params.topMargin = verticalMargin;
        personContainer.addView(addPersonForm, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return that carries data updates the work place. The code is stored
        // even when the description is empty, and in that case the label keeps its earlier text.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            workPlaceDesc = data.getStringExtra("address_desc");
            workPlaceCode = data.getStringExtra("address_code");
            if (!TextUtils.isEmpty(workPlaceDesc)) {
                addressText.setText(workPlaceDesc);
            }
        }
    }

    /**
     * 日期选择器的初始化配置
     */
    private void initDatePicker() {

        // The picker opens on the current date.
        Calendar selectedDate = Calendar.getInstance();
        TimePickerView.Builder builder = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The date is stored as a string formatted with DeviceHelper.DATE_FORMAT,
                        // and this string becomes peopleUserTerm.
                        identifyDate = DeviceHelper.DATE_FORMAT.format(date);
                        identifyDateText.setText(identifyDate);
                    }
                }).setDate(selectedDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        View ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect with the wheels' current value;
                                // the cancel button only dismisses, so identifyDate stays
                                // unchanged.
                                datePicker.returnData();
                                datePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","时","分","秒")
                .setLineSpacingMultiplier(2.0F)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D);
        // The type flags show only the year, month and day wheels; the hour, minute and second
        // labels are set but their wheels are hidden.
        datePicker = builder.build();
    }

    /**
     * 与投保人的关系的选择器
     */
    private void showRelationPicker() {
        if (mainProvider == null) {
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        // Options are fetched each time the dialog opens and are not cached. The dialog lists
        // codeValueDesc in the order the server returns them, and the tapped index maps back to
        // the same codeTypeList entry to get the code.
        mainProvider.getOptions("insurance_relation_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String message, final OptionsTO options) {
                super.onSuccess(message, options);
                String[] items = new String[options.codeTypeList.size()];
                for (int i = 0; i < options.codeTypeList.size(); i++) {
                    items[i] = options.codeTypeList.get(i).codeValueDesc;
                }
                new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity())
                        .setTitle("与投保人关系")
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                relationCode = options.codeTypeList.get(which).codeValue;
                                relationDesc = options.codeTypeList.get(which).codeValueDesc;
                                if (!TextUtils.isEmpty(relationDesc)) {
                                    relationText.setText(relationDesc);
                                }
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // On failure no dialog opens and the relation choice stays as it was.
                showToast(e.errorMessage);
            }
        });
    }

    /**
     * 职业名称的选择器
     */
    private void showWorkTypePicker() {
        if (mainProvider == null) {
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        // Same flow as the relation picker, using the user_type option group to fill workerType
        // and workTypeDesc.
        mainProvider.getOptions("user_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String message, final OptionsTO options) {
                super.onSuccess(message, options);
                String[] items = new String[options.codeTypeList.size()];
                for (int i = 0; i < options.codeTypeList.size(); i++) {
                    items[i] = options.codeTypeList.get(i).codeValueDesc;
                }
                new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity())
                        .setTitle("职业类别")
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                workerType = options.codeTypeList.get(which).codeValue;
                                workTypeDesc = options.codeTypeList.get(which).codeValueDesc;
                                if (!TextUtils.isEmpty(workTypeDesc)) {
                                    workText.setText(workTypeDesc);
                                }
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                showToast(e.errorMessage);
            }
        });
    }
}
