/*
 * Lists the signed-in user's material orders page by page and gives each row actions that depend
 * on its status. initViews starts two requests. loadData fetches a page through the material
 * provider from ARouter. loadOptions fetches the po_status_value business dictionary through
 * MainProviderImpl, stores it in options and redraws the list. createMaterialAdapter attaches an
 * OperateListener whose status branches open detail, evaluation or appiont screens, or show a
 * toast. Screens opened with request code 101 cause a reload when they return RESULT_OK. Both
 * providers are disposed in onDestroyView.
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
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.material.MaterialOrderTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMaterialProvider;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.MaterialOrderAdapter;
import com.selsator.xmshu.service.MainProviderImpl;

import java.util.List;

public class MaterialOrderFragment extends BaseListFragment {

    private IMaterialProvider materialProvider;
    /**
     * Created directly rather than looked up through ARouter. It is disposed and nulled in
     * onDestroyView alongside the material provider.
     */
    private MainProviderImpl mainProvider;
    /**
     * Holds the po_status_value dictionary once loadOptions succeeds. It stays null until then,
     * and stays as it was if the request fails.
     */
    private OptionsTO options;

    @Override
    protected BaseAdapter createAdapter(List listData) {
        return createMaterialAdapter((List<MaterialOrderTO>)listData);
    }

    @Override
    protected void onItemClick(Object item) {
        openMaterial((MaterialOrderTO)item);
    }

    public static BaseListFragment newInstance() {
        return new MaterialOrderFragment();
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
        // loadOptions does not wait for the list request, so its callback may run before any
        // adapter exists; it checks for that case.
        loadOptions();
    }

    //获取业务字典
    private void loadOptions() {
        // Reuses one provider across calls. It is disposed and nulled when the view is destroyed.
        if (mainProvider == null) {
            mainProvider = new MainProviderImpl();
        }
        mainProvider.getOptions("po_status_value", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String msg, OptionsTO data) {
                super.onSuccess(msg, data);
                options = data;
                // Redraws the rows already shown once the dictionary arrives. If the list has not
                // been built yet, there is nothing to redraw.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // A failure only shows the server's error message as a toast. options keeps its
                // previous value.
                showToast(e.errorMessage);
            }
        });
    }

    @Override
    protected void loadData(boolean pullToRefresh) {
        // Same lazy lookup as in the other order lists. The provider lives until onDestroyView
        // disposes it.
        if (materialProvider == null) {
            materialProvider = ARouter.getInstance().navigation(IMaterialProvider.class);
        }
        materialProvider.getMaterialOrders(UserSession.getInstance().getUserId(),page,pageSize,
                new ListSubscriber(pullToRefresh));
    }

    protected MaterialOrderAdapter createMaterialAdapter(List<MaterialOrderTO> listData) {
        // Assigns the inherited adapter field as well as returning the adapter. The listener below
        // is therefore attached to the instance the list uses, and loadOptions refreshes that same
        // instance.
        adapter = new MaterialOrderAdapter(context,listData);
        ((MaterialOrderAdapter)adapter).setListener(new MaterialOrderAdapter.OperateListener() {
            // Each of the five checked statuses gets its own action. Any other status, null
            // included, does nothing.
            @Override
            public void onOperateClick(String status, String paramsId, String pageTitle, String price) {
                // Status is matched against the DeviceHelper status codes with the constant first, so a null status
                // matches nothing and falls through.
                if (DeviceHelper.PO_STATUS_UNPAID.equals(status)) {
                    //查看详情
                    Bundle bundle  = new Bundle();
                    bundle.putString("params_id", paramsId);
                    // Type 13 goes to the material detail route under /material/container. The
                    // shipped branch reuses that route with type 14.
                    bundle.putInt("type", 13);
                    ARouter.getInstance().build("/material/container")
                            .with(bundle)
                            .withString("path_fragment", "/material/frag_detail")
                            .navigation();
                } else if (DeviceHelper.PO_STATUS_UNSHIPPED.equals(status)) {
                    // Unshipped orders only get a toast; no screen opens.
                    showToast("暂未发货，请耐心等待！");
                } else if (DeviceHelper.PO_STATUS_SHIPPED.equals(status)) {
                    Bundle bundle  = new Bundle();
                    bundle.putString("params_id", paramsId);
                    bundle.putInt("type", 14);
                    // Opened for a result with code 101, so returning with RESULT_OK reloads the
                    // list.
                    ARouter.getInstance().build("/material/container")
                            .with(bundle)
                            .withString("path_fragment", "/material/frag_detail")
                            .navigation(getActivity(), 101);
                } else if (DeviceHelper.PO_STATUS_TO_EVALUATE.equals(status)) {
                    Bundle bundle  = new Bundle();
                    bundle.putString("params_id", paramsId);
                    // Besides the params id, the evaluation page receives the price and page title
                    // that the adapter passed for this row.
                    bundle.putString("price", price);
                    bundle.putString("page_title", pageTitle);
                    ARouter.getInstance().build("/common/container")
                            .with(bundle)
                            .withString("second_fragment", "com.selsator.material.fragment.MaterialEvaluateFragment")
                            .withString("path_fragment", "/material/frag_evaluate")
                            .navigation(getActivity(), 101);
                } else if (DeviceHelper.PO_STATUS_EVALUATED.equals(status)) {
                    Bundle bundle  = new Bundle();
                    bundle.putString("params_id", paramsId);
                    // Evaluated orders open the appiont page without a request code, so returning
                    // from it triggers no reload.
                    ARouter.getInstance().build("/common/container")
                            .with(bundle)
                            .withString("path_fragment", "/material/frag_appiont")
                            .navigation();
                }
            }

            // The detail action opens the same appiont page with type 11. It navigates from
            // context rather than the activity and expects no result.
            @Override
            public void onDetailClick(final String paramsId) {
                Bundle bundle  = new Bundle();
                bundle.putString("params_id", paramsId);
                bundle.putInt("type", 11);
                ARouter.getInstance().build("/common/container")
                        .with(bundle)
                        .withString("path_fragment", "/material/frag_appiont")
                        .navigation(context);
            }
        });
        return (MaterialOrderAdapter) adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each provider is disposed and nulled separately, so a provider that was never created is
        // skipped.
        if (materialProvider != null) {
            materialProvider.dispose();
            materialProvider = null;
        }
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }

    protected void openMaterial(MaterialOrderTO to) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when request 101 returns RESULT_OK. The shipped and to-evaluate branches
        // are the two that use that code.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }
}
