/*
 * Shows a partner menu of four rows. Three rows open a web page fragment with a fixed DeviceHelper
 * URL and a title, and the fourth opens the enrollment fragment. initViews builds the top bar and
 * the list, then asks the provider for the current user's city partner record. When a record
 * arrives it is kept in cityPartner and the enrollment row's text changes, and later enrollment
 * taps pass that record along. The provider is created on demand and disposed with the view.
 */
package com.selsator.xmshu.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.base.WebViewFragment;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.craftsman.CityPartnerTO;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class PartnerMenuFragment extends BaseFragment {

    @BindView(R.id.qlv_partner_group)
    QMUIGroupListView groupMenu;
    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;

    /**
     * Created lazily by loadCityPartner, then disposed and set to null in onDestroyView, so a
     * rebuilt view gets a new one.
     */
    private MainProviderImpl mainProvider;
    /**
     * Kept as a field because the load callback changes its text after the list is built.
     */
    private QMUICommonListItemView enrollItem;
    /**
     * Null until the load returns a record; while it is null, the enrollment fragment is started
     * with no arguments.
     */
    private CityPartnerTO cityPartner;

    /**
     * The list must be built before the load starts, since the success callback writes to
     * enrollItem and would otherwise find it null.
     */
    @Override
    protected void initViews(View rootView) {
        setupTopBar();
        setupGroupMenu();
        loadCityPartner();
    }

    private void setupTopBar() {
        qmuiTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        qmuiTopBar.setTitle(getString(R.string.index_menu_partner));
    }

    private void setupGroupMenu() {
        // Clears any earlier rows so that building the list again on a new view does not add a
        // second section.
        groupMenu.removeAllViews();

        final QMUICommonListItemView whatItem = groupMenu.createItemView(getString(R.string.partner_option_require));
        whatItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        final QMUICommonListItemView byItem = groupMenu.createItemView(getString(R.string.partner_option_assess));
        byItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        final QMUICommonListItemView chargesItem = groupMenu.createItemView(getString(R.string.partner_option_profit));
        chargesItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        enrollItem = groupMenu.createItemView(getString(R.string.partner_option_enroll));
        enrollItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The first three listeners differ only in the URL constant and title resource they pass
        // to WebViewFragment under the keys load_url and page_title.
        QMUIGroupListView.newSection(getBaseFragmentActivity()).setUseTitleViewForSectionSpace(false)
                .addItemView(whatItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BaseFragment partnerFragment = new WebViewFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("load_url", DeviceHelper.PARTNER_REQUIRE_URL);
                        arguments.putString("page_title", getString(R.string.partner_option_require));
                        partnerFragment.setArguments(arguments);
                        startFragment(partnerFragment);
                    }
                })
                .addItemView(byItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BaseFragment partnerFragment = new WebViewFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("load_url", DeviceHelper.PARTNER_ASSESS_URL);
                        arguments.putString("page_title", getString(R.string.partner_option_assess));
                        partnerFragment.setArguments(arguments);
                        startFragment(partnerFragment);
                    }
                })
                .addItemView(chargesItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BaseFragment partnerFragment = new WebViewFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("load_url", DeviceHelper.PARTNER_PROFIT_URL);
                        arguments.putString("page_title", getString(R.string.partner_option_profit));
                        partnerFragment.setArguments(arguments);
                        startFragment(partnerFragment);
                    }
                })
                .addItemView(enrollItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseFragment enrollFragment = new JoinPartnerFragment();
                        // With a loaded record, the record goes to JoinPartnerFragment under
                        // parcelable_data. Before the load finishes, or when it returned nothing,
                        // the fragment starts bare.
                        if (cityPartner != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("parcelable_data", cityPartner);
                            enrollFragment.setArguments(bundle);
                        }
                        startFragment(enrollFragment);
                    }
                })
                .addTo(groupMenu);
    }

    private void loadCityPartner() {
        if (mainProvider == null) {
            mainProvider = new MainProviderImpl();
        }
        // Requests the record for the session's user id; a null result leaves both cityPartner and
        // the row text unchanged.
        mainProvider.getCityPartner(UserSession.getInstance().getUserId(),
                new ErrorHandlingCallback<CityPartnerTO>() {
                    @Override
                    public void onSuccess(String msg, CityPartnerTO cityPartnerTO) {
                        super.onSuccess(msg, cityPartnerTO);
                        if (cityPartnerTO != null) {
                            cityPartner = cityPartnerTO;
                            // The enrollment listener reads cityPartner at tap time, not at build
                            // time, so taps after this point carry the record just stored.
                            enrollItem.setText("查看报名信息");
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ties the request's lifetime to the view; the null reset lets loadCityPartner create a
        // fresh provider if the view is created again.
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_partner_menu;
    }
}
