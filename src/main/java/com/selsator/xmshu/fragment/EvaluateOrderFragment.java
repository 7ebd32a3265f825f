/*
 * Lists the signed-in user's evaluate orders from getEvaluateOrders, page by page, and sends a
 * tapped row to the project evaluation screen. initViews binds the views and triggers
 * loadData(true), which queries the project provider with the current page and pageSize. The
 * evaluation screen is opened for a result with request code 101, and onActivityResult reloads the
 * list when that code comes back. The provider is created lazily and disposed with the view.
 */
package com.selsator.xmshu.fragment;

import androidx.recyclerview.widget.RecyclerView;
import com.selsator.common.views.GxgjEmptyView;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseListFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.project.EvaluateOrderTO;
import com.selsator.common.router.service.IProjectProvider;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.EvaluateOrderAdapter;

import java.util.List;

public class EvaluateOrderFragment extends BaseListFragment {

    /**
     * Set on the first loadData call. onDestroyView disposes and clears it, so the next view looks
     * up a fresh provider.
     */
    private IProjectProvider projectProvider;

    @Override
    protected BaseAdapter createAdapter(List listData) {
        return createEvaluateAdapter((List<EvaluateOrderTO>) listData);
    }

    @Override
    protected void onItemClick(Object item) {
        openEvaluate((EvaluateOrderTO)item);
    }

    public static BaseListFragment newInstance() {
        return new EvaluateOrderFragment();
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
        // The lazy lookup lets the first load and every reload after an evaluation reuse one
        // provider until onDestroyView disposes it.
        if (projectProvider == null) {
            projectProvider = ARouter.getInstance().navigation(IProjectProvider.class);
        }
        projectProvider.getEvaluateOrders(UserSession.getInstance().getUserId(),page,pageSize,
                new ListSubscriber(pullToRefresh));
    }

    protected EvaluateOrderAdapter createEvaluateAdapter(List<EvaluateOrderTO> listData) {
        return new EvaluateOrderAdapter(context,listData);
    }

    /**
     * Only the project id travels in the bundle. second_fragment names the evaluation fragment
     * class, path_fragment names its route, and request code 101 ties the return to
     * onActivityResult.
     */
    protected void openEvaluate(EvaluateOrderTO to) {
        Bundle bundle = new Bundle();
        bundle.putString("project_id", to.projectId);
        ARouter.getInstance().build("/common/container")
                .with(bundle)
                .withString("second_fragment", "com.selsator.findproject.fragment.EvaluateProjectFragment")
                .withString("path_fragment", "/project/frag_evaluate")
                .navigation(getActivity(), 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever request 101 returns, whatever the result code. The list is re-queried
        // even when the user backs out without evaluating.
        if (requestCode == 101) {
            loadData(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (projectProvider != null) {
            projectProvider.dispose();
            projectProvider = null;
        }
    }
}
