/*
 * First step of phone login. The login button is enabled only while the field holds a valid
 * number, and tapping it requests a verification code. The "userExist" entry of the response map
 * decides between QuickLoginFragment and RegisterFragment. Those pages, and PasswordLoginFragment
 * opened from the switch link, get the number under "phone_number" only when it is valid. A
 * "phone_number" argument passed in pre-fills the field.
 */
package com.selsator.xmshu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.PhoneUtils;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VerifyPhoneFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.ib_login_clear)
    ImageButton ibClear;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_login_exchange)
    TextView tvExchange;
    /**
     * Created on the first code request and reused for later taps.
     */
    private MainProviderImpl provider;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_verification_phone;
    }

    @Override
    protected void initViews(View root) {
        initTopBar();
        ViewClickHelper.setOnClick(ibClear, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                editPhone.setText("");
            }
        });
        // Text changes are debounced by 250 ms on the main thread, so a check runs only once
        // typing pauses: eleven digits typed quickly give one check.
        RxTextView.textChanges(editPhone)
                .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence apply(CharSequence charSequence) throws Exception {
                        // This step runs for every debounced value, before the validity filter. It
                        // toggles the clear button and disables login, so editing a valid number
                        // into an invalid one leaves the button disabled.
                        ibClear.setVisibility(TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE);
                        tvLogin.setEnabled(false);
                        return charSequence;
                    }
                })
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        // Only numbers that PhoneUtils accepts reach the subscriber, which turns
                        // login back on.
                        return PhoneUtils.isValidPhone(String.valueOf(charSequence));
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        tvLogin.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors in the stream are only logged.
                        com.orhanobut.logger.Logger.e(throwable, "验证手机号出错");
                    }
                });

        ViewClickHelper.setOnClick(tvLogin, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                checkPhoneNumber();
            }
        });
        ViewClickHelper.setOnClick(tvExchange, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                PasswordLoginFragment fragment = new PasswordLoginFragment();
                String phone = editPhone.getText().toString();
                // The number is handed over only when valid; otherwise the password page starts
                // with no arguments.
                if (PhoneUtils.isValidPhone(phone)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone_number", phone);
                    fragment.setArguments(bundle);
                }
                startFragment(fragment);
            }
        });
        // Pre-filling happens after the text-change subscription, so setText goes through the same
        // validation and enables login when the passed number is valid.
        String phone = null;
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A missing key gives "", and TextUtils.isEmpty treats that the same as null, so the
            // field is left alone.
            phone = bundle.getString("phone_number", "");
        }
        if (!TextUtils.isEmpty(phone)) {
            editPhone.setText(phone);
        }
    }

    private void checkPhoneNumber() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        // The number is read at tap time; the button was enabled only after the text last
        // validated.
        final String phone = editPhone.getText().toString();
        provider.requestVerifyCode(phone, new ErrorHandlingCallback<Map<String, Boolean>>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in onFailure, in onFinish and in both
                // navigation helpers.
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "Loading...");
            }

            @Override
            public void onSuccess(String successMessage, Map<String, Boolean> switches) {
                super.onSuccess(successMessage, switches);
                showToast(successMessage);
                // A null map gives only the toast and no navigation.
                if (switches != null) {
                    // true leads to quick login and false to registration.
                    if (switches.get("userExist")) {
                        goToQuickLogin();
                    } else {
                        goToRegister();
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                dismissLoadingDialog();
                showToast(exception.errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    private void initTopBar() {
        topbar.setTitle(R.string.login_text_title);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void goToRegister() {
        // The dialog is dismissed before the next page starts so it does not stay over it.
        dismissLoadingDialog();
        RegisterFragment fragment = new RegisterFragment();
        String phone = editPhone.getText().toString();
        // The number is checked again so only a valid one is passed on under "phone_number".
        if (PhoneUtils.isValidPhone(phone)) {
            Bundle bundle = new Bundle();
            bundle.putString("phone_number", phone);
            fragment.setArguments(bundle);
        }

        startFragment(fragment);
    }

    private void goToQuickLogin() {
        // As in goToRegister, the dialog is closed before navigating, and only a valid number is
        // passed on.
        dismissLoadingDialog();
        QuickLoginFragment fragment = new QuickLoginFragment();
        String phone = editPhone.getText().toString();
        if (PhoneUtils.isValidPhone(phone)) {
            Bundle bundle = new Bundle();
            bundle.putString("phone_number", phone);

            fragment.setArguments(bundle);
        }
        startFragment(fragment);
    }
}
