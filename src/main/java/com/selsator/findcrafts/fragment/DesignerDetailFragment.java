/*
 * Shows one design product, identified by the "params_id" argument, as a collapsing header with
 * the product name above a list built by DesignDetailAdapter. initViews binds the views and reads
 * the id, then loadDetail fetches the detail through CraftManProviderImpl. On success it creates
 * the adapter and wires its phone action to the dialer. The provider lives until onDestroyView
 * disposes it.
 */
package com.selsator.findcrafts.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.IntentUtils;
import com.selsator.common.entity.design.ProductDetailTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.findcrafts.R;
import com.selsator.findcrafts.adapter.DesignDetailAdapter;
import com.selsator.findcrafts.service.CraftManProviderImpl;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 作品详情
 *
 */


public class DesignerDetailFragment extends BaseFragment {

    private QMUICollapsingTopBarLayout collapsingLayout;
    private QMUITopBar topBar;
    private TextView designNameText;
    private RecyclerView recyclerView;

    private DesignDetailAdapter adapter;

    private CraftManProviderImpl provider;

    /**
     * Product id set by DesignerListFragment from the tapped ProductTO; it stays null when no
     * arguments were passed and is sent to the request as it stands.
     */
    private String designId;

    @Override
    protected int getLayoutId() {
        return R.layout.craftman_frag_designer_detail;
    }

    @Override
    protected void initViews(View contentView) {
        collapsingLayout = findView(contentView,R.id.collapsing_topbar_layout);
        topBar = findView(contentView,R.id.topbar);
        designNameText = findView(contentView,R.id.tv_design_name);
        recyclerView = findView(contentView,R.id.rc_list_container);

        Bundle bundle = getArguments();
        if(bundle != null){
            designId = bundle.getString("params_id");
        }

        // The layout manager is set up front because the adapter only arrives after the request
        // succeeds.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        initTopBar();

        loadDetail();
    }

    private void initTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topBar.setTitle("作品详情");
        collapsingLayout.setScrimUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
    }

    private void loadDetail(){
        if(provider == null){
            provider = new CraftManProviderImpl();
        }
        // A new adapter is built on each successful response; data may be null, in which case the
        // name is blank and the adapter receives null.
        provider.getProductDetail(designId, new ErrorHandlingCallback<ProductDetailTO>() {
            @Override
            public void onSuccess(String message, ProductDetailTO data) {
                super.onSuccess(message, data);
                adapter = new DesignDetailAdapter(getBaseFragmentActivity(),data);
                designNameText.setText(data != null && !TextUtils.isEmpty(data.productName) ? data.productName : "");
                recyclerView.setAdapter(adapter);
                adapter.setOnDetailActionListener(new DesignDetailAdapter.OnDetailActionListener() {
                    @Override
                    public void onPhoneClick(String phone) {
                        // Empty numbers are ignored; otherwise a call intent with a tel: URI is
                        // started only when some activity can handle it, else a toast says calling
                        // is unavailable.
                        if(!TextUtils.isEmpty(phone)){
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            if(IntentUtils.isIntentAvailable(context,intent)){
                                startActivity(intent);
                            }else {
                                showToast("暂不能打电话");
                            }
                        }
                    }

                    @Override
                    public void onDocumentClick(String mediaUrl) {
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the provider with the view and clears the field so a later load creates a fresh
        // one.
        if(provider != null){
            provider.dispose();
            provider = null;
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }
}
