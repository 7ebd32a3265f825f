/*
 * Lists the signed-in user's insurance orders of type "U" page by page. It shows them with
 * InsuranceEffectiveAdapter rather than the InsuranceOrderAdapter used by the type "E" list.
 * initViews binds the empty view and the RecyclerView and starts loadData(true). loadData fetches
 * the insurance provider from ARouter on first use and requests the current page. The provider is
 * disposed and cleared in onDestroyView.
 */
package com.selsator.xmshu.fragment;

import androidx.recyclerview.widget.RecyclerView;
import com.selsator.common.views.GxgjEmptyView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseListFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.insurance.InsuranceOrderTO;
import com.selsator.common.router.service.IInsuranceProvider;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.InsuranceEffectiveAdapter;

import java.util.List;

public class TerminatedPolicyFragment extends BaseListFragment {

    /**
     * Looked up once and kept for later page loads. Clearing it in onDestroyView makes a recreated
     * view fetch a new provider.
     */
    private IInsuranceProvider insuranceProvider;

    @Override
    protected BaseAdapter createAdapter(List listData) {
        return createEffectiveAdapter((List<InsuranceOrderTO>) listData);
    }

    @Override
    protected void onItemClick(Object item) {
        InsuranceOrderTO to = (InsuranceOrderTO) item;
        openInsuranceOrder(to);
    }

    public static BaseListFragment newInstance() {
        return new TerminatedPolicyFragment();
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
        // The null check avoids a new ARouter lookup on each page load.
        if (insuranceProvider == null) {
            insuranceProvider = ARouter.getInstance().navigation(IInsuranceProvider.class);
        }
        // page and pageSize are inherited list fields. The result goes to a ListSubscriber
        // carrying the pullToRefresh flag.
        insuranceProvider.getInsuranceOrders(UserSession.getInstance().getUserId(),page,pageSize,"U",
                new ListSubscriber(pullToRefresh));
    }

    protected InsuranceEffectiveAdapter createEffectiveAdapter(List<InsuranceOrderTO> listData) {
        return new InsuranceEffectiveAdapter(context, listData);
    }

    protected void openInsuranceOrder(InsuranceOrderTO to) {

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
