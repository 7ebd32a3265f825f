/*
 * Shows the settings menu: a top bar with a back button, one group of rows and a logout link. The
 * first row displays the certification status, which comes from two places: the host's
 * SettingListener title read in onViewReady, and the record fetched in loadCertification. Both
 * write selectedStatus and then call updateAuthText. Tapping that row opens one of four screens
 * chosen from the same status code and passes details from the fetched record. The other rows open
 * further fragments or a WebViewFragment with a URL and title, and the logout link clears the
 * session and closes the host activity.
 */
package com.selsator.xmshu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.base.WebViewFragment;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.craftsman.CertificationTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.event.UserActionEvent;
import com.selsator.xmshu.AppApplication;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.setting.SettingListener;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class SettingMenuFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;
    @BindView(R.id.qlv_setting_group)
    QMUIGroupListView groupMenu;
    @BindView(R.id.tv_login_exit)
    TextView tvExit;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; onViewReady reads the status code
     * from it.
     */
    private SettingListener listener;
    private QMUICommonListItemView authItem;

    /**
     * Status code as a string: "0" under review, "1" approved, "2" rejected. Null or any other
     * value counts as not certified, both for the row text and for the screen opened on tap.
     */
    private String selectedStatus;
    /**
     * Last record returned by getCertification, kept so the row click can pass name, ID and reason
     * to the next screen; null until the request succeeds with a non-null result.
     */
    private CertificationTO certification;
    private MainProviderImpl provider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SettingListener fails here with a ClassCastException, so
        // this fragment can only be attached to activities that do.
        try {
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
    protected void onViewReady() {
        super.onViewReady();
        // A non-empty host title replaces selectedStatus. For example, after an upload
        // UserCertificationFragment sets the title to "0", so the row reads as under review.
        if (listener != null && !TextUtils.isEmpty(listener.getSettingTitle())) {
            selectedStatus = listener.getSettingTitle();
            updateAuthText();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_setting_menu;
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        initGroupMenu();
        // Logout shows a success toast, blanks the stored user id, drops the cached user info,
        // posts a UserActionEvent with code 50 and finishes the host activity.
        ViewClickHelper.setOnClick(tvExit, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showToast("退出登录成功");
                UserSession.getInstance().setUserId("");
                AppApplication.getInstance().setUserInfo(null);
                // The session is cleared before the event is posted, so code reacting to it
                // already sees no user id and no user info.
                EventBus.getDefault().post(new UserActionEvent(50));
                getBaseFragmentActivity().finish();
            }
        });
        // Runs after initGroupMenu, so authItem exists by the time the response calls
        // updateAuthText.
        loadCertification();
    }

    private void initTopBar() {
        qmuiTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        qmuiTopBar.setTitle(getString(R.string.index_menu_setting));
    }

    private void initGroupMenu() {
        // Clears any rows already in the list so the section added at the end is its only content.
        groupMenu.removeAllViews();
        // Kept in a field because updateAuthText rewrites its detail text whenever the status
        // changes; unlike the other rows it gets no chevron.
        authItem = groupMenu.createItemView(getString(R.string.setting_menu_authentication));
        updateAuthText();
        QMUICommonListItemView menuData = groupMenu.createItemView(getString(R.string.setting_menu_data));
        menuData.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView menuFeedback = groupMenu.createItemView(getString(R.string.setting_menu_feedback));
        menuFeedback.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView menuProposal = groupMenu.createItemView(getString(R.string.setting_proposal_title));
        menuProposal.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView menuService = groupMenu.createItemView(getString(R.string.setting_menu_serve));
        menuService.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView menuAgree = groupMenu.createItemView(getString(R.string.setting_menu_agree));
        menuAgree.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView menuAbout = groupMenu.createItemView(getString(R.string.setting_menu_about));
        menuAbout.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUIGroupListView.newSection(getBaseFragmentActivity())
                .setUseTitleViewForSectionSpace(false)
                .addItemView(authItem, authClickListener)
                .addItemView(menuData, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(new DataSettingFragment());
                    }
                })
                .addItemView(menuFeedback, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(new UserFeedFragment());
                    }
                })
                .addItemView(menuProposal, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(new UserProposalFragment());
                    }
                })
                .addItemView(menuService, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // WebViewFragment receives its page through the "load_url" and
                        // "page_title" arguments; the agreement and about rows follow the same
                        // pattern.
                        BaseFragment fragment = new WebViewFragment();
                        Bundle bundle  = new Bundle();
                        bundle.putString("load_url", DeviceHelper.SERVE_URL);
                        bundle.putString("page_title", getString(R.string.setting_menu_serve));
                        fragment.setArguments(bundle);
                        startFragment(fragment);
                    }
                })
                .addItemView(menuAgree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseFragment fragment = new WebViewFragment();
                        Bundle bundle  = new Bundle();
                        bundle.putString("load_url", DeviceHelper.AGREE_URL);
                        bundle.putString("page_title", getString(R.string.setting_menu_agree));
                        fragment.setArguments(bundle);
                        startFragment(fragment);
                    }
                })
                .addItemView(menuAbout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseFragment fragment = new WebViewFragment();
                        Bundle bundle  = new Bundle();
                        bundle.putString("load_url", DeviceHelper.ABOUT_URL);
                        bundle.putString("page_title", "关于我们");
                        fragment.setArguments(bundle);
                        startFragment(fragment);
                    }
                })
                .addTo(groupMenu);
    }

    /**
     * Chooses the target from selectedStatus at click time, so it follows the latest value from
     * either the host or the server: "0" opens IdentifyWaitingFragment, "1"
     * IdentifySuccessFragment, "2" IdentifyFailFragment, and anything else
     * UserCertificationFragment.
     */
    private View.OnClickListener authClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseFragment fragment = null;
            if ("0".equals(selectedStatus)) {
                fragment = new IdentifyWaitingFragment();
            } else if ("1".equals(selectedStatus)) {
                fragment = new IdentifySuccessFragment();
            } else if ("2".equals(selectedStatus)) {
                fragment = new IdentifyFailFragment();
            } else {
                fragment = new UserCertificationFragment();
            }

            Bundle bundle = new Bundle();
            // Each extra is added only when the record exists and the field is non-empty, so the
            // target may get no "name", "params_id" or "reason" key; the bundle is set even when
            // empty.
            if (certification != null && !TextUtils.isEmpty(certification.userName)) {
                bundle.putString("name", certification.userName);
            }
            if (certification != null && !TextUtils.isEmpty(certification.idNoDisplay)) {
                bundle.putString("params_id", certification.idNoDisplay);
            }
            if (certification != null && !TextUtils.isEmpty(certification.checkReason)) {
                bundle.putString("reason", certification.checkReason);
            }
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    };

    /**
     * Maps the same codes as authClickListener to the detail text: under review, approved,
     * rejected, or not certified for anything else. It writes to authItem, so it needs
     * initGroupMenu to have created that row.
     */
    private void updateAuthText() {
        if ("0".equals(selectedStatus)) {
            authItem.setDetailText("审核中...");
        } else if ("1".equals(selectedStatus)) {
            authItem.setDetailText("审核通过");
        } else if ("2".equals(selectedStatus)) {
            authItem.setDetailText("审核未通过");
        } else {
            authItem.setDetailText("未认证");
        }
    }

    private void loadCertification() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        provider.getCertification(UserSession.getInstance().getUserId(), new ErrorHandlingCallback<CertificationTO>() {
            @Override
            public void onSuccess(String message, CertificationTO result) {
                super.onSuccess(message, result);
                if (result != null) {
                    // String.valueOf turns the server's status into the compared code. For
                    // example, a status of 2 becomes "2", the row shows the rejected text, and a
                    // tap opens IdentifyFailFragment with the reason.
                    selectedStatus = String.valueOf(result.certificateStatus);
                    certification = result;
                    updateAuthText();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The provider is created on demand in loadCertification; it is disposed here and the
        // field cleared, so a rebuilt view starts with a new instance.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }
}
