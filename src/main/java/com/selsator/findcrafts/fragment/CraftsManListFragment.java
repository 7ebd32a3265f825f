/*
 * Lists craftsmen for a project and lets the user either place a paid order for the selected ones
 * or confirm their arrival, depending on the "type" argument. The list comes either ready-made
 * from the arguments or from CraftManProviderImpl through ListCallback, and both routes end in
 * showCraftsmen, which owns the adapter and switches between list, pay button and empty view.
 * Tapping a row opens CraftsManDetailFragment; the bottom button runs confirmArrival or placeOrder
 * with the adapter's selected items. The provider is created by whichever call needs it first and
 * disposed in onDestroyView.
 */
package com.selsator.findcrafts.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.craftsman.CraftsManTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.findcrafts.R;
import com.selsator.findcrafts.adapter.CraftsmanAdapter;
import com.selsator.findcrafts.service.CraftManProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 工匠列表页
 */
@Route(path = "/craftsman/frag_craftsman")
public class CraftsManListFragment extends BaseFragment {
    /**
     * TYPE_BY_PROJECT makes loadCraftsmen query by project; TYPE_CONFIRM relabels the bottom
     * button and makes it confirm arrival instead of placing an order.
     */
    public static int TYPE_BY_PROJECT = 11;
    public static int TYPE_CONFIRM = 12;
    private QMUITopBar topBar;
    private GxgjEmptyView emptyView;
    private RecyclerView recyclerView;
    private CraftsmanAdapter adapter;
    private TextView payText;

    private CraftManProviderImpl provider;

    private String projectId;
    private int type;

    /**
     * Preloaded list from the arguments; when present, no network load happens on open.
     */
    private List<CraftsManTO> craftsmen;

    @Override
    protected int getLayoutId() {
        return R.layout.craftman_bespoke_snaplist;
    }

    @Override
    protected void initViews(View contentView) {
        topBar = findView(contentView, R.id.topbar);
        emptyView = findView(contentView, R.id.fl_snap_container);
        recyclerView = findView(contentView, R.id.rc_list_container);

        payText = findView(contentView, R.id.tv_craftsman_pay);

        // The empty view stays hidden until a data source decides what to show.
        emptyView.hide();

        initTopBar();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        Bundle arguments = getArguments();
        if (arguments != null) {
            craftsmen = arguments.getParcelableArrayList("parcelable_list_data");
            projectId = arguments.getString("project_id");
            // Missing arguments leave type at 0, which matches neither constant: the list is
            // loaded by code and the button places an order.
            type = arguments.getInt("type");
        }
        if (type == TYPE_CONFIRM) {
            payText.setText("确认工人到场");
        }

        // A preloaded list goes straight to showCraftsmen as a refresh, which creates the adapter.
        if (craftsmen != null) {
            emptyView.hide();
            recyclerView.setVisibility(View.VISIBLE);
            showCraftsmen(craftsmen, true);
        } else {
            loadCraftsmen(true);
        }

        //下单或者确认入场
        ViewClickHelper.setOnClick(payText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (type == TYPE_CONFIRM) {
                    confirmArrival();
                } else {
                    placeOrder();
                }
            }
        });

    }

    private void initTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topBar.setTitle("工匠列表");
    }

    /**
     * isRefresh is carried through ListCallback to showCraftsmen, where true replaces the adapter
     * rows and false appends to them.
     */
    private void loadCraftsmen(boolean isRefresh) {
        if (provider == null) {
            provider = new CraftManProviderImpl();
        }
        if (type == TYPE_BY_PROJECT) {
            // With TYPE_BY_PROJECT the id is sent as a project id; for every other type,
            // TYPE_CONFIRM included, the same projectId string goes to the by-code query.
            provider.getCraftsMen(projectId, new ListCallback(isRefresh));
        } else
            provider.getCraftsMenByCode(projectId, new ListCallback(isRefresh));

    }


    /**
     * Wraps one list request: a loading dialog from start to finish, rows on success, and on
     * failure an empty result plus a retry prompt for refreshes that hit a network error.
     */
    class ListCallback extends ErrorHandlingCallback<List<CraftsManTO>> {

        private boolean isRefresh;

        public ListCallback(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
        }

        @Override
        public void onSuccess(String message, List<CraftsManTO> data) {
            super.onSuccess(message, data);
            showCraftsmen(data, isRefresh);
        }

        @Override
        public void onFailure(ApiException e) {
            super.onFailure(e);
            showToast(e.errorMessage);
            // Passing null leaves the adapter's rows untouched but still re-evaluates visibility,
            // so with no rows the "no suitable workers" view appears.
            showCraftsmen(null, isRefresh);
            // This runs after showCraftsmen so the retry view replaces the plain empty view; only
            // refreshes get a retry, and the retry reloads from scratch.
            if (isRefresh && e.errorCode == ErrorCodes.NETWORK_ERROR) {
                emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCraftsmen(true);
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissLoadingDialog();
        }
    }

    private void showCraftsmen(List<CraftsManTO> csData, boolean isRefresh) {
        if (csData != null) {
            // The first non-null list creates the adapter and the row click handler; later lists
            // replace or extend its data depending on isRefresh.
            if (adapter == null) {
                adapter = new CraftsmanAdapter(getBaseFragmentActivity(), csData);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        BaseFragment fragment = new CraftsManDetailFragment();
                        Bundle bundle = new Bundle();
                        // The row is read from the adapter at click time, so it reflects data
                        // replaced or appended after the listener was set.
                        bundle.putParcelable("parcelable_data", adapter.getData().get(position));
                        fragment.setArguments(bundle);
                        startFragment(fragment);
                    }
                });
            } else {
                if (isRefresh) {
                    adapter.setData(csData);
                } else {
                    adapter.addData(csData);
                }
            }
        }
        // Visibility follows the adapter's contents, not the list just passed: an empty append to
        // an adapter holding 3 rows keeps the list and button shown.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            emptyView.hide();
            payText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
            emptyView.show("暂没有合适的工人", null);
        }
    }

    private void confirmArrival() {
        if (provider == null) {
            provider = new CraftManProviderImpl();
        }
        // Sends the current user's id with the selected craftsmen; when no adapter exists yet,
        // null is sent as the selection.
        provider.updateCraftsMen(UserSession.getInstance().getUserId(), adapter != null ? adapter.getSelectedItems() : null, new ErrorHandlingCallback<Void>() {
            @Override
            public void onSuccess(String message, Void data) {
                super.onSuccess(message, data);
                showToast(message);
                // On success the hosting activity returns RESULT_OK and closes, so its caller can
                // react to the confirmed arrival.
                getBaseFragmentActivity().setResult(Activity.RESULT_OK);
                getBaseFragmentActivity().finish();
            }
        });
    }

    private void placeOrder() {
        if (provider == null) {
            provider = new CraftManProviderImpl();
        }
        provider.createPayOrder(projectId, adapter != null ? adapter.getSelectedItems() : null, new ErrorHandlingCallback<PayInfoTO>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在下单...");
            }

            @Override
            public void onSuccess(String message, PayInfoTO data) {
                super.onSuccess(message, data);
                // The pay screen is resolved by route path, so this module does not reference its
                // class; the created order is handed over under "parcelable_data".
                BaseFragment fragment = (BaseFragment) ARouter.getInstance().build("/main/frag_pay").navigation();
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 5);
                bundle.putParcelable("parcelable_data", data);
                fragment.setArguments(bundle);
                startFragment(fragment);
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
        // Releases the provider together with the view and clears the field, so any later call
        // builds a new one.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }
}
