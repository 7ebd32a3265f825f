/*
 * Lets the signed-in user view and edit their profile settings. initViews wires each settings row
 * to an edit dialog, a bottom sheet or an address picker screen, then fills the labels from the
 * cached user in AppApplication. Each confirmed edit goes through a MainProviderImpl that is
 * created on first use, and most edits share userUpdateCallback. That callback shows a loading
 * dialog, stores the returned user app-wide, posts a UserActionEvent and rebinds every label from
 * the server's copy. The work type is loaded and saved through separate callbacks and is only
 * shown for worker accounts. Address picks return through onActivityResult under request codes 100
 * and 101, and every other request code is forwarded to the PhotoPicker.
 */
package com.selsator.xmshu.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.PhotoPicker;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.common.UserTO;
import com.selsator.common.event.UserActionEvent;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.AppApplication;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;

/**
 * Registered with ARouter under this path, so other screens can open the settings page by route
 * instead of by class.
 */
@Route(path = "/main/frag_user_setting")
public class DataSettingFragment extends BaseFragment {

    @BindView(R.id.topbar) QMUITopBar qmuiTopBar;
    @BindView(R.id.civ_person_profile) CircleImageView ivProfile;
    /**
     * Clickable rows. Each one opens its editor and shows its current value in the matching
     * tv_setting_* TextView bound below.
     */
    @BindView(R.id.fl_setting_nickname) View nickName;
    @BindView(R.id.fl_setting_sex) View viewSex;
    @BindView(R.id.fl_setting_age) View viewAge;
    @BindView(R.id.fl_setting_homeplace) View homePlace;
    @BindView(R.id.fl_setting_residence) View residence;
    @BindView(R.id.fl_setting_experience) View experience;
    @BindView(R.id.fl_setting_paytype) View payType;
    @BindView(R.id.fl_setting_account) View viewAccount;
    @BindView(R.id.fl_setting_craftsman) View craftsMan;
    @BindView(R.id.fl_setting_price) View viewPrice;
    @BindView(R.id.fl_setting_address) View viewAddress;

