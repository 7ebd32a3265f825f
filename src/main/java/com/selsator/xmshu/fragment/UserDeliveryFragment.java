/*
 * Shows the current user's delivery addresses in a list and lets the user add, edit, delete or
 * mark one as default. When opened with the boolean "flag" argument set, it also hands the default
 * address to a host that implements MaterialSelection. Loading, setting the default and deleting
 * all go through one lazily created MainProviderImpl, which is disposed in onDestroyView. Load and
 * delete results go to showDeliveries, which builds the adapter on the first non-empty data and
 * switches between the list and the empty view. The select button returns the adapter's selected
 * position, which setDefaultAddress updates.
 */
package com.selsator.xmshu.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.craftsman.DeliveryTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.material.listener.MaterialSelection;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.DeliveryAdapter;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Registered under this path so it can be opened by route rather than by class.
 */
@Route(path = "/main/frag_address")
public class UserDeliveryFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar topBar;
    @BindView(R.id.rc_list_container)
    RecyclerView rcListContainer;
    @BindView(R.id.tv_delivery_add)
    TextView tvDeliveryAdd;
    /**
     * The same view shows the loading state, the "no data" message and the retry prompt.
     */
    @BindView(R.id.fl_design_container)
    GxgjEmptyView viewEmpty;

    private MainProviderImpl provider;
    private DeliveryAdapter deliveryAdapter;

    /**
     * Read from the "flag" argument in initTopBar; false when no arguments are passed.
     */
    private boolean selectMode;//选择模式
    /**
     * Set only when the host context implements MaterialSelection. Without it, the select button
     * never returns an address.
     */
    private MaterialSelection selectListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaterialSelection){
            this.selectListener = (MaterialSelection) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (selectListener != null){
            selectListener = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_setting_delivery;
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcListContainer.setLayoutManager(layoutManager);
        // The add button opens the edit screen with no arguments, whereas onEditClick passes the
        // chosen address under "parcelable_data".
        ViewClickHelper.setOnClick(tvDeliveryAdd, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                UserDeliveryFragment.this.startFragment(new EditDeliveryFragment());
            }
        });
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Passing true shows the loading state and makes the result replace any rows already in
        // the adapter.
        loadDeliveries(true);
    }

    private void initTopBar() {
        Bundle arguments = getArguments();
        // selectMode has to be set before the check below that decides whether the right-hand
        // select button is added.
        if (arguments != null){
            this.selectMode = arguments.getBoolean("flag");
        }
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        if (selectMode){
            topBar.addRightTextButton("选择", R.id.topbar_right_setting_button).setOnClickListener(selectClickListener);
        }
        topBar.setTitle(getString(R.string.setting_delivery_title));
    }

    /**
     * showLoading has two roles: it turns on the loading message in onStart, and it is passed to
     * showDeliveries as isRefresh, so true replaces the rows and false appends to them.
     */
    private void loadDeliveries(final boolean showLoading){
        // Created on first use. onDestroyView sets it to null, so a recreated view builds a new
        // provider.
        if (provider == null){
            provider = new MainProviderImpl();
        }
        provider.getDeliveryAddresses(UserSession.getInstance().getUserId(), new ErrorHandlingCallback<List<DeliveryTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                if (showLoading){
                    viewEmpty.show(true, "正在加载...", null, null, null);
                }
            }

            @Override
            public void onSuccess(String message, List<DeliveryTO> data) {
                super.onSuccess(message, data);
                showDeliveries(data, showLoading);
            }

            @Override
            public void onFailure(ApiException err) {
                super.onFailure(err);
                showToast(err.errorMessage);
                // A null list leaves the adapter unchanged and only picks between the list and the
                // "no data" message. The retry prompt below is shown after this call, so for a
                // network error it replaces that message.
                showDeliveries(null, showLoading);
                // Other error codes, and calls made without the loading state, get only the toast
                // and the list or "no data" state.
                if (showLoading && err.errorCode == ErrorCodes.NETWORK_ERROR){
                    viewEmpty.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadDeliveries(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * A null list never touches the adapter, and an empty one only empties an adapter that exists;
     * the adapter is created only on the first non-empty result, so it can stay null.
     */
    private void showDeliveries(List<DeliveryTO> datas, boolean isRefresh){
        // For example, a first load of 3 addresses builds the adapter. A later refresh with 0
        // addresses enters this branch only because the adapter already exists, and it replaces
        // the 3 rows with none.
        if (datas != null && (datas.size() > 0 || deliveryAdapter != null)){
            if (deliveryAdapter == null){
                deliveryAdapter = new DeliveryAdapter(context, datas);
                rcListContainer.setAdapter(deliveryAdapter);
                // The listener is attached only here, so it is set once, together with the
                // adapter.
                deliveryAdapter.setListener(new DeliveryAdapter.DeliveryActionListener() {
                    @Override
                    public void onSetDefaultClick(String addressId, int index) {
                        confirmSetDefault(addressId, index);
                    }

                    @Override
                    public void onEditClick(DeliveryTO data) {
                        BaseFragment frag = new EditDeliveryFragment();
                        Bundle bundle = new Bundle();
                        // The address is passed under "parcelable_data" for the edit screen to
                        // read.
                        bundle.putParcelable("parcelable_data", data);
                        frag.setArguments(bundle);
                        UserDeliveryFragment.this.startFragment(frag);
                    }

                    @Override
                    public void onDeleteClick(String addressId) {
                        confirmDelete(addressId);
                    }
                });
            } else {
                if (isRefresh){
                    deliveryAdapter.setData(datas);
                } else {
                    deliveryAdapter.addData(datas);
                }
            }
        }
        // The decision uses the adapter's contents after the update, not datas, so a failed load
        // keeps earlier rows visible.
        if (deliveryAdapter != null && deliveryAdapter.getData() != null && deliveryAdapter.getData().size() > 0){
            viewEmpty.hide();
            rcListContainer.setVisibility(View.VISIBLE);
        } else {
            rcListContainer.setVisibility(View.GONE);
            viewEmpty.show("暂无数据！", null);
        }
    }

    private void confirmSetDefault(final String addressId, final int index){
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("默认地址")
                .setMessage("确定要设置为默认地址吗？")
                .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int actionIndex) {
                        // Cancel only redraws the rows. The selected position is unchanged, so the
                        // rows show the stored default again.
                        if (deliveryAdapter != null){
                            deliveryAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int actionIndex) {
                        setDefaultAddress(addressId, index);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * On success, the new default is marked locally by index rather than by reloading, and the
     * list returned by the call is not used.
     */
    private void setDefaultAddress(String addressId, final int index){
        if (provider == null){
            provider = new MainProviderImpl();
        }
        provider.setDefaultDeliveryAddress(UserSession.getInstance().getUserId(), addressId, new ErrorHandlingCallback<List<DeliveryTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在设置...");
            }

            @Override
            public void onSuccess(String message, List<DeliveryTO> data) {
                super.onSuccess(message, data);
                showToast(message);
                if (deliveryAdapter != null){
                    // This position is what selectClickListener later returns to the host.
                    deliveryAdapter.setSelectedPosition(index);
                    deliveryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiException err) {
                super.onFailure(err);
                showToast(err.errorMessage);
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog opened in onStart.
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    private void confirmDelete(final String addressId){
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("删除")
                .setMessage("确定要删除吗？")
                .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        deleteDelivery(addressId);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * On success, the list returned by the call replaces the adapter's rows. On failure, the list
     * shown stays as it was.
     */
    private void deleteDelivery(String addressId){
        if (provider == null){
            provider = new MainProviderImpl();
        }
        provider.deleteDeliveryAddress(UserSession.getInstance().getUserId(), addressId, new ErrorHandlingCallback<List<DeliveryTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在删除...");
            }

            @Override
            public void onSuccess(String message, List<DeliveryTO> data) {
                super.onSuccess(message, data);
                showToast(message);
                // A refresh with an empty list still reaches the adapter once it exists. For
                // example, deleting the last address clears the rows and shows "暂无数据！".
                showDeliveries(data, true);
            }

            @Override
            public void onFailure(ApiException err) {
                super.onFailure(err);
                showToast(err.errorMessage);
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
        // Disposed and set to null with the view, so the next request after the view is recreated
        // builds a new provider.
        if (provider != null){
            provider.dispose();
            provider = null;
        }
    }

    /**
     * Returns the address at the adapter's selected position to the host and closes this screen.
     * The list must have at least one row and a selected position other than -1, otherwise a toast
     * explains what is missing. With no MaterialSelection host, a valid tap does nothing.
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            com.orhanobut.logger.Logger.d("mAdapter:::" + (deliveryAdapter == null));
            if (deliveryAdapter == null || deliveryAdapter.getData() == null || deliveryAdapter.getData().size() == 0){
                showToast("请先添加收货地址！");
                return;
            }
            com.orhanobut.logger.Logger.d("mAdapter:::currentDefault:::" + deliveryAdapter.getSelectedPosition());
            if (deliveryAdapter == null || deliveryAdapter.getSelectedPosition() == -1){
                showToast("请先设置一个默认地址！");
                return;
            }
            if (selectListener != null){
                // For example, a selected position of 2 returns the third address in the adapter's
                // data.
                selectListener.setDelivery(deliveryAdapter.getData().get(deliveryAdapter.getSelectedPosition()));
                popBackStack();
            }
        }
    };
}
