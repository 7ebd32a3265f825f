/*
 * Shows a paged, filterable list of design products on top of BaseRecyclerFragment, which supplies
 * the recycler view, empty view, paging fields and RecyclerSubscriber. Three filters (type, style,
 * area) each come from a popup whose options are fetched in loadOptions; picking an option stores
 * its id and reloads from page 1. loadData always sends all three current filter values. Style and
 * area options come from CraftManProviderImpl and type options from an IMainProvider found through
 * ARouter; both providers are disposed in onDestroyView. Tapping a product opens
 * DesignerDetailFragment with its id.
 */
package com.selsator.findcrafts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.base.BaseRecyclerFragment;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.design.AreaTO;
import com.selsator.common.entity.design.DesignParamTO;
import com.selsator.common.entity.design.ProductTO;
import com.selsator.common.entity.design.StyleTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.common.views.GxgjPopupWindow;
import com.selsator.findcrafts.R;
import com.selsator.findcrafts.adapter.DesignerAdapter;
import com.selsator.findcrafts.service.CraftManProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 设计师列表
 *
 */

public class DesignerListFragment extends BaseRecyclerFragment {
    private QMUITopBar topBar;

    private TextView typeText;
    private TextView styleText;
    private TextView sizeText;
    /**
     * Popups stay null until their options load, and the click handlers do nothing until then.
     */
    private GxgjPopupWindow typePopup;
    private GxgjPopupWindow stylePopup;
    private GxgjPopupWindow sizePopup;

    private CraftManProviderImpl provider;
    private IMainProvider mainProvider;

    /**
     * Current filter values, null until the user picks one; they combine, so picking a style keeps
     * any type and area already chosen.
     */
    private String typeCode;
    private String styleId;
    private String areaId;

    @Override
    protected BaseAdapter createAdapter(List data) {
        return createDesignerAdapter(data);
    }

    @Override
    protected void onItemClick(Object data) {
        // Items are cast to ProductTO, matching the adapter created by createDesignerAdapter.
        openDetail((ProductTO) data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.craftman_frag_designerlist;
    }

    @Override
    protected void initViews(View contentView) {
        topBar = findView(contentView,R.id.topbar);
        typeText = findView(contentView,R.id.tv_option_type);
        styleText = findView(contentView,R.id.tv_option_style);
        sizeText = findView(contentView,R.id.tv_option_size);
        // emptyView and recyclerView are base-class fields, assigned here so the base class can
        // work with them.
        emptyView = findView(contentView,R.id.fl_design_container);
        recyclerView = findView(contentView,R.id.rc_list_container);

        emptyView.hide();

        initTopBar();
        // Options and the first page are requested together; the list does not wait for the filter
        // options.
        loadOptions();
        loadData(true);
        ViewClickHelper.setOnClick(typeText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(typePopup != null){
                    typePopup.show(typeText,0,1);
                }
            }
        });
        ViewClickHelper.setOnClick(styleText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(stylePopup != null){
                    stylePopup.show(typeText,0,1);
                }
            }
        });
        ViewClickHelper.setOnClick(sizeText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(sizePopup != null){
                    sizePopup.show(typeText,0,1);
                }
            }
        });
    }

    private void initTopBar(){
        topBar.setTitle("自媒体");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void loadOptions(){
        if(provider == null){
            provider = new CraftManProviderImpl();
        }
        // Each popup is built only when its option list arrives non-null, so a failed or empty
        // response leaves that filter without a popup.
        provider.getDesignParam(new ErrorHandlingCallback<DesignParamTO>() {
            @Override
            public void onSuccess(String message, DesignParamTO data) {
                super.onSuccess(message, data);
                if(data != null && data.designStyles != null){
                    stylePopup = new GxgjPopupWindow(getBaseFragmentActivity())
                            .setSourceData(data.designStyles)
                            .setPopupItemClickListener(new GxgjPopupWindow.OnPopupItemClickListener() {
                                @Override
                                public void onPopupItemClick(Object data) {
                                    selectStyle((StyleTO) data);
                                }

                                public void selectStyle(StyleTO styleTO) {
                                    styleText.setText(styleTO.styleName);
                                    styleId = styleTO.styleId;
                                    loadData(true);
                                }
                            });
                }
                if(data != null && data.suitbleAreas != null){
                    sizePopup = new GxgjPopupWindow(getBaseFragmentActivity())
                            .setSourceData(data.suitbleAreas)
                            .setPopupItemClickListener(new GxgjPopupWindow.OnPopupItemClickListener() {
                                @Override
                                public void onPopupItemClick(Object data) {
                                    selectArea((AreaTO) data);
                                }

                                public void selectArea(AreaTO areaTO) {
                                    // The area label uses AreaTO's toString, while the style label
                                    // uses its styleName field.
                                    sizeText.setText(areaTO.toString());
                                    areaId = areaTO.areaId;
                                    loadData(true);
                                }
                            });
                }

            }
        });

        if(mainProvider == null){
            // The type options provider is looked up by interface through ARouter, so this module
            // depends only on IMainProvider.
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        // "design_type" names the option group requested; the returned codeTypeList fills the type
        // popup.
        mainProvider.getOptions("design_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String message, OptionsTO data) {
                super.onSuccess(message, data);
                if(data != null && data.codeTypeList != null){
                    typePopup = new GxgjPopupWindow(getBaseFragmentActivity())
                            .setSourceData(data.codeTypeList)
                            .setPopupItemClickListener(new GxgjPopupWindow.OnPopupItemClickListener() {
                                @Override
                                public void onPopupItemClick(Object data) {
                                    selectType((OptionsTO.SubOptionsTO) data);
                                }

                                public void selectType(OptionsTO.SubOptionsTO subOptionsTO) {
                                    // The code value is what the search sends, while the
                                    // description is only shown on the label.
                                    typeCode = subOptionsTO.codeValue;
                                    typeText.setText(subOptionsTO.codeValueDesc);
                                    loadData(true);
                                }
                            });
                }
            }
        });
    }


    @Override
    protected void loadData(boolean isRefresh) {
        if(provider == null){
            provider = new CraftManProviderImpl();
        }
       // A refresh restarts at page 1; otherwise page keeps whatever value it already holds, so a
       // page of 3 requests the third block of pageSize items.
       if(isRefresh){
           page = 1;
       }
       // A null filter is passed as is; the price argument is always empty.
       provider.searchProducts(typeCode, styleId, areaId, "", page, pageSize,
               new RecyclerSubscriber(isRefresh));
    }

    protected DesignerAdapter createDesignerAdapter(List<ProductTO> data) {
        return new DesignerAdapter(context, data);
    }

    /**
     * Passes only the product id under "params_id"; DesignerDetailFragment fetches the full detail
     * itself.
     */
    protected void openDetail(ProductTO itemData) {
        BaseFragment fragment = new DesignerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("params_id",itemData.productId);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both providers are disposed and cleared with the view; loadOptions and loadData recreate
        // them if called again.
        if(provider != null){
            provider.dispose();
            provider = null;
        }
        if(mainProvider != null){
            mainProvider.dispose();
            mainProvider = null;
        }
    }
}
