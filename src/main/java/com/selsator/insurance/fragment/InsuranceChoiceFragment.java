/*
 * Collects who takes out an insurance product (a person or a company), their name and ID number,
 * the ID term for a person, and the insured period. It then validates these and opens
 * UserPayFragment with every value in a bundle. Arguments from the product list give the product
 * id, the display texts and workType; workType decides whether an end date row exists and must be
 * filled. The host context must be an InsurePersonHolder: its person list is copied into persons
 * whenever the view is ready and cleared on detach. After the views are set up, the user's
 * certification is fetched and can prefill the form through the radio group listener.
 */
package com.selsator.insurance.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selsator.common.BaseApplication;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.craftsman.CertificationTO;
import com.selsator.common.entity.insurance.InsurancePersonTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.insurance.R;
import com.selsator.insurance.holder.InsurePersonHolder;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

//选择保险增的类别和个人填写的信息

public class InsuranceChoiceFragment extends BaseFragment {

    private QMUITopBar topBar;

    private TextView nameView;
    private TextView projectView;

    private RadioGroup typeGroup;
    private RadioButton personRadio;
    private RadioButton companyRadio;
    private TextView purchaseLabel;
    private EditText nameEdit;
    private TextView identifyLabel;
    private EditText identifyEdit; // 身份证号/社会信用代码
    private View dateLayout;
    private TextView dateView;

    private QMUIGroupListView groupListView;
    private QMUICommonListItemView peopleCountItem;
    private QMUICommonListItemView startDateItem;
    private QMUICommonListItemView endDateItem;

    private TimePickerView effectiveDatePicker; // 证件有效期
    private TimePickerView periodDatePicker; //保险开始或者结束日期
    /**
     * Holds 1 for the start row and 2 for the end row. It is set just before periodDatePicker is
     * shown, so the picker's single select callback knows which field to fill.
     */
    private int datePickTarget; // 日期选择的目标，更新相关的时间

    private IMainProvider mainProvider;

    /**
     * Local copy of the host's insured persons. It stays null until the first onViewReady, is
     * refilled there, and is handed to PersonInfoFragment.
     */
    private ArrayList<InsurancePersonTO> persons;

    /**
     * The host context cast in onAttach. It becomes null after onDetach, so each use checks it
     * first.
     */
    private InsurePersonHolder listener;
    private String paramsId;
    /**
     * Both dates are milliseconds taken from the picked Date; 0 means never picked, which
     * submitForm rejects where the date is required.
     */
    private long startDate; //工种保险开始时间
    private long endDate;//工种保险结束时间

    /**
     * Filled from the 'name' argument in bindArguments and forwarded to the payment step under the
     * key 'introduce'. It stays null when the fragment has no arguments.
     */
    private String introduce = null;
    /**
     * Kept in step with the checked radio button by the group listener, and read by submitForm to
     * choose messages, checks and bundle contents.
     */
    private String insuredType = DeviceHelper.INSURED_TYPE_PERSON; // 投保主体类型，默认个人

    /**
     * Either formatted with DeviceHelper.DATE_FORMAT by the picker or copied from the
     * certification. A null or empty value blocks submission for a person.
     */
    private String effectiveDate; // 身份证有效期

    /**
     * Read from the 'type' argument. When there are no arguments it stays 0, which takes the
     * start-date-only path.
     */
    private int workType; // 计价方式，1 表示需要选择开始和结束日期


