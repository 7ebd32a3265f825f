/*
 * Shows the materials of a package or of an existing order, and the type argument picks what
 * happens next. initViews reads params_id, package_id and type. It then either loads the package's
 * materials for ordering (12) or loads an order (11, 13, 14); both lists reach the screen through
 * setupList. A successful order load stores the order summary and both ids in fields, which goPay
 * and confirmReceipt read later, so those buttons depend on loadDetail having finished.
 * submitOrder and goPay both open PayFragment with a MaterialOrderTO, and a single
 * MaterialProviderImpl is created lazily and disposed with the view.
 */
package com.selsator.material.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.material.MaterialOrderTO;
import com.selsator.common.entity.material.OrderDetailTO;
import com.selsator.common.entity.material.PackageDetailTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.material.R;
import com.selsator.material.adapter.PackageDetailAdapter;
import com.selsator.material.service.MaterialProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 功    能: 材料包详情
 */

@Route(path = "/material/frag_detail")
public class MaterialDetailFragment extends BaseFragment {
    private QMUITopBar topBar;
    private GxgjEmptyView emptyView;
    private RecyclerView recyclerView;
    private TextView purchaseView;
    /**
     * Replaced on every setupList call; submitOrder reads its data as the order's items, and
     * passes null if no list has loaded yet.
     */
    private PackageDetailAdapter packageAdapter;
    /**
     * Whichever request runs first creates it, and onDestroyView disposes and clears it, so every
     * method that uses it first rebuilds it when null.
     */
    private MaterialProviderImpl materialProvider;
    /**
     * Null until loadDetail succeeds with at least one material; goPay returns early while it is
     * null.
     */
    private MaterialOrderTO order;

    /**
     * Comes from the package_id argument; loadDetail overwrites it with the loaded order's package
     * id.
     */
    private String packageId;
    /**
     * Order id from params_id, used by loadDetail and confirmReceipt; loadDetail replaces it with
     * the response's poId.
     */
    private String paramsId;
    /**
     * getInt gives 0 when the key or the whole bundle is missing, and 0 matches no branch below,
     * so nothing loads and no button is wired.
     */
    private int actionType;

    @Override
    protected int getLayoutId() {
        return R.layout.material_frag_detail;
    }

