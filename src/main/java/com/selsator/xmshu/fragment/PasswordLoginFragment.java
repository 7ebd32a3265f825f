/*
 * Drives a phone-and-password login form. initViews sets up the top bar, two clear buttons and a
 * link that switches to the SMS verify fragment. It then subscribes to debounced text changes of
 * both inputs, showing each clear button and enabling login only with a valid phone and a
 * non-empty password. Last, a phone number passed in the arguments fills the phone field and runs
 * through the same pipeline, because the subscriptions already exist.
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
import com.selsator.xmshu.R;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class PasswordLoginFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.ib_login_clear)
    ImageButton ibLoginClear;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.ib_password_clear)
    ImageButton ibPasswordClear;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_login_exchange)
    TextView tvExchange;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_password_login;
    }

    @Override
    protected void initViews(View rootView) {

        topbar.setTitle(R.string.login_text_title);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        // The typed phone goes to VerifyPhoneFragment under phone_number only if it passes
        // PhoneUtils.isValidPhone; otherwise that fragment starts with no arguments.
        ViewClickHelper.setOnClick(tvExchange, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                VerifyPhoneFragment smsFragment = new VerifyPhoneFragment();
                String phone = editPhone.getText().toString();
                if (PhoneUtils.isValidPhone(phone)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone_number", phone);
                    smsFragment.setArguments(bundle);
                }
                startFragment(smsFragment);
            }
        });

        // Clearing the text feeds an empty value into the phone pipeline below, which hides this
        // button again and disables login.
        ViewClickHelper.setOnClick(ibLoginClear, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                editPhone.setText("");
            }
        });

        // Clearing the password likewise hides its clear button and turns login off through the
        // password pipeline below.
        ViewClickHelper.setOnClick(ibPasswordClear, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                editPassword.setText("");
            }
        });

        // Every phone edit disables login at once, after a 250 ms debounce. Only a value that
        // passes the phone check, with a password typed, turns it back on.
        RxTextView.textChanges(editPhone).debounce(250L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence apply(CharSequence charSequence) throws Exception {
                        // INVISIBLE rather than GONE keeps the button's space in the layout, so
                        // the field does not shift as the button appears.
                        ibLoginClear.setVisibility(!TextUtils.isEmpty(charSequence) ? View.VISIBLE : View.INVISIBLE);
                        tvLogin.setEnabled(false);
                        return charSequence;
                    }
                }).filter(new Predicate<CharSequence>() {
            @Override
            public boolean test(CharSequence charSequence) throws Exception {
                return PhoneUtils.isValidPhone(String.valueOf(charSequence));
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // Example: the password field holds text and the phone becomes valid, so
                        // login turns on. With an empty password it stays off, as the map step
                        // already disabled it.
                        tvLogin.setEnabled(!TextUtils.isEmpty(editPassword.getText()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable ex) throws Exception {
                        // An error ends the subscription, so once one is logged the phone field no
                        // longer updates its clear button or the login state.
                        com.orhanobut.logger.Logger.e(ex, "验证手机号出错");
                    }
                });

        // A password change enables login only when the password is not empty and the phone
        // passes the phone check.
        RxTextView.textChanges(editPassword).debounce(250L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence apply(CharSequence charSequence) throws Exception {
                        // Unlike the phone pipeline, this one has no filter and does not disable
                        // login first; the subscriber sets the login state outright on every
                        // debounced change.
                        ibPasswordClear.setVisibility(!TextUtils.isEmpty(charSequence) ? View.VISIBLE : View.INVISIBLE);
                        return charSequence;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        tvLogin.setEnabled(!TextUtils.isEmpty(charSequence)
                                && PhoneUtils.isValidPhone(editPhone.getText().toString()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable ex) throws Exception {
                        // As with the phone stream, an error here ends the subscription, so later
                        // password edits stop updating the login state.
                        com.orhanobut.logger.Logger.e(ex, "验证手机号出错");
                    }
                });

        ViewClickHelper.setOnClick(tvLogin, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showToast("密码登录");
            }
        });

        //获取参数
        String phone = null;
        // A missing key yields the empty default, and missing arguments leave phone null.
        // TextUtils.isEmpty covers both, so the field is filled only when a non-empty number was
        // passed.
        if (getArguments() != null) {
            phone = getArguments().getString("phone_number", "");
        }
        if (!TextUtils.isEmpty(phone)) {
            // Runs after the subscriptions, so the prefilled number shows the clear button and,
            // with a password present, can enable login.
            editPhone.setText(phone);
        }
    }
}