    @Override
    protected int getLayoutId() {
        return R.layout.insurance_frag_choice;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (InsurePersonHolder) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement IInsurenceListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.clearPersons();
            listener = null;
        }
    }

    @Override
    protected void initViews(View rootView) {
        topBar = (QMUITopBar) findView(rootView, R.id.topbar);

        nameView = (TextView) findView(rootView, R.id.tv_insurance_name);
        projectView = (TextView) findView(rootView, R.id.tv_insurance_project);
        groupListView = (QMUIGroupListView) findView(rootView, R.id.qlv_insurance_group);

        TextView submitView = (TextView) findView(rootView, R.id.tv_insurance_purchase);

        typeGroup = (RadioGroup) findView(rootView, R.id.rg_insurance_type);
        personRadio = (RadioButton) findView(rootView, R.id.rb_insurance_person);
        companyRadio = (RadioButton) findView(rootView, R.id.rb_insurance_company);
        purchaseLabel = (TextView) findView(rootView, R.id.tv_label_name);
        identifyLabel = (TextView) findView(rootView, R.id.tv_identify_label);
        nameEdit = (EditText) findView(rootView, R.id.edt_authen_name);
        identifyEdit = (EditText) findView(rootView, R.id.edt_authen_identify);
        dateLayout = findView(rootView, R.id.ll_authen_date);
        dateView = (TextView) findView(rootView, R.id.tv_identify_date);

        // Arguments must be read before setupGroupList runs, because that method uses workType to
        // decide whether the end date row is added.
        Bundle bundle = getArguments();
        if (bundle != null) {
            paramsId = bundle.getString("params_id");
            workType = bundle.getInt("type");
        }

        setupTopBar();
        // Both pickers are built here, before any click listener can call show on them.
        initStartDatePicker();
        initEffectiveDatePicker();
        setupGroupList();
        bindArguments();

        // Submitting needs a logged-in session. Otherwise the login route opens and the form keeps
        // its current input.
        ViewClickHelper.setOnClick(submitView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (UserSession.getInstance().isLogin()) {
                    submitForm();
                } else {
                    ARouter.getInstance().build("/main/login").navigation(context);
                }
            }
        });

        // The soft keyboard is hidden first so it does not cover the picker while the ID term is
        // chosen.
        ViewClickHelper.setOnClick(dateView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                hideKeyboard();
                // 显示时间对话框
                if (effectiveDatePicker != null) {
                    effectiveDatePicker.show();
                }
            }
        });

        // Changing the type relabels both fields and clears both inputs. Only the person type
        // shows the ID term row and resets effectiveDate; for a company, effectiveDate is left as
        // is but is never checked or sent.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_insurance_person) {
                    purchaseLabel.setText(R.string.insurance_person_purchase);
                    identifyLabel.setText(R.string.insurance_person_identify);
                    dateLayout.setVisibility(View.VISIBLE);
                    dateView.setText("");
                    effectiveDate = null;

                    // 清空内容
                    nameEdit.setText("");
                    nameEdit.setHint(R.string.insurance_hint_name);
                    identifyEdit.setText("");
                    identifyEdit.setHint(R.string.insurance_person_identify);
                    insuredType = DeviceHelper.INSURED_TYPE_PERSON;
                } else if (checkedId == R.id.rb_insurance_company) {
                    purchaseLabel.setText(R.string.insurance_company_purchase);
                    identifyLabel.setText(R.string.insurance_company_identify);
                    dateLayout.setVisibility(View.GONE);

                    // 清空内容
                    nameEdit.setText("");
                    nameEdit.setHint(R.string.insurance_hint_company_name);
                    identifyEdit.setText("");
                    identifyEdit.setHint(R.string.insurance_hint_company_identify);
                    insuredType = DeviceHelper.INSURED_TYPE_COMPANY;
                }
            }
        });
        // Runs after the radio listener is registered, so setChecked in the certification result
        // also updates the labels and insuredType.
        loadCertification();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a message: name and ID, then
     * the ID term for a person, then the dates according to workType, then the user info. Only
     * when every check passes is UserPayFragment opened.
     */
    private void submitForm() {
        String nameStr = nameEdit.getText().toString().trim();
        String identifyStr = identifyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(identifyStr)) {
            if (insuredType.equals(DeviceHelper.INSURED_TYPE_PERSON)) {
                showToast("请填写投保人或投保人身份证号");
            } else {
                showToast("请填写投保企业或投保企业统一社会信用代码");
            }
            return;
        }

        if (insuredType.equals(DeviceHelper.INSURED_TYPE_PERSON)
                && TextUtils.isEmpty(effectiveDate)) {
            showToast("请选择身份证有效期");
            return;
        }

        // With workType 1, both dates must be picked, neither may lie before now, and the end must
        // be strictly after the start. For example, a start and end on the same moment give a
        // difference of 0 and are rejected.
        if (1 == workType) {
            if (startDate <= 0 || endDate <= 0) {
                showToast("请选择开始或结束时间！");
                return;
            }
            long now = System.currentTimeMillis();
            if (startDate - now < 0) {
                showToast("开始或结束时间不能小于当前时间！");
                return;
            }
            if (endDate - now < 0) {
                showToast("开始或结束时间不能小于当前时间！");
                return;
            }
            if (endDate - startDate <= 0) {
                showToast("结束时间不能再开始日期之前！");
                return;
            }
        } else {
            // Other work types need only a start date. endDate is passed on unchecked, as 0 if it
            // was never picked.
            if (startDate <= 0) {
                showToast("请选择开始或结束时间！");
                return;
            }
            long now = System.currentTimeMillis();
            if (startDate - now < 0) {
                showToast("开始或结束时间不能小于当前时间！");
                return;
            }
        }

        // The payment step depends on the application's user info. If it is missing, submission
        // stops here with a message dialog instead of a toast.
        if (BaseApplication.getInstance().getUserInfo() == null) {
            showMessage("找不到用户信息，请重启应用！");
            return;
        }
        UserPayFragment fragment = new UserPayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("start_date", startDate);
        bundle.putLong("end_date", endDate);
        bundle.putString("type", insuredType);
        bundle.putString("introduce", introduce);
        bundle.putString("name", nameStr);
        bundle.putString("no_id", identifyStr);
        bundle.putInt("insurance_work_type", workType);
        // The ID term is sent only for a person, matching the earlier check.
        if (insuredType.equals(DeviceHelper.INSURED_TYPE_PERSON)) {
            bundle.putString("effective_date", effectiveDate);
        }
        bundle.putString("params_id", paramsId);

        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    protected void onViewReady() {
        if (persons == null) {
            persons = new ArrayList<>();
        }
        if (listener != null && listener.getPersons() != null) {
            persons.clear();
            persons.addAll(listener.getPersons());
        }
        peopleCountItem.setDetailText("已添加 " + (persons != null ? persons.size() : 0) + " 人");
    }

    private void setupTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topBar.setTitle(getString(R.string.insurance_module_name));
    }

    private void setupGroupList() {
        // The list is cleared first so that rebuilding it does not stack duplicate rows.
        groupListView.removeAllViews();

        peopleCountItem = groupListView.createItemView(getString(R.string.insurance_people_count));
        peopleCountItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        peopleCountItem.getDetailTextView().setTextColor(ContextCompat.getColor(context, R.color.light_gray_666666));

        startDateItem = groupListView.createItemView(getString(R.string.insurance_start_date));
        startDateItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        startDateItem.getDetailTextView().setTextColor(ContextCompat.getColor(context, R.color.light_gray_666666));

        endDateItem = groupListView.createItemView(getString(R.string.insurance_end_date));
        endDateItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        endDateItem.getDetailTextView().setTextColor(ContextCompat.getColor(context, R.color.light_gray_666666));

        QMUIGroupListView.Section builder = QMUIGroupListView.newSection(getContext());
        // The people row passes the current persons list to PersonInfoFragment. If persons is
        // still null, that fragment opens without arguments.
        builder.addItemView(peopleCountItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonInfoFragment fragment = new PersonInfoFragment();
                        if (persons != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("parcelable_list_data", persons);
                            fragment.setArguments(bundle);
                        }
                        startFragment(fragment);
                    }
                })
                .addItemView(startDateItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the start row as the target before showing the shared picker.
                        datePickTarget = 1;
                        if (periodDatePicker != null) {
                            periodDatePicker.show();
                        }
                    }
                });
        // The end date row is added only for workType 1, which matches the end date checks in
        // submitForm.
        if (1 == workType) {
            builder.addItemView(endDateItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickTarget = 2;
                    if (periodDatePicker != null) {
                        periodDatePicker.show();
                    }
                }
            });
        }
        builder.setUseTitleViewForSectionSpace(false);
        builder.addTo(groupListView);
    }

    private void bindArguments() {
        // The 'name' argument is kept in introduce and shown in nameView. The 'introduce' argument
        // is shown in projectView and, on a tap, handed to IntroduceFragment as its 'name'.
        String name = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.introduce = bundle.getString("name");
            name = bundle.getString("introduce");
        }
        nameView.setText(!TextUtils.isEmpty(this.introduce) ? this.introduce : "");
        projectView.setText(!TextUtils.isEmpty(name) ? name : "");

        // Copied to a final local so the click listener can read it.
        final String intro = name;
        projectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntroduceFragment fragment = new IntroduceFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", !TextUtils.isEmpty(intro) ? intro : "");
                fragment.setArguments(bundle);

                startFragment(fragment);
            }
        });
    }

    /**
     * Prefills the form only when certificateStatus is 1. Company accounts are filled as
     * a company, and the rest are filled as a person together with their ID term.
     */
    private void loadCertification() {
        // The provider is looked up once and released in onDestroyView, so a new view looks it up
        // again.
        if (mainProvider == null) {
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        mainProvider.getCertification(UserSession.getInstance().getUserId(), new ErrorHandlingCallback<CertificationTO>() {
            @Override
            public void onSuccess(String message, CertificationTO certification) {
                super.onSuccess(message, certification);
                // 已认证时填充投保人信息
                if (certification == null || 1 != certification.certificateStatus) {
                    return;
                }
                if (BaseApplication.getInstance().isCompany()) {
                    // 投保人为企业
                    companyRadio.setChecked(true);
                    // The radio button is checked just before this line, and its listener clears
                    // both inputs whenever the checked button changes. That is why the texts are
                    // set only afterwards. If the button was already checked, no change event
                    // fires and the texts simply overwrite the inputs.
                    nameEdit.setText(!TextUtils.isEmpty(certification.userName) ? certification.userName : "");
                    identifyEdit.setText(!TextUtils.isEmpty(certification.idNo) ? certification.idNo : "");
                } else {
                    // 投保人为个人
                    personRadio.setChecked(true);
                    nameEdit.setText(!TextUtils.isEmpty(certification.userName) ? certification.userName : "");
                    identifyEdit.setText(!TextUtils.isEmpty(certification.idNo) ? certification.idNo : "");
                    dateView.setText(!TextUtils.isEmpty(certification.idTermStr) ? certification.idTermStr : "");
                    // Assigned after setChecked, because the person branch of the radio listener
                    // resets effectiveDate to null.
                    effectiveDate = certification.idTermStr;
                }
            }
        });
    }

    /**
     * Builds one picker shared by the start and end rows. Its select callback writes startDate or
     * endDate according to datePickTarget, and any other target value leaves both unchanged.
     */
    private void initStartDatePicker() {

        Calendar nowCal = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        // The allowed range runs from February 24, 2020 to five years from today.
        minDate.set(2020, Calendar.FEBRUARY, 24);
        maxDate.add(Calendar.YEAR, 5);

        periodDatePicker = new TimePickerView
                .Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The stored millisecond value and the shown text both come from the same
                        // picked Date, so they stay consistent.
                        String dateStr = DeviceHelper.DATE_FORMAT.format(date);
                        if (datePickTarget == 1) {
                            startDate = date.getTime();
                            startDateItem.setDetailText(dateStr);
                        } else if (datePickTarget == 2) {
                            endDate = date.getTime();
                            endDateItem.setDetailText(dateStr);
                        }
                    }
                })
                .setDate(nowCal)
                .setRangDate(minDate, maxDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finishTextView;
                        View cancelView;
                        finishTextView = (TextView) v.findViewById(R.id.tv_finish);
                        cancelView = v.findViewById(R.id.iv_cancel);

                        finishTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the selected date to onTimeSelect before the
                                // dialog closes. The cancel view only dismisses, so the fields and
                                // the shown dates are left untouched.
                                periodDatePicker.returnData();
                                periodDatePicker.dismiss();
                            }
                        });

                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                periodDatePicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})// 显示年、月、日
                .setLabel("年", "月", "日", "时", "分", "秒")//设置标签文字
                .setLineSpacingMultiplier(2f)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }

    /**
     * Uses the same custom layout as the period picker but sets no range. The selection is stored
     * in effectiveDate as formatted text, which is the form later sent to the payment step.
     */
    private void initEffectiveDatePicker() {
        Calendar nowCal = Calendar.getInstance();

        effectiveDatePicker = new TimePickerView
                .Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The text is stored formatted rather than as milliseconds, because
                        // submitForm only checks it for emptiness and passes it on as a string.
                        effectiveDate = DeviceHelper.DATE_FORMAT.format(date);
                        dateView.setText(effectiveDate);
                    }
                })
                .setDate(nowCal)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finishTextView;
                        View cancelView;
                        finishTextView = (TextView) v.findViewById(R.id.tv_finish);
                        cancelView = v.findViewById(R.id.iv_cancel);

                        finishTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                effectiveDatePicker.returnData();
                                effectiveDatePicker.dismiss();
                            }
                        });

                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                effectiveDatePicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})// 显示年、月、日
                .setLabel("年", "月", "日", "时", "分", "秒")//设置标签文字
                .setLineSpacingMultiplier(2f)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
    }
}
