/*
 * Lists the signed-in user's insurance orders of type "E" one page at a time and opens a row's
 * policy in the shared H5 container. initViews binds the empty view and the RecyclerView, then
 * starts loadData(true). loadData passes the inherited page and pageSize to the insurance provider
 * with a ListSubscriber, and createAdapter wraps the rows in an InsuranceOrderAdapter. The
 * provider is fetched lazily from ARouter and released in onDestroyView.
 */
package com.selsator.xmshu.fragment;

import androidx.recyclerview.widget.RecyclerView;
import com.selsator.common.views.GxgjEmptyView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseListFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.insurance.InsuranceOrderTO;
import com.selsator.common.router.service.IInsuranceProvider;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.InsuranceOrderAdapter;

import java.util.List;

public class ElectronicPolicyFragment extends BaseListFragment {

    /**
     * Obtained from ARouter on the first load, then disposed and nulled in onDestroyView. A
     * recreated view therefore fetches a new provider instead of calling the disposed one.
     */
    private IInsuranceProvider insuranceProvider;

    @Override
    protected BaseAdapter createAdapter(List listData) {
        return createPolicyAdapter((List<InsuranceOrderTO>) listData);
    }

    @Override
    protected void onItemClick(Object item) {
        InsuranceOrderTO to = (InsuranceOrderTO) item;
        openPolicy(to);
    }

    public static BaseListFragment newInstance() {
        return new ElectronicPolicyFragment();
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.frag_layout_order, null);
    }

    @Override
    protected void initViews(View contentView) {
        emptyView = (GxgjEmptyView) findView(contentView, R.id.view_empty);
        recyclerView = (RecyclerView) findView(contentView, R.id.rc_list_container);
        loadData(true);
    }

    @Override
    protected void loadData(boolean pullToRefresh) {
        // The null check lets the first load from initViews and every later page load share one
        // provider for the life of the view.
        if (insuranceProvider == null) {
            insuranceProvider = ARouter.getInstance().navigation(IInsuranceProvider.class);
        }
        // The order type "E" is the only difference from the "U" query in TerminatedPolicyFragment;
        // both go through the same provider call.
        insuranceProvider.getInsuranceOrders(UserSession.getInstance().getUserId(),page,pageSize,"E",
                new ListSubscriber(pullToRefresh));
    }

    protected InsuranceOrderAdapter createPolicyAdapter(List<InsuranceOrderTO> listData) {
        return new InsuranceOrderAdapter(context,listData);
    }

    protected void openPolicy(InsuranceOrderTO to) {
        // Rows with an empty or null policy path are ignored, so tapping them opens nothing.
        if (TextUtils.isEmpty(to.insuranceOfficalPath)) {
            return ;
        }
        Bundle bundle = new Bundle();
        bundle.putString("load_url", to.insuranceOfficalPath);
        bundle.putString("page_title", "电子保单");
        // Opens /common/container with path_fragment set to the H5 page route. The bundle carries
        // the row's policy path under load_url and the fixed page title under page_title.
        ARouter.getInstance().build("/common/container")
                .with(bundle)
                .withString("path_fragment", "/common/frag_h5_common")
                .navigation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (insuranceProvider != null) {
            insuranceProvider.dispose();
            insuranceProvider = null;
        }
    }
}
