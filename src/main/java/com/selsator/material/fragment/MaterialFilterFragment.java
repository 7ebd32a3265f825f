/*
 * Lists packages page by page, narrows them by type, brand and city, and opens a package's detail
 * when tapped. loadData resets page to 1 on refresh and passes the three filter fields, page,
 * pageSize and a RecyclerSubscriber to queryPackageList. The type and city popups are built only
 * after their options arrive; a pick from either sets a filter field and reloads from page 1. The
 * brand button opens BrandOptionFragment, and onViewReady reads the chosen brand from the host
 * activity through MaterialSelection.
 */
package com.selsator.material.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.base.BaseRecyclerFragment;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.AddressNode;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.material.PackageTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.common.views.AddressPopup;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.common.views.GxgjPopupWindow;
import com.selsator.material.R;
import com.selsator.material.adapter.PackageAdapter;
import com.selsator.material.listener.MaterialSelection;
import com.selsator.material.service.MaterialProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 功    能: 材料包筛选
 */

public class MaterialFilterFragment extends BaseRecyclerFragment {
    private QMUITopBar topBar;
    private TextView brandView;
    private TextView typeView;
    private TextView addressView;

    private MaterialProviderImpl materialProvider;
    private IMainProvider mainProvider;
    /**
     * Null until their options load, so taps on the type or city button before then do nothing.
     */
    private GxgjPopupWindow typePopup;
    private AddressPopup addressPopup;
    /**
     * The host activity, cast in onAttach, which throws if the host does not implement
     * MaterialSelection; cleared in onDetach.
     */
    private MaterialSelection listener;

    /**
     * Filter values sent with every query; each starts null, and nothing here sets it back to null
     * once chosen.
     */
    private String typeCode;
    private String brandId;
    private String addressCode;

    @Override
    protected BaseAdapter createAdapter(List listSource) {
        return createPackageAdapter(listSource);
    }

    @Override
    protected void onItemClick(Object data) {
        openDetail((PackageTO) data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MaterialSelection) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement IInsurenceListener");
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
        return R.layout.material_frag_brand;
    }

    @Override
    protected void initViews(View view) {
        topBar = (QMUITopBar) findView(view, R.id.topbar);
        emptyView = (GxgjEmptyView) findView(view, R.id.fl_material_container);
        recyclerView = (RecyclerView) findView(view, R.id.rc_list_container);
        brandView = (TextView) findView(view, R.id.tv_option_brand);
        typeView = (TextView) findView(view, R.id.tv_option_type);
        addressView = (TextView) findView(view, R.id.tv_option_address);
        emptyView.hide();
        initTopBar();
        // Filter options and the first page load at once, and the popups appear only when their
        // options arrive.
        loadFilters();
        loadData(true);
        ViewClickHelper.setOnClick(addressView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (addressPopup != null) {
                    addressPopup.show(addressView, 0, 1);
                }
            }
        });
        ViewClickHelper.setOnClick(typeView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (typePopup != null) {
                    typePopup.show(typeView, 0, 1);
                }
            }
        });
        ViewClickHelper.setOnClick(brandView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                BaseFragment bf = new BrandOptionFragment();
                startFragment(bf);
            }
        });
    }

    @Override
    protected void onViewReady() {
        // Falls back to the default brand label when the host has no brand or the brand has an
        // empty name.
        brandView.setText(listener != null && listener.getBrand() != null && !TextUtils.isEmpty(listener.getBrand().brandName) ? listener.getBrand().brandName : getResources().getString(R.string.material_option_brand));
        String brandId = null;
        if (listener != null && listener.getBrand() != null) {
            brandId = listener.getBrand().brandId;
        }
        // Reloads only for a new non-empty id. For example, with the host's id "b1" and the field
        // null, the field becomes "b1" and page 1 reloads; coming back again with "b1" changes
        // nothing.
        if (!TextUtils.isEmpty(brandId) && !brandId.equals(this.brandId)) {
            this.brandId = brandId;
            loadData(true);
        }
    }

    private void initTopBar() {
        topBar.setTitle("材料包");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void loadFilters() {
        if (mainProvider == null) {
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        mainProvider.getAddressNodes(context, "cityCode.json", "key_address", 86400, new ErrorHandlingCallback<List<AddressNode>>() {
            @Override
            public void onSuccess(String message, List<AddressNode> data) {
                super.onSuccess(message, data);
                // Built from whatever list arrives. Picking a city shows its name, stores its code
                // and reloads from page 1.
                addressPopup = new AddressPopup(getBaseFragmentActivity())
                        .setAddressData(data)
                        .setOnCitySelectListener(new AddressPopup.OnCitySelectListener() {
                            @Override
                            public void onCitySelect(String province, String city, String name, String code) {
                                addressView.setText(name);
                                addressCode = code;
                                loadData(true);
                            }
                        });
            }
        });
        mainProvider.getOptions("merterial_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String message, OptionsTO data) {
                super.onSuccess(message, data);
                // The type popup is built only when both the options and their list are non-null.
                if (data != null && data.codeTypeList != null) {
                    typePopup = new GxgjPopupWindow<OptionsTO.SubOptionsTO>(getBaseFragmentActivity())
                            .setSourceData(data.codeTypeList)
                            .setPopupItemClickListener(new GxgjPopupWindow.OnPopupItemClickListener() {
                                @Override
                                public void onPopupItemClick(Object data) {
                                    onTypeSelected((OptionsTO.SubOptionsTO) data);
                                }

                                public void onTypeSelected(OptionsTO.SubOptionsTO subOption) {
                                    typeView.setText(subOption.codeValueDesc);
                                    typeCode = subOption.codeValue;
                                    loadData(true);
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void loadData(boolean isRefresh) {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        if (isRefresh) {
            // A refresh restarts at page 1; otherwise the current page value is used as it is.
            page = 1;
        }
        materialProvider.queryPackageList(typeCode, brandId, addressCode, page, pageSize, new RecyclerSubscriber(isRefresh));
    }

    protected PackageAdapter createPackageAdapter(List<PackageTO> listSource) {
        return new PackageAdapter(context, listSource);
    }

    /**
     * Opens MaterialDetailFragment in type 12 (ordering) with only package_id, so the detail
     * screen fetches that package's materials.
     */
    protected void openDetail(PackageTO data) {
        BaseFragment bf = new MaterialDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("package_id", data.packageId);
        bundle.putInt("type", 12);
        bf.setArguments(bundle);
        startFragment(bf);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (materialProvider != null) {
            materialProvider.dispose();
            materialProvider = null;
        }
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }
}