    @Override
    protected void initViews(View view) {
        topBar = (QMUITopBar) findView(view, R.id.topbar);
        emptyView = (GxgjEmptyView) findView(view, R.id.fl_material_detail);
        recyclerView = (RecyclerView) findView(view, R.id.rc_list_container);
        purchaseView = (TextView) findView(view, R.id.tv_material_purchase);
        // Hidden at start so the empty view appears only after a load comes back empty or fails.
        emptyView.hide();
        Bundle bundle = getArguments();
        if (bundle != null) {
            paramsId = bundle.getString("params_id");
            packageId = bundle.getString("package_id");
            actionType = bundle.getInt("type");
        }
        initTopBar();
        // 12: 选购材料包；11: 仅查看订单；13、14: 查看订单后进入下一步
        if (12 == actionType) {
            loadPackages(true);
            ViewClickHelper.setOnClick(purchaseView, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    submitOrder();
                }
            });
        } else if (11 == actionType) {
            purchaseView.setVisibility(View.GONE);
            // With the purchase button gone the list needs no room at the bottom, so its margin is
            // cleared; the cast requires the list's parent to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.bottomMargin = 0;
            recyclerView.setLayoutParams(lp);
            loadDetail();
        } else if (13 == actionType) {
            loadDetail();
            // Type 13 hands the order built in loadDetail to PayFragment; until loadDetail
            // succeeds, the button does nothing.
            ViewClickHelper.setOnClick(purchaseView, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    goPay();
                }
            });
        } else if (14 == actionType) {
            loadDetail();
            // Type 14 reuses the purchase button as the confirm-receipt button by changing its
            // label.
            purchaseView.setText("确认收货");
            ViewClickHelper.setOnClick(purchaseView, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    confirmReceipt();
                }
            });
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

    /**
     * Loads an existing order and keeps its id, name and price in order for goPay. A response
     * with no materials is shown as empty, and order is left as it was.
     */
    private void loadDetail() {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        materialProvider.getOrderDetail(paramsId, new ErrorHandlingCallback<OrderDetailTO>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown in onStart and dismissed in onFinish, so the dialog brackets the whole
                // request.
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
            }

            @Override
            public void onSuccess(String message, OrderDetailTO data) {
                super.onSuccess(message, data);
                // An order counts as loaded only with at least one material; null data, a null
                // list or an empty list all fall to the empty view.
                if (data != null && data.userConfigMaterial != null && data.userConfigMaterial.size() > 0) {
                    // A new summary holding only id, name and price, which is all goPay passes to
                    // PayFragment.
                    order = new MaterialOrderTO();
                    order.poId = data.poId;
                    order.packageName = data.packageName;
                    order.poPrice = data.poPrice;
                    emptyView.hide();
                    // Taking the ids from the response keeps confirmReceipt and later calls aimed
                    // at the order the server returned.
                    paramsId = data.poId;
                    packageId = data.packageId;
                    recyclerView.setVisibility(View.VISIBLE);
                    setupList(data.userConfigMaterial);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.show("暂无数据！", null);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                // Only NETWORK_ERROR shows the retry view. Other failure codes keep the current views
                // and are left to the base callback.
                if (exception.errorCode == ErrorCodes.NETWORK_ERROR) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetail();
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fetches the materials of packageId for ordering. isRefresh only decides whether the loading
     * dialog shows, and both callers here pass true.
     */
    private void loadPackages(final boolean isRefresh) {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        materialProvider.getPackageDetails(packageId, new ErrorHandlingCallback<List<PackageDetailTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                if (isRefresh) {
                    showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
                }
            }

            @Override
            public void onSuccess(String message, List<PackageDetailTO> data) {
                super.onSuccess(message, data);
                if (data != null && data.size() > 0) {
                    emptyView.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    // The button is set visible again because onFailure hides it, so a successful
                    // retry restores it.
                    purchaseView.setVisibility(View.VISIBLE);
                    setupList(data);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.show("暂无数据！", null);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                // Unlike loadDetail, any failure code hides the list and the button and offers a
                // retry that calls this method again.
                recyclerView.setVisibility(View.GONE);
                purchaseView.setVisibility(View.GONE);
                emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPackages(true);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds a new vertical layout manager and a new adapter on every call instead of updating the
     * old ones; the adapter is given actionType as well as the rows.
     */
    private void setupList(List<PackageDetailTO> data) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        packageAdapter = new PackageDetailAdapter(getContext(), data, actionType);
        recyclerView.setAdapter(packageAdapter);
    }

    /**
     * Creates an order for the current user from packageId and the adapter's current item list,
     * then opens PayFragment with the order the server returns.
     */
    private void submitOrder() {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        List<PackageDetailTO> packageDetails = null;
        if (packageAdapter != null) {
            packageDetails = packageAdapter.getData();
        }
        materialProvider.createMaterialOrder(UserSession.getInstance().getUserId(), packageId, packageDetails, new ErrorHandlingCallback<MaterialOrderTO>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在下单...");
            }

            @Override
            public void onSuccess(String message, MaterialOrderTO data) {
                super.onSuccess(message, data);
                BaseFragment pf = new PayFragment();
                Bundle bundle = new Bundle();
                // flag true tells PayFragment the data is a newly created order; goPay passes
                // false.
                bundle.putBoolean("flag", true);
                bundle.putParcelable("parcelable_data", data);
                pf.setArguments(bundle);
                startFragment(pf);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Opens PayFragment with the summary saved by loadDetail, which carries only poId, packageName
     * and poPrice.
     */
    private void goPay() {
        // Nothing to pay until loadDetail has built the order.
        if (order == null) {
            return;
        }
        BaseFragment bf = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcelable_data", order);
        bundle.putBoolean("flag", false);
        bf.setArguments(bundle);
        startFragment(bf);
    }

    /**
     * Confirms receipt of the order in paramsId. On success it shows the server's message and
     * finishes the whole host activity with RESULT_OK, rather than popping only this fragment.
     */
    private void confirmReceipt() {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        materialProvider.confirmReceipt(paramsId, new ErrorHandlingCallback<Void>() {
            @Override
            public void onSuccess(String message, Void data) {
                super.onSuccess(message, data);
                showToast(message);
                getBaseFragmentActivity().setResult(Activity.RESULT_OK);
                getBaseFragmentActivity().finish();
            }
        });
    }

    /**
     * Disposes the shared provider and clears the field, so a recreated view builds a new one
     * through the null checks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (materialProvider != null) {
            materialProvider.dispose();
            materialProvider = null;
        }
    }
}
