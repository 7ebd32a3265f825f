/*
 * Runs the same paged list logic as BaseListFragment on top of BaseFragment, so the content view,
 * binding, EventBus registration and loading dialog come from the parent. A RecyclerSubscriber
 * passed to loadData routes each result into bindData. bindData builds the adapter and load-more
 * footer on the first data, replaces items on a refresh and appends them on a load-more. Loading
 * is shown with the inherited tip dialog, opened in onStart and closed in onFinish, and a refresh
 * does not scroll back to the top.
 */
package com.selsator.common.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter2.FooterAdapter;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.common.views.LoadMoreView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

/**
 * 实现了加载更多、错误重试一体的列表控件
 * adapter 必须继承 {@link com.selsator.common.adapter.BaseAdapter}
 */
public abstract class BaseRecyclerFragment<T, TAdapter extends BaseAdapter<T>> extends BaseFragment {
    /**
     * bindData and RecyclerSubscriber use recyclerView and emptyView without null checks, so
     * subclasses must assign them, for example in initViews.
     */
    protected RecyclerView recyclerView;                    //数据列表
    protected GxgjEmptyView emptyView;                      //空数据标识
    protected LoadMoreView loadMoreView;                    //上拉加载更多布局

    /**
     * Raised only by the footer listener, right before it calls loadData(false).
     */
    protected int page = 1;                                 //当前页，加载更多时，相应的增加。
    /**
     * A result of exactly pageSize items marks that another page may follow.
     */
    protected int pageSize = 10;                            //默认就是10

    protected TAdapter adapter;             //必须继承 {@link BaseAdapter}
    /**
     * The adapter actually set on the RecyclerView: adapter wrapped with loadMoreView as its
     * footer.
     */
    private FooterAdapter wrapAdapter;

    /**
     * 设置Adapter。
     * @param data
     * @return
     */
    protected abstract TAdapter createAdapter(List<T> data);
    protected abstract void onItemClick(T item);
    protected abstract void loadData(boolean forceReload);

    private void bindData(List<T> tData, boolean clearData) {
        // Undoes the disable from RecyclerSubscriber.onStart now that the request has ended.
        if (wrapAdapter != null) {
            wrapAdapter.setLoadMoreDisabled(false);
        }
        if (tData != null) {
            if (adapter == null) {
                //数据初始绑定
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                adapter = createAdapter(tData);
                // context is the field that BaseFragment sets in onAttach.
                loadMoreView = new LoadMoreView(context);
                wrapAdapter = new FooterAdapter(adapter).setFooterView(loadMoreView)
                        .setFooterListener(new FooterAdapter.FooterListener() {
                            @Override
                            public void onLoadMore() {
                                // Loads only in status 1, which is set below after a full page.
                                // page is raised first so the request is for the next page.
                                if (1 == loadMoreView.getMoreStatus()) {
                                    page++;
                                    loadData(false);
                                }
                            }
                        });
                recyclerView.setAdapter(wrapAdapter);

                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        T item = adapter.getItem(position);
                        if (item != null) {
                            BaseRecyclerFragment.this.onItemClick(item);
                        }
                    }
                });

            } else if (clearData) {
                //刷新
                adapter.setData(tData);
            } else {
                //加载更多
                adapter.addData(tData);
            }

            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }

            if (loadMoreView != null) {
                // Example with pageSize 10: 10 items set status 1 and allow the next page; 4 items
                // set status 2 and stop further loading.
                if (tData.size() == pageSize) {
                    loadMoreView.switchLoadStatus(1, null);
                } else {
                    loadMoreView.switchLoadStatus(2, null);
                }
            }
        } else {
            //暂时只处理加载更多的失败
            if (!clearData && loadMoreView != null) {
                // page already points at the failed page, so retrying with loadData(false)
                // requests it again.
                loadMoreView.switchLoadStatus(3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重新上滑刷新数据
                        loadData(false);
                    }
                });
            }
        }

        //设置空数据或网络错误提示、重试View
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            // Reached whenever the adapter holds items, so an empty load-more page keeps the
            // earlier items visible.
            emptyView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Also reached when the first request failed and no adapter exists yet.
            recyclerView.setVisibility(View.GONE);
            emptyView.show("暂无数据！", null);     //暂无数据，可改成其他

            if (loadMoreView != null) {
                loadMoreView.switchLoadStatus(0, null);
            }
        }
    }

    /**
     * 数据 回调
     */
    public class RecyclerSubscriber extends ErrorHandlingCallback<List<T>> {
        /**
         * Also passed as clearData, so a request with loading shown is treated as a refresh.
         */
        private boolean showLoading;

        public RecyclerSubscriber(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (wrapAdapter != null) {
                wrapAdapter.setLoadMoreDisabled(true);
            }

            if (showLoading) {
                // Uses the dialog inherited from BaseFragment; onFinish closes it.
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
            }
        }

        @Override
        public void onSuccess(String message, List<T> result) {
            super.onSuccess(message, result);
            bindData(result, showLoading);
        }

        @Override
        public void onFailure(ApiException error) {
            super.onFailure(error);
            // For a network error on a refresh, the retry view below replaces the empty text that
            // bindData just showed.
            bindData(null, showLoading);

            if (showLoading && error.errorCode == ErrorCodes.NETWORK_ERROR) {
                recyclerView.setVisibility(View.GONE);
                emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // dismissLoadingDialog does nothing when no dialog was opened, as for requests made
            // without showLoading.
            dismissLoadingDialog();
        }
    }
}
