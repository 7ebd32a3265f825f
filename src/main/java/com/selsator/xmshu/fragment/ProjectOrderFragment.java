/*
 * Lists the signed-in user's project orders page by page and routes row taps and row buttons to
 * other screens. loadData resets page to 1 on refresh and queries the project provider from
 * ARouter. createProjectAdapter installs a ProjectActionListener whose action codes open
 * craftsman, evaluation or appiont screens, or confirm a cancellation. A tapped row opens project
 * detail. Screens opened with request code 101 and a successful cancellation both end in
 * loadData(true). The provider is shared by the list and cancelOrder and is disposed in
 * onDestroyView.
 */
package com.selsator.xmshu.fragment;

import androidx.recyclerview.widget.RecyclerView;
import com.selsator.common.views.GxgjEmptyView;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseListFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.project.ProjectOrderTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IProjectProvider;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.ProjectOrderAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

public class ProjectOrderFragment extends BaseListFragment {

    /**
     * Shared by loadData and cancelOrder; whichever runs first looks it up. onDestroyView disposes
     * and clears it.
     */
    private IProjectProvider projectProvider;

    @Override
    protected BaseAdapter createAdapter(List listData) {
        return createProjectAdapter((List<ProjectOrderTO>) listData);
    }

    @Override
    protected void onItemClick(Object item) {
        ProjectOrderTO to = (ProjectOrderTO) item;
        openProjectDetail(to);
    }

    public static BaseListFragment newInstance() {
        return new ProjectOrderFragment();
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
        if (projectProvider == null) {
            projectProvider = ARouter.getInstance().navigation(IProjectProvider.class);
        }
        // Resetting page to 1 makes every refresh ask for the first page, including refreshes
        // after a cancellation or a returning screen. A load-more call keeps whatever page already
        // holds.
        if (pullToRefresh) {
            page = 1;
        }
        projectProvider.getProjectOrders(UserSession.getInstance().getUserId(), page, pageSize,
                new ListSubscriber(pullToRefresh));
    }

    protected ProjectOrderAdapter createProjectAdapter(List<ProjectOrderTO> listData) {
        // Stored in the inherited adapter field as well as returned, so the listener is set on the
        // instance the list actually uses.
        adapter = new ProjectOrderAdapter(context, listData);
        ((ProjectOrderAdapter)adapter).setListener(new ProjectOrderAdapter.ProjectActionListener() {
            // action selects what a row button does. 0 and 2 open the craftsman list with type 11
            // or 12, 1 asks to cancel, 4 opens evaluation and 5 opens the appiont page. Any other
            // value, 3 included, does nothing.
            @Override
            public void onProjectAction(int action, final String projectId, int position) {
                if (action == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("project_id", projectId);
                    bundle.putInt("type", 11);
                    ARouter.getInstance().build("/common/container")
                            .with(bundle)
                            .withString("second_fragment", "com.selsator.findcrafts.fragment.CraftsManListFragment")
                            .withString("path_fragment", "/craftsman/frag_craftsman")
                            .navigation(getActivity(), 101);
                } else if (action == 1) {
                    // Cancellation is confirmed first. The first action only closes the dialog,
                    // and only the second action calls cancelOrder.
                    com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder dialog = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("提示").setMessage("确定要取消订单吗？");
                    dialog.addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    }).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                        // The confirm action uses QMUI's negative action style. It starts
                        // cancelOrder with the captured projectId and then closes the dialog.
                        @Override
                        public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                            cancelOrder(projectId);
                            dialog.dismiss();
                        }
                    }).show();
                } else if (action == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("project_id", projectId);
                    bundle.putInt("type", 12);
                    ARouter.getInstance().build("/common/container")
                            .with(bundle)
                            .withString("second_fragment", "com.selsator.findcrafts.fragment.CraftsManListFragment")
                            .withString("path_fragment", "/craftsman/frag_craftsman")
                            .navigation(getActivity(), 101);
                } else if (action == 4) {
                    // Action 4 opens the same evaluation route the evaluate list uses, for result
                    // code 101, with only the project id.
                    Bundle bundle = new Bundle();
                    bundle.putString("project_id", projectId);
                    ARouter.getInstance().build("/common/container")
                            .with(bundle)
                            .withString("second_fragment", "com.selsator.findproject.fragment.EvaluateProjectFragment")
                            .withString("path_fragment", "/project/frag_evaluate")
                            .navigation(getActivity(), 101);
                } else if (action == 5) {
                    Bundle bundle = new Bundle();
                    // Action 5 passes the project id under params_id rather than project_id and
                    // opens the appiont page without a request code, so no reload follows.
                    bundle.putString("params_id", projectId);
                    ARouter.getInstance().build("/common/container")
                            .with(bundle)
                            .withString("path_fragment", "/project/frag_appiont")
                            .navigation();
                }
            }
        });
        return (ProjectOrderAdapter) adapter;
    }

    protected void openProjectDetail(ProjectOrderTO to) {
        Bundle bundle = new Bundle();
        bundle.putString("project_id", to.projectId);
        // processStatus is an int and goes into the bundle under params_id, next to type 3. The
        // project id travels under project_id.
        bundle.putInt("params_id", to.processStatus);
        bundle.putInt("type", 3);
        ARouter.getInstance().build("/common/container")
                .with(bundle)
                .withString("second_fragment", "com.selsator.findproject.fragment.ProjectDetailFragment")
                .withString("path_fragment", "/project/frag_detail")
                .navigation(getActivity(), 101);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        // Repeats loadData's lazy lookup so this call does not depend on the field already being
        // set.
        if (projectProvider == null) {
            projectProvider = ARouter.getInstance().navigation(IProjectProvider.class);
        }
        // Cancellation goes through cancelProject; on success the server message is shown
        // and the list refreshes from page 1.
        projectProvider.cancelProject(UserSession.getInstance().getUserId(),orderId,new ErrorHandlingCallback<List<ProjectOrderTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在取消...");
            }

            @Override
            public void onSuccess(String msg, List<ProjectOrderTO> data) {
                super.onSuccess(msg, data);
                showToast(msg);
                loadData(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (projectProvider != null) {
            projectProvider.dispose();
            projectProvider = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when request 101 comes back with RESULT_OK. Every screen this list opens
        // for a result uses code 101.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }
}
