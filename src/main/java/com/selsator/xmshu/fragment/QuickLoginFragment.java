/*
 * Shows a code-login screen for a phone number passed in the fragment arguments. Each debounced
 * (250 ms) change to the single input runs an RxJava chain that shows or hides the clear button
 * and enables the login button only once at least four characters are typed. Tapping login sends
 * the stored phone number and the typed text to loginByCode. On success the returned user is
 * written into the session, the application and ParamUtils, and then the host activity is
 * finished.
 */
package com.selsator.xmshu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.LoginTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.event.UserActionEvent;
import com.selsator.xmshu.AppApplication;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.utils.ParamUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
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

public class QuickLoginFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_login_phone)
    TextView tvPhone;
    /**
     * Despite its name, this field's text is sent to loginByCode as the verification code, not as
     * a phone number.
     */
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.ib_login_clear)
    ImageButton ibClear;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    /**
     * Set once in initViews from the arguments and passed unchanged to loginByCode; nothing here
     * rejects it when it is empty.
     */
    private String phoneNumber;
    /**
     * Created on the first login tap and reused for later taps.
     */
    private MainProviderImpl mainProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_login;
    }

    @Override
    protected void initViews(View view) {
        this.setupTopBar();

        ViewClickHelper.setOnClick(this.ibClear, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                editPhone.setText("");
            }
        });
        // The map step runs on every debounced change, so the button is always disabled first and
        // re-enabled only by the subscriber when the filter passes. For example "123" leaves it
        // disabled and "1234" enables it. Debouncing on the main-thread scheduler keeps these view
        // calls on the UI thread.
        RxTextView.textChanges(editPhone)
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
                        return !TextUtils.isEmpty(input) && input.length() >= 4;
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
                        // Errors are only logged; once the chain errors it ends and no longer
                        // updates the clear or login buttons.
                        com.orhanobut.logger.Logger.e(throwable, "验证手机号出错");
                    }
                });
        ViewClickHelper.setOnClick(this.tvLogin, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                login();
            }
        });

        // With no arguments phoneNumber is null; with arguments but no key it is "". Both leave
        // the phone label untouched and are still sent to loginByCode.
        phoneNumber = getArguments() != null ? getArguments().getString("phone_number", "") : null;
        if (!TextUtils.isEmpty(phoneNumber)) {
            tvPhone.setText(phoneNumber);
        }
    }

    private void setupTopBar() {
        topbar.setTitle(R.string.login_text_title);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void login() {
        if(mainProvider == null){
            mainProvider = new MainProviderImpl();
        }
        // The text is sent as typed, without trimming, so surrounding spaces count toward the code
        // and toward the four-character check.
        String verifyCode = editPhone.getText().toString();
        mainProvider.loginByCode(phoneNumber, verifyCode, new ErrorHandlingCallback<LoginTO>() {
            @Override
            public void onStart() {
                // The loading dialog opened here is closed only in onFinish; onSuccess and
                // onFailure leave it open.
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在登录...");
            }

            @Override
            public void onSuccess(String message, LoginTO data) {
                super.onSuccess(message, data);
                // Assumes data and its userTO are non-null. The user id is stored in three places:
                // the session, the application and ParamUtils.
                UserSession.getInstance().setUserId(data.userTO.userId);
                AppApplication.getInstance().setUserInfo(data.userTO);
                ParamUtils.getInstance().bindUserId(data.userTO.userId);
                // A LinkedHashSet keeps the user type ahead of the fixed string, and collapses the
                // two into one entry if they are equal.
                Set<String> extraParams = new LinkedHashSet<>();
                extraParams.add(data.userTO.userType);
                extraParams.add("2.0.8");
                ParamUtils.getInstance().setTags(extraParams);
                showToast(message);
                // Posts a UserActionEvent with code 10, then closes the whole host activity rather
                // than popping this fragment.
                EventBus.getDefault().post(new UserActionEvent(10));
                getBaseFragmentActivity().finish();
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // Only the error's message is shown; dismissing the dialog is left to onFinish.
                showToast(e.errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }
}
