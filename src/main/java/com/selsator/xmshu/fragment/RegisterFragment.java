/*
 * Runs a registration screen for a phone number passed in the fragment arguments. The user types a
 * code and a password, picks a user type and must tick a disclaimer box. Two debounced text
 * streams, one per field, share isFormValid, so the submit button reflects both fields whichever
 * one changed. User types are fetched on open and added as selectable labels whose tag holds the
 * option. register reads the selected label's tag, sends the form through registerUser, stores the
 * returned user, and finishes the host activity one second later.
 */
package com.selsator.xmshu.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.base.WebViewFragment;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.LoginTO;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.event.UserActionEvent;
import com.selsator.xmshu.AppApplication;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.utils.ParamUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RegisterFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_login_phone)
    TextView tvLoginPhone;
    /**
     * Bound to the edit_phone id, but read as the verification code in isFormValid and register.
     */
    @BindView(R.id.edit_phone)
    EditText editCode;
    @BindView(R.id.ib_login_clear)
    ImageButton ibClear;
    @BindView(R.id.edit_password)
    EditText editPW;
    @BindView(R.id.ib_edit_password_clear)
    ImageButton ibPwClear;
    @BindView(R.id.ll_login_declare)
    View llDeclare;
    @BindView(R.id.cb_login_declare)
    CheckBox cbDeclare;
    /**
     * Holds one label per user-type option; a label's selected state marks the chosen type and its
     * tag holds the option.
     */
    @BindView(R.id.fl_label_container)
    QMUIFloatLayout flContainer;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    /**
     * Null without arguments and empty when the arguments lack the key; either value is still
     * passed to registerUser.
     */
    private String phoneNumber;
    /**
     * Shared by loadUserTypes and register, each of which creates it if null; onDestroy disposes
     * it.
     */
    private MainProviderImpl mainProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_register_sms;
    }

    @Override
    protected void initViews(View view) {
        this.setupTopBar();

        ViewClickHelper.setOnClick(this.ibClear, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                editCode.setText("");
            }
        });
        ViewClickHelper.setOnClick(this.ibPwClear, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                editPW.setText("");
            }
        });
        // Each stream disables the button on every debounced change, and the subscriber re-enables
        // it only when the whole form is valid. Editing one field therefore re-checks the other
        // field as well.
        RxTextView.textChanges(editCode)
                .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence apply(CharSequence input) throws Exception {
                        ibClear.setVisibility(TextUtils.isEmpty(input) ? View.INVISIBLE : View.VISIBLE);
                        tvLogin.setEnabled(false);
                        return input;
                    }
                })
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence input) throws Exception {
                        return isFormValid();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        tvLogin.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.orhanobut.logger.Logger.e(throwable, "验证手机号出错");
                    }
                });
        // Mirrors the code stream for the password field, toggling the password's own clear
        // button.
        RxTextView.textChanges(editPW)
                .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence apply(CharSequence input) throws Exception {
                        ibPwClear.setVisibility(TextUtils.isEmpty(input) ? View.INVISIBLE : View.VISIBLE);
                        tvLogin.setEnabled(false);
                        return input;
                    }
                })
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence input) throws Exception {
                        return isFormValid();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        tvLogin.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.orhanobut.logger.Logger.e(throwable, "验证手机号出错");
                    }
                });

        phoneNumber = getArguments() != null ? getArguments().getString("phone_number", "") : null;
        ViewClickHelper.setOnClick(this.tvLogin, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Checked at tap time rather than in isFormValid, so the button can be enabled
                // while the box is unticked; a tap then only shows a toast.
                if(!cbDeclare.isChecked()) {
                    showToast("请先同意免责声明！");
                    return;
                }
                register();
            }
        });
        ViewClickHelper.setOnClick(this.llDeclare, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the disclaimer page in a WebViewFragment pushed on top of this one,
                // passing its URL and title through the arguments.
                BaseFragment fragment = new WebViewFragment();
                Bundle args = new Bundle();
                args.putString("load_url", DeviceHelper.DISCLAIMER_URL);
                args.putString("page_title", "免责声明");
                fragment.setArguments(args);
                startFragment(fragment);
            }
        });

        if (!TextUtils.isEmpty(phoneNumber)) {
            tvLoginPhone.setText(phoneNumber);
        }
        // Labels appear only once the options request succeeds. On failure or an empty list the
        // container stays empty and no type can be chosen.
        loadUserTypes();
    }

    private void setupTopBar() {
        topbar.setTitle(R.string.register_text_title);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Both fields are trimmed before checking: the code needs at least four characters and the
     * password 6 to 14. For example, code "1234" with password "abc12" (5 characters) fails, while
     * "abc123" passes.
     */
    private boolean isFormValid() {
        String code = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(code) || code.length() < 4) {
            return false;
        }
        String pw = editPW.getText().toString().trim();
        if (TextUtils.isEmpty(pw) || pw.length() < 6 || pw.length() > 14) {
            return false;
        }
        return true;
    }

    private void loadUserTypes() {
        if (mainProvider == null) {
            mainProvider = new MainProviderImpl();
        }
        // Only onSuccess is overridden, so a failed request adds no labels, and anything else that
        // happens is left to ErrorHandlingCallback.
        mainProvider.getOptions(("user_type"), new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String message, OptionsTO data) {
                super.onSuccess(message, data);
                if (data == null || data.codeTypeList == null) {
                    return;
                }
                for (OptionsTO.SubOptionsTO option : data.codeTypeList) {
                    addTypeOption(flContainer, option);
                }
            }
        });
    }

    private void register() {
        OptionsTO.SubOptionsTO selectedOption = null;
        // 获取已选择的用户类型
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View v = flContainer.getChildAt(i);
            // Takes the first selected label; selectTypeOption selects only the tapped one. The
            // cast relies on the tag set in addTypeOption.
            if (v.isSelected()) {
                selectedOption = (OptionsTO.SubOptionsTO) v.getTag();
                break;
            }
        }

        if (mainProvider == null) {
            mainProvider = new MainProviderImpl();
        }
        // With no label chosen the user type is sent as null; nothing here requires a choice.
        String userType = selectedOption != null ? selectedOption.codeValue : null;
        // Both values are trimmed, matching what isFormValid measured.
        String pw = editPW.getText().toString().trim();
        String code = editCode.getText().toString().trim();
        mainProvider.registerUser(phoneNumber, userType, pw, code, new ErrorHandlingCallback<LoginTO>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "注册中...");
            }

            @Override
            public void onSuccess(String message, LoginTO data) {
                super.onSuccess(message, data);
                // The success message is shown first; the one-second delay below leaves it on
                // screen before the activity closes.
                showMessage("恭喜你注册成功，系统将返回主界面！");

                // Assumes data.userTO is present. The id goes to the session, the application and
                // ParamUtils. The tags are the user type plus a fixed string, deduplicated and
                // kept in insertion order.
                UserSession.getInstance().setUserId(data.userTO.userId);
                AppApplication.getInstance().setUserInfo(data.userTO);
                ParamUtils.getInstance().bindUserId(data.userTO.userId);
                Set<String> extraParams = new LinkedHashSet<>();
                extraParams.add(data.userTO.userType);
                extraParams.add("2.0.8");
                ParamUtils.getInstance().setTags(extraParams);

                // Posts code 40 here, where QuickLoginFragment posts 10 after a login.
                EventBus.getDefault().post(new UserActionEvent(40));
                // A Handler built with no arguments uses the looper of the thread running this
                // callback, and the finish runs after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBaseFragmentActivity().finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // The dialog is dismissed here and again in onFinish; after success it stays up
                // until onFinish.
                dismissLoadingDialog();
                showToast(e.errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    private void addTypeOption(QMUIFloatLayout container, OptionsTO.SubOptionsTO option) {
        // Builds one label per option with 15 dp horizontal and 8 dp vertical padding converted to
        // pixels, 14 sp gray text, and the selector_item_type background.
        TextView item = new TextView(context);
        int hp = QMUIDisplayHelper.dp2px(context, 15), vp = QMUIDisplayHelper.dp2px(context, 8);
        item.setPadding(hp, vp, hp, vp);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
        item.setText(option.codeValueDesc);
        item.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_item_type));
        // The option stored as the tag is what register later reads back from the selected label.
        item.setTag(option);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTypeOption(v);
            }
        });
        container.addView(item);
    }

    /**
     * Selects only the tapped label and deselects the rest, turning its text white and the others
     * gray. The cast assumes every child is a TextView, as addTypeOption creates.
     */
    private void selectTypeOption(View target) {
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            TextView v = (TextView) flContainer.getChildAt(i);
            v.setSelected(target == v);
            v.setTextColor(ContextCompat.getColor(context, target == v ? R.color.white_ffffff : R.color.gray_999999));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the provider through dispose and clears the field, so a later access in
        // loadUserTypes or register would build a new one.
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }
}