    /**
     * tvNickName and tvSettingName both receive the same user name in bindUser.
     */
    @BindView(R.id.tv_user_nickname) TextView tvNickName;
    @BindView(R.id.tv_setting_nickname) TextView tvSettingName;
    @BindView(R.id.tv_setting_sex) TextView tvSex;
    @BindView(R.id.tv_setting_age) TextView tvAge;
    @BindView(R.id.tv_setting_homeplace) TextView tvHome;
    @BindView(R.id.tv_setting_residence) TextView tvResidence;
    @BindView(R.id.tv_setting_experience) TextView tvExperience;
    @BindView(R.id.tv_setting_paytype) TextView tvPayType;
    @BindView(R.id.tv_setting_account) TextView tvAccount;
    @BindView(R.id.tv_setting_craftsman) TextView tvCrafts;
    @BindView(R.id.tv_setting_price) TextView tvPrice;
    @BindView(R.id.tv_setting_address) TextView tvAddress;
    /**
     * Created on first use by any load or update method, then disposed and set to null in
     * onDestroyView. That is why every caller checks for null and builds a new one before use.
     */
    private MainProviderImpl mainProvider;
    /**
     * Absolute path of the last picked photo. The picker callback sets it and uploadAvatar reads
     * it.
     */
    private String avatarPath;
    /**
     * Built on the first avatar click and kept for later clicks. onActivityResult forwards
     * unmatched request codes to it, and userUpdateCallback releases it when an update finishes.
     */
    private PhotoPicker photoPicker;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_setting_data;
    }

    @Override
    protected void initViews(View view) {
        initTopBar();
        // Only worker accounts see the craftsman row and trigger the work-type request. For other
        // accounts the row is set to GONE, so it takes no space in the layout.
        if (AppApplication.getInstance().isWorker()) {
            craftsMan.setVisibility(View.VISIBLE);
            loadWorkType(UserSession.getInstance().getUserId());
        } else {
            craftsMan.setVisibility(View.GONE);
        }
        ViewClickHelper.setOnClick(this.ivProfile, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showAvatarChooser();
            }
        });

        ViewClickHelper.setOnClick(this.nickName, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showNicknameDialog();
            }
        });

        ViewClickHelper.setOnClick(this.viewSex, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showSexDialog();
            }
        });

        ViewClickHelper.setOnClick(this.viewAge, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showAgeDialog();
            }
        });

        ViewClickHelper.setOnClick(this.homePlace, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the shared container screen hosting the address option fragment. Request
                // code 100 marks the result as the home place when onActivityResult handles it.
                ARouter.getInstance()
                        .build("/common/container")
                        .withString("second_fragment", "com.selsator.xmshu.fragment.AddressOptionFragment")
                        .withString("path_fragment", "/main/frag_option_address")
                        .navigation(getActivity(), 100);
            }
        });

        ViewClickHelper.setOnClick(this.residence, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the same address picker as the home place row. Only request code 101
                // differs, and it routes the result to the residence update.
                ARouter.getInstance()
                        .build("/common/container")
                        .withString("second_fragment", "com.selsator.xmshu.fragment.AddressOptionFragment")
                        .withString("path_fragment", "/main/frag_option_address")
                        .navigation(getActivity(), 101);
            }
        });

        ViewClickHelper.setOnClick(this.experience, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showExperienceDialog();
            }
        });

        ViewClickHelper.setOnClick(this.payType, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showPayTypeDialog();
            }
        });

        ViewClickHelper.setOnClick(this.viewAccount, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The account dialog needs a pay type, which is read back from the displayed
                // pay-type label: the first label gives 0 and the second gives 1. If the label is
                // empty or anything else, type stays -1 and the click does nothing, so a pay type
                // must be set first. For example, when the label shows the second option, type
                // becomes 1 and showAccountDialog(1) opens.
                int type = -1;
                String currentPayType = tvPayType.getText().toString();
                if ("支付宝".equals(currentPayType)) {
                    type = 0;
                } else if ("微信".equals(currentPayType)) {
                    type = 1;
                }

                if (type != -1) {
                    showAccountDialog(type);
                }
            }
        });

        ViewClickHelper.setOnClick(this.craftsMan, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showWorkTypeDialog();
            }
        });

        ViewClickHelper.setOnClick(this.viewPrice, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showPriceDialog();
            }
        });

        ViewClickHelper.setOnClick(this.viewAddress, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Pushes the delivery address fragment onto the stack. Nothing in this class reads
                // a result back from it.
                startFragment(new UserDeliveryFragment());
            }
        });

        // Fills every label from the cached user. The craftsman label is filled separately, by the
        // asynchronous reply to loadWorkType.
        bindUser(AppApplication.getInstance().getUserInfo());
    }

    private void initTopBar() {
        // The back button pops this fragment off the stack.
        qmuiTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        qmuiTopBar.setTitle(getString(R.string.index_menu_setting));
    }

    /**
     * Resets every label from the given user, so it can run again after each successful update. A
     * null user leaves most labels empty, yet the sex label still shows the male option.
     */
    private void bindUser(UserTO user) {
        tvNickName.setText(user != null && !TextUtils.isEmpty(user.userName) ? user.userName : "");
        tvSettingName.setText(user != null && !TextUtils.isEmpty(user.userName) ? user.userName : "");
        // Only the exact code "F" gives the female label. Null, empty, "M" or any other code shows
        // the male label.
        tvSex.setText(user != null && !TextUtils.isEmpty(user.userSex) && "F".equals(user.userSex) ? "女" : "男");
        // Age, experience and price are joined with unit suffixes. For example, yearsOld 25 shows
        // 25 followed by the age unit.
        tvAge.setText(user != null ? user.yearsOld + "岁" : "");
        tvHome.setText(user != null && !TextUtils.isEmpty(user.bornAddressDesc) ? user.bornAddressDesc : "");
        tvResidence.setText(user != null && !TextUtils.isEmpty(user.liveAddressCodeDesc) ? user.liveAddressCodeDesc : "");
        tvExperience.setText(user != null ? user.userExperience + "年" : "");
        // A payType of 0 maps to the first label, and every other value maps to the second.
        tvPayType.setText(user != null ? user.payType == 0 ? "支付宝" : "微信" : "");
        tvAccount.setText(user != null && !TextUtils.isEmpty(user.payNo) ? user.payNo : "");
        tvPrice.setText(user != null ? user.userPrice + "元/天" : "");

        // With no photo address it loads "-" instead of an empty path, which Picasso rejects. The
        // default profile drawable shows while loading and on error.
        Picasso.get()
                .load(user != null && !TextUtils.isEmpty(user.userPhotoAddress) ? user.userPhotoAddress : "-")
                .placeholder(R.drawable.default_user_profile)
                .error(R.drawable.default_user_profile)
                .into(ivProfile);
    }

    /**
     * 加载当前工种
     */
    private void loadWorkType(String userId) {
        // Fetches the user's current work type for the craftsman label.
        if (mainProvider == null) mainProvider = new MainProviderImpl();

        mainProvider.getWorkType(userId, new ErrorHandlingCallback<Map<String, String>>() {
            @Override
            public void onSuccess(String succFlag, Map<String, String> data) {
                super.onSuccess(succFlag, data);
                // A null or empty reply leaves the label unchanged. A non-empty map with a missing
                // or empty workTypeValueDesc clears the label.
                if (data != null && data.size() > 0) {
                    String workType = data.get("workTypeValueDesc");
                    tvCrafts.setText(TextUtils.isEmpty(workType) ? "" : workType);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The provider is disposed when the view goes away, and the field is cleared so that any
        // later load or update builds a new provider.
        super.onDestroyView();
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both address cases expect address_desc and address_code extras from the address picker.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                // A cancelled pick or a missing Intent returns early, without touching the labels
                // or the server.
                if (resultCode != Activity.RESULT_OK || data == null) return;
                String addressDesc = data.getStringExtra("address_desc");
                String addressCode = data.getStringExtra("address_code");
                // The label changes at once. On success, userUpdateCallback's bindUser replaces it
                // with the server's bornAddressDesc.
                tvHome.setText(addressDesc);
                // Passes the code and then the description, in the positions updateHomeplace names
                // address and bornAddressDesc.
                updateHomeplace(UserSession.getInstance().getUserId(), addressCode, addressDesc);

                break;
            }

            case 101: {
                if (resultCode != Activity.RESULT_OK || data == null) return;
                String addressDesc = data.getStringExtra("address_desc");
                String addressCode = data.getStringExtra("address_code");
                tvResidence.setText(addressDesc);
                // Passes the description and then the code, in the order updateResidence declares.
                updateResidence(UserSession.getInstance().getUserId(), addressDesc, addressCode);
                break;
            }

            default: {
                // Every other request code is forwarded to photoPicker, which is only set once the
                // avatar chooser has been opened.
                photoPicker.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Sends the born-address change, and the reply goes through the shared userUpdateCallback.
     */
    private void updateHomeplace(String userId, String address, String bornAddressDesc) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        mainProvider.updateBornAddress(userId, address, bornAddressDesc, userUpdateCallback);
    }

    /**
     * Sends the live-address change, and the reply goes through the shared userUpdateCallback.
     */
    private void updateResidence(String userId, String addressDesc, String liveAddressCode) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        mainProvider.updateLiveAddress(userId, addressDesc, liveAddressCode, userUpdateCallback);
    }

    /**
     * 上传头像
     */
    private void showAvatarChooser() {
        // The picker is created once and kept across clicks. The last argument is passed to
        // PhotoPicker unchanged.
        if (photoPicker == null) {
            photoPicker = new PhotoPicker(getBaseFragmentActivity(), new PhotoPicker.Callback() {

                @Override
                public void onPicked(File photoFile, Uri uri) {
                    // Stores the path for uploadAvatar, shows the local file right away and then
                    // starts the upload, so the avatar changes before the server replies. A
                    // successful reply reloads the server's photo URL through bindUser.
                    avatarPath = photoFile.getAbsolutePath();
                    Picasso.get().load(photoFile).into(ivProfile);
                    uploadAvatar();
                }
            }, true);
        }

        // 弹出seletor
        new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                .addItem("拍摄")
                .addItem("相册")
                .addItem("取消")
                .setOnSheetItemClickListener(new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // Item positions follow the addItem order: 0 shoots with the camera, 1
                        // opens the album, and 2 only closes the sheet.
                        dialog.dismiss();
                        if (position == 0) {

                            // RxPermissions emits a single result, which is true only when all
                            // three permissions are granted. The camera path asks for the storage
                            // permissions as well as the camera.
                            new com.tbruyelle.rxpermissions2.RxPermissions(getBaseFragmentActivity())
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean granted) throws Exception {
                                            // The camera opens only when the permissions are
                                            // granted.
                                            if (granted) {
                                                photoPicker.openCamera();
                                            }
                                        }
                                    });

                        } else if (position == 1) {

                            // The album path asks only for the two storage permissions.
                            new com.tbruyelle.rxpermissions2.RxPermissions(getBaseFragmentActivity())
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean granted) throws Exception {
                                            // If permission is denied, nothing opens and no
                                            // message is shown.
                                            if (granted) {
                                                photoPicker.openAlbum();
                                            }
                                        }
                                    });
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Uploads the file at the path the picker callback stored. The result runs through
     * userUpdateCallback, whose onFinish also releases the picker.
     */
    private void uploadAvatar() {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        mainProvider.uploadUserProfile(context, UserSession.getInstance().getUserId(), avatarPath, userUpdateCallback);
    }

    /**
     * 更改昵称
     */
    private void showNicknameDialog() {
        // The builder is final so that the confirm listener can read its EditText later.
        final com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("修改昵称")
                .setPlaceholder("在此输入您的昵称")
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
                        // The input is trimmed, so whitespace-only input counts as empty. Empty
                        // input shows a toast and keeps the dialog open.
                        String nickname = builder.getEditText().getText().toString().trim();
                        if (nickname != null && nickname.length() > 0) {
                            // The dialog closes only after a non-empty name is sent. The result
                            // arrives through userUpdateCallback.
                            updateNickname(UserSession.getInstance().getUserId(), nickname);
                            dialog.dismiss();
                        } else {
                            showToast("请填入昵称");
                        }
                    }
                })
                .show();
    }

    public void updateNickname(String userId, String nickName) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        mainProvider.updateUserName(userId, nickName, userUpdateCallback);
    }

    /**
     * 更改性别
     */
    private void showSexDialog() {
        // The item order sets the codes: updateSex maps index 0 to M and index 1 to F.
        final String[] items = new String[] { "男", "女" };
        // Preselects the second item only when the cached sex code is exactly F, matching the rule
        // in bindUser.
        int checkedItem = AppApplication.getInstance().getUserInfo() != null
                && !TextUtils.isEmpty(AppApplication.getInstance().getUserInfo().userSex)
                && "F".equals(AppApplication.getInstance().getUserInfo().userSex) ? 1 : 0;
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity());
        builder.setTitle("修改性别")
                .setCheckedIndex(checkedItem)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The tapped index goes straight to updateSex, which saves it with no
                        // confirm step.
                        updateSex(UserSession.getInstance().getUserId(), which);
                    }
                })
                .show();
    }

    private void updateSex(String userId, int sex) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        // Converts the item index to the sex code: 0 becomes M and any other index becomes F.
        mainProvider.updateUserSex(userId, sex == 0 ? "M" : "F", userUpdateCallback);
    }

    /**
     * 更改年龄
     */
    private void showAgeDialog() {
        final com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("修改年龄")
                .setPlaceholder("在此输入您的年龄")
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
                        // The age is sent as the trimmed digit string without being parsed, so no
                        // range is checked here.
                        String age = builder.getEditText().getText().toString().trim();
                        if (age != null && age.length() > 0) {
                            updateAge(UserSession.getInstance().getUserId(), age);
                            dialog.dismiss();
                        } else {
                            showToast("请填入年龄");
                        }
                    }
                })
                .show();
    }

    private void updateAge(String userId, String age) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        // Sends the age update, and the reply goes through the shared userUpdateCallback.
        mainProvider.updateUserAge(userId, age, userUpdateCallback);
    }

    /**
     * 更改工作年限
     */
    private void showExperienceDialog() {
        final com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("修改经验")
                .setPlaceholder("在此输入您的工作经验年限")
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
                        // Experience years are sent as the raw trimmed string. Empty input shows a
                        // toast and keeps the dialog open.
                        String years = builder.getEditText().getText().toString().trim();
                        if (years != null && years.length() > 0) {
                            updateExperience(UserSession.getInstance().getUserId(), years);
                            dialog.dismiss();
                        } else {
                            showToast("请填入经验年限");
                        }
                    }
                })
                .show();
    }

    public void updateExperience(String userId, String experience) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        // Sends the experience update, and the reply goes through the shared userUpdateCallback.
        mainProvider.updateUserExperience(userId, experience, userUpdateCallback);
    }

    /**
     * 更改支付类型
     */
    private void showPayTypeDialog() {
        // The item order matches the indexes that bindUser and the account row use: 0 is the first
        // label and 1 the second.
        final String[] items = new String[] { "支付宝", "微信" };
        String payType = tvPayType.getText().toString();
        // The preselected item comes from the label text: the first label gives 0, the second
        // gives 1, and anything else gives -1.
        int checkedItem = "支付宝".equals(payType) ? 0 : "微信".equals(payType) ? 1 : -1;
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity());
        builder.setTitle("支付类型")
                .setCheckedIndex(checkedItem)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing a pay type does not save it on its own. It opens the account
                        // dialog, and the pay type is stored only when an account number is
                        // confirmed there. Cancelling that dialog leaves the pay type unchanged.
                        showAccountDialog(which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 设置支付账号
     */
    private void showAccountDialog(final int payType) {
        // payType is captured as final so the confirm listener can send it together with the
        // account number.
        final com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("设置账号")
                .setPlaceholder("在此输入您的支付账号")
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
                        // Empty or whitespace-only input shows a toast and keeps the dialog open.
                        String accountNo = builder.getEditText().getText().toString().trim();
                        if (accountNo != null && accountNo.length() > 0) {
                            updateAccount(UserSession.getInstance().getUserId(), payType, accountNo);
                            dialog.dismiss();
                        } else {
                            showToast("请填入支付账号");
                        }
                    }
                })
                .show();
    }

    private void updateAccount(String userId, int payType, String accountNo) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        // The pay type and the account number go to the server in one request.
        mainProvider.updateUserPayment(userId, payType, accountNo, userUpdateCallback);
    }

    /**
     * 更改工种
     */
    private void showWorkTypeDialog() {
        if (mainProvider == null) mainProvider = new MainProviderImpl();

        // The options are fetched each time the row is tapped, so the list follows the server's
        // current work types. A failure shows the server's error message.
        mainProvider.getOptions("work_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String succFlag, final OptionsTO options) {
                super.onSuccess(succFlag, options);
                // Labels and codes share indexes. With three options, tapping the third item sends
                // codeTypeList.get(2).codeValue.
                String[] items = new String[options.codeTypeList.size()];
                for (int i = 0; i < options.codeTypeList.size(); i++) {
                    items[i] = options.codeTypeList.get(i).codeValueDesc;
                }
                // No current selection is passed to this builder.
                com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity());
                builder.setTitle("工种")
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                updateWorkType(UserSession.getInstance().getUserId(), options.codeTypeList
                                        .get(which).codeValue);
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

    private void updateWorkType(String userId, String workType) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();

        // Uses its own callback instead of userUpdateCallback. There is no loading dialog, no
        // stored user and no event; only the craftsman label is refreshed from workTypeValueDesc.
        mainProvider.updateWorkType(userId, workType, new ErrorHandlingCallback<Map<String, String>>() {
            @Override
            public void onSuccess(String succFlag, Map<String, String> data) {
                super.onSuccess(succFlag, data);
                if (data != null && data.size() > 0) {
                    String workType = data.get("workTypeValueDesc");
                    tvCrafts.setText(TextUtils.isEmpty(workType) ? "" : workType);
                }
            }
        });
    }

    /**
     * 更改报价
     */
    private void showPriceDialog() {
        final com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("设置报价")
                .setPlaceholder("在此输入您的报价（元/天）")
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
                        // The price is sent as the raw trimmed digit string. Empty input shows a
                        // toast and keeps the dialog open.
                        String price = builder.getEditText().getText().toString().trim();
                        if (price != null && price.length() > 0) {
                            updatePrice(UserSession.getInstance().getUserId(), price);
                            dialog.dismiss();
                        } else {
                            showToast("请填入报价");
                        }
                    }
                })
                .show();
    }

    private void updatePrice(String userId, String price) {
        if (mainProvider == null) mainProvider = new MainProviderImpl();
        // Sends the price update, and the reply goes through the shared userUpdateCallback.
        mainProvider.updateUserPrice(userId, price, userUpdateCallback);
    }

    /**
     * Shared by every profile update except the work type. The field is initialized when the
     * fragment is constructed, so it exists before any update call.
     */
    private ErrorHandlingCallback<UserTO> userUpdateCallback = new ErrorHandlingCallback<UserTO>() {

        @Override
        public void onStart() {
            super.onStart();
            // The loading dialog stays up until onFinish dismisses it.
            showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在更新...");
        }

        @Override
        public void onSuccess(String succFlag, UserTO data) {
            super.onSuccess(succFlag, data);
            // The success flag string from the server is shown directly as the toast text.
            showToast(succFlag);
            // Replaces the app-wide cached user that initViews and showSexDialog read, then posts
            // UserActionEvent(20) for other subscribers, then rebinds this screen from the
            // returned user.
            AppApplication.getInstance().setUserInfo(data);
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserActionEvent(20));
            bindUser(data);
        }

        @Override
        public void onFailure(ApiException apiException) {
            super.onFailure(apiException);
            showToast(apiException.errorMessage);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Releases the picker, if one was created, after every update that finishes through
            // this callback, not only after avatar uploads.
            if (photoPicker != null) photoPicker.release();
            dismissLoadingDialog();
        }
    };
}
