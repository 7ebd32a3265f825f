/*
 * Lets the user search for other users and share a material order with one of them. Text typed
 * into the search box is debounced, dropped while offline, stored in keyword and used to reload
 * the list. loadData pages through searchUsers, and BaseRecyclerFragment's RecyclerSubscriber
 * fills the list. Tapping a user opens a confirmation dialog, and confirming calls
 * updateOrderStatus with the order id from the arguments, the current user and the chosen user's
 * id.
 */
package com.selsator.material.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.base.BaseRecyclerFragment;
import com.selsator.common.data.NetworkUtil;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.common.ShareTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.material.R;
import com.selsator.material.service.MaterialProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc     : 选择分享的人群
 * </pre>
 */
public class ShareFragment extends BaseRecyclerFragment {

    private QMUITopBar topBar;
    private EditText searchEdit;

    private MaterialProviderImpl materialProvider;
    /**
     * The latest debounced search text, sent to searchUsers on every load.
     */
    private String keyword;

    /**
     * The order id from the "params_id" argument; it stays null when there are no arguments.
     */
    private String paramsId;

    @Override
    protected int getLayoutId() {
        return R.layout.material_frag_share;
    }

    @Override
    protected void initViews(View view) {
        topBar = findView(view, R.id.topbar);
        searchEdit = findView(view, R.id.edit_share_search);
        // These assign the inherited emptyView and recyclerView fields that the base list fragment
        // works with.
        emptyView = findView(view, R.id.fl_material_container);
        recyclerView = findView(view, R.id.rc_list_container);

        Bundle bundle = getArguments();
        if (bundle != null) {
            paramsId = bundle.getString("params_id");
        }

        setupTopBar();
        // textChanges emits the current text on subscribe, so an empty search runs about 250 ms
        // after setup. Fast typing such as "abc" produces one request, for "abc", once input
        // pauses for 250 ms.
        RxTextView.textChanges(searchEdit).debounce(250, TimeUnit.MILLISECONDS,
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).filter(new Predicate<CharSequence>() {
            @Override
            public boolean test(CharSequence charSequence) throws Exception {
                // Runs on the main thread because debounce uses that scheduler, so the toast can
                // be shown here. Text typed while offline is dropped, not retried.
                boolean isAvailable = NetworkUtil.isNetworkAvailable(context);
                if (!isAvailable) {
                    showToast("请连接网络后重试！");
                }
                return isAvailable;
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).onErrorReturn(new Function<Throwable, CharSequence>() {
            @Override
            public CharSequence apply(Throwable throwable) throws Exception {
                // Any upstream error becomes one empty keyword, after which the stream completes
                // and stops reacting to typing.
                return "";
            }
        }).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                keyword = charSequence.toString();
                loadData(true);
            }
        });
    }

    private void setupTopBar() {
        topBar.setTitle("分享材料包");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    protected void loadData(boolean isRefresh) {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        if (isRefresh) {
            // A refresh restarts at page 1; otherwise the base class's current page is requested.
            page = 1;
        }
        materialProvider.searchUsers(keyword, UserSession.getInstance().getUserId(), page, pageSize, new RecyclerSubscriber(isRefresh));
    }

    @Override
    protected BaseAdapter createAdapter(List data) {
        // The raw list is handed on as ShareTO items, so every element must be a ShareTO.
        return createShareAdapter(data);
    }

    protected ShareAdapter createShareAdapter(List<ShareTO> data) {
        return new ShareAdapter(context, data);
    }

    @Override
    protected void onItemClick(Object item) {
        showConfirmDialog((ShareTO) item);
    }

    protected void showConfirmDialog(final ShareTO shareTo) {
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(context).setTitle("提示")
                .setMessage("确定分享材料订单给" + shareTo.name + "用户")
                .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        // The request starts before the dialog closes, and its own loading dialog
                        // then takes over.
                        share(shareTo.id);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void share(String shareId) {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        // Sends the order id, the current user id and the chosen user's id; paramsId is null if
        // the fragment had no arguments.
        materialProvider.updateOrderStatus(paramsId, UserSession.getInstance().getUserId(), shareId,
                new ErrorHandlingCallback<Void>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在分享...");
                    }

                    @Override
                    public void onSuccess(String message, Void data) {
                        super.onSuccess(message, data);
                        // Shows whatever message the server returned for the share.
                        showToast(message);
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
        if (materialProvider != null) {
            materialProvider.dispose();
            materialProvider = null;
        }
    }

    static class ShareAdapter extends BaseAdapter<ShareTO> {

        public ShareAdapter(Context context, List<ShareTO> list) {
            super(context, list);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.material_item_share;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, ShareTO data) {
            // Shows "-" for a null item or an empty name.
            holder.getTextView(R.id.tv_share_name)
                    .setText(data != null && !TextUtils.isEmpty(data.name) ? data.name : "-");
        }
    }

}
