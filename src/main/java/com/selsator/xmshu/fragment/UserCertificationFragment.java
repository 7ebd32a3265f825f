/*
 * Collects a name, an ID number, an optional date and two photos, then uploads them as a
 * certification request. Each photo tile sets currentImageIndex before opening a camera-or-album
 * sheet. The PhotoPicker callback stores the file path in that slot of imagePaths and shows the
 * image in the matching tile. submitCertification sends the fields, selectedDate and both paths
 * through the provider; on success it marks the host's status as "0" and opens
 * IdentifyWaitingFragment.
 */
package com.selsator.xmshu.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.PhotoPicker;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.craftsman.CertificationTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.AppApplication;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.setting.SettingListener;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Identity or company certification form. The labels, hint and date row change when
 * isCompany() is true. In that case no date picker is created, so selectedDate stays null.
 */
public class UserCertificationFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;
    @BindView(R.id.edt_authen_name)
    EditText editName;
    @BindView(R.id.edt_authen_identify)
    EditText editIdentity;
    @BindView(R.id.tv_identify_label)
    TextView tvIdentify;
    @BindView(R.id.ll_authen_date)
    LinearLayout llDate;
    @BindView(R.id.tv_identify_date)
    TextView tvDate;
    @BindView(R.id.tv_certification_positive)
    TextView tvPositive;
    @BindView(R.id.tv_certification_opposite)
    TextView tvOpposite;
    @BindView(R.id.tv_certification_submit)
    TextView tvSubmit;
    @BindView(R.id.iv_certification_opposite)
    ImageView ivOppoSite;
    @BindView(R.id.iv_certification_positive)
    ImageView ivPositive;

    /**
     * Host activity, cast in onAttach; submitCertification writes the new status through it so
     * SettingMenuFragment can show it.
     */
    private SettingListener listener;

    /**
     * Created only outside company mode; the date row's click handler checks it for null.
     */
    private TimePickerView timePicker;
    /**
     * Set by the picker's select callback; null until a date is chosen, and sent as it is.
     */
    private String selectedDate;
    /**
     * Two slots: index 0 for the front (positive) image and 1 for the back (opposite) image. A
     * slot stays null until a photo is picked for it.
     */
    private String[] imagePaths;

    /**
     * The slot the next picked photo fills; the tile clicks set it before the source sheet opens,
     * and the picker callback reads it.
     */
    private int currentImageIndex = 0;

    private PhotoPicker imagePicker;

    private MainProviderImpl provider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SettingListener fails here with a ClassCastException.
            listener = (SettingListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + "must implement IInsurenceListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_certification;
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        // isCompany() picks the company or personal variant of each label and of the hint.
        tvIdentify.setText(AppApplication.getInstance().isCompany() ?
                R.string.setting_company_identify
                : R.string.setting_certification_identify);
        tvPositive.setText(AppApplication.getInstance().isCompany() ?
                R.string.setting_identify_company
                : R.string.setting_identify_positive);
        tvOpposite.setText(AppApplication.getInstance().isCompany() ?
                R.string.setting_identify_facade
                : R.string.setting_identify_opposite);
        editIdentity.setHint(AppApplication.getInstance().isCompany() ?
                R.string.hint_company_identify
                : R.string.hint_certification_identify);
        if (AppApplication.getInstance().isCompany()) {
            llDate.setVisibility(View.GONE);
        } else {
            initTimePicker();
        }
        // Allocated in initViews, so the slots start empty each time the view is built.
        imagePaths = new String[2];
        ViewClickHelper.setOnClick(tvSubmit, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitCertification();
            }
        });
        ViewClickHelper.setOnClick(ivPositive, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                currentImageIndex = 0;
                showImageSourceDialog();
            }
        });
        ViewClickHelper.setOnClick(ivOppoSite, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                currentImageIndex = 1;
                showImageSourceDialog();
            }
        });
        ViewClickHelper.setOnClick(tvDate, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Hides the soft keyboard first so it does not cover the picker; in company mode
                // the date row is gone and timePicker is null.
                hideKeyboard();
                if (timePicker != null) {
                    timePicker.show();
                }
            }
        });

        // The callback relies on currentImageIndex. For example, after a tap on the back tile,
        // slot 1 receives the path, the back label hides, and Picasso loads the file into
        // ivOppoSite.
        imagePicker = new PhotoPicker(getBaseFragmentActivity(), new PhotoPicker.Callback() {
            @Override
            public void onPicked(File file, Uri uri) {
                imagePaths[currentImageIndex] = file.getAbsolutePath();
                if (currentImageIndex == 0) {
                    tvPositive.setVisibility(View.GONE);
                } else {
                    tvOpposite.setVisibility(View.GONE);
                }
                Picasso.get()
                        .load(file)
                        .into(currentImageIndex == 0 ? ivPositive : ivOppoSite);
            }
        }, true);
    }

    private void initTopBar() {
        qmuiTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes SettingMenuFragment.class as the back-stack target instead of
                        // popping just this screen.
                        popBackStack(SettingMenuFragment.class);
                    }
                });
        qmuiTopBar.setTitle(getString(R.string.setting_menu_authentication));
    }

    private void showImageSourceDialog() {
        final QMUIBottomSheet.BottomListSheetBuilder dialog = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        dialog.addItem("拍摄")
                .addItem("相册")
                .addItem("取消")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog,
                                   View itemView, int position, String tag) {
                        // Position 0 is the camera and 1 the album; the third item only dismisses
                        // the sheet.
                        dialog.dismiss();
                        if (position == 0) {// 拍摄
                            // The camera opens only when the permissions are granted.
                            new RxPermissions(getBaseFragmentActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        imagePicker.openCamera();
                                    }
                                }
                            });
                        } else if (position == 1) {// 相册
                            // The album asks only for storage access, not the camera permission.
                            new RxPermissions(getBaseFragmentActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean granted) throws Exception {
                                            if (granted) {
                                                imagePicker.openAlbum();
                                            }
                                        }
                                    });
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results arrive at the fragment here and are passed on to the picker.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    private void submitCertification() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        // Inputs are trimmed and passed on as they are. An empty field, a null selectedDate or an
        // unpicked null slot in imagePaths reaches uploadCertification unchanged.
        String name = editName.getText().toString().trim();
        String idNo = editIdentity.getText().toString().trim();
        String userType = null;
        // userType stays null when no user info is cached.
        if (AppApplication.getInstance().getUserInfo() != null) {
            userType = AppApplication.getInstance().getUserInfo().userType;
        }
        String userId = UserSession.getInstance().getUserId();
        provider.uploadCertification(context, userId, userType, name, idNo, selectedDate, imagePaths,
                new ErrorHandlingCallback<CertificationTO>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在上传...");
                    }

                    @Override
                    public void onSuccess(String message, CertificationTO result) {
                        super.onSuccess(message, result);
                        if (listener != null) {
                            // "0" is the under-review code that SettingMenuFragment reads back in
                            // onViewReady.
                            listener.setSettingTitle("0");
                        }
                        // Opens the same waiting screen that SettingMenuFragment opens for code
                        // "0".
                        startFragment(new IdentifyWaitingFragment());
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        super.onFailure(ex);
                        showToast(ex.errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Releases the picker and closes the loading dialog opened in onStart.
                        if (imagePicker != null) {
                            imagePicker.release();
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the provider and clears the field so a later submit creates a new one.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }

    /**
     * Builds a date picker that starts at the current time and uses a custom layout with its own
     * confirm and cancel controls.
     */
    private void initTimePicker() {
        Calendar now = Calendar.getInstance();//系统当前时间
        timePicker = new TimePickerView.Builder(getBaseFragmentActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is formatted with DeviceHelper.DATE_FORMAT, stored for upload
                // and shown in the date row.
                selectedDate = DeviceHelper.DATE_FORMAT.format(date);
                tvDate.setText(selectedDate);
            }
        }).setDate(now)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // These views come from the custom picker layout; the finish button
                        // confirms, and the cancel icon closes the picker without setting a date.
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        View ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheels' current date to the select listener
                                // above; without it the finish button would only close the picker.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(2.0f)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

}
