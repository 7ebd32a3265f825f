/*
 * Keeps a paged vertical RecyclerView list in a plain androidx fragment whose content view is
 * built once in onCreate and reused for every view creation. Subclasses start requests through
 * loadData and hand them a ListSubscriber, whose callbacks feed bindData. On the first result
 * bindData creates the adapter and load-more footer; after that it replaces items on a refresh and
 * appends them on a load-more. After each result the footer and emptyView are switched between
 * more, no-more, retry and empty states. The footer listener increments page before asking
 * loadData for the next page.
 */
package com.selsator.common.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter2.FooterAdapter;
import com.selsator.common.data.ToastUtil;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.event.FlagHolder;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.common.views.LoadMoreView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实现了加载更多、错误重试一体的列表控件
 * adapter 必须继承 {@link com.selsator.common.adapter.BaseAdapter}
 */
public abstract class BaseListFragment<T, TAdapter extends BaseAdapter<T>> extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    protected Context context;
    /**
     * bindData and ListSubscriber use emptyView and recyclerView without null checks, so
     * subclasses must assign both, for example in initViews.
     */
    protected GxgjEmptyView emptyView;                      //空数据布局
    protected RecyclerView recyclerView;                    //数据列表
    /**
     * Incremented only by the footer's load-more listener, just before it calls loadData(false).
     */
    protected int page = 1;                                  //当前页。加载更多时，相应的增加。
    /**
     * A result with exactly pageSize items is taken to mean another page may follow.
     */
    protected int pageSize = 10;                             //默认就是10
    private Unbinder unbinder;
    private View rootView;

    protected TAdapter adapter;                             //必须继承 {@link BaseAdapter}
    protected LinearLayoutManager layoutManager;

    protected LoadMoreView loadMoreView;                    //加载更多布局
    private QMUITipDialog dialog;
    /**
     * The FooterAdapter that wraps adapter with loadMoreView as its footer. It is the adapter the
     * RecyclerView actually holds.
     */
    private FooterAdapter wrapAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG + "::::" + "onCreate");
        // The content view is built and bound once per fragment instance, before any onCreateView.
        // initViews therefore runs with the view in hand but without a container.
        rootView = createContentView();
        unbinder = ButterKnife.bind(this, rootView);
        initViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG + "::::" + "onCreateView");
        // The same rootView is returned on every view creation, so it may still sit in the
        // previous container and must be detached first.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Paired with the unregister in onDestroyView, because EventBus throws when a subscriber
        // registers twice.
        EventBus.getDefault().register(this);

        onViewReady();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i(TAG + "::::" + "onDetach");

        rootView = null;
        if (unbinder != null) {
            // Unbinding here rather than in onDestroyView keeps the bound fields valid while the
            // reused rootView survives a view recreation.
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG + "::::" + "onDestroyView");

        EventBus.getDefault().unregister(this);
    }

    /**
     * @param flagHolder 网络连接状态EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetConnectEvent(FlagHolder flagHolder) {
        onNetworkStateChanged(flagHolder.enabled);
    }

    protected void showToast(String text) {
        if (!isDetached() && !TextUtils.isEmpty(text)) {
            ToastUtil.showToast(text);
        }
    }

    /**
     * 返回界面上的控件
     *
     * @param view
     * @param resId
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    protected void showLoadingDialog(int iconType, String msg) {
        // The iconType argument is ignored here; the loading icon is always used.
        dialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        dialog.show();
    }

    protected void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // 加载数据
    protected abstract void loadData(boolean forceReload);

    /**
     * Called once, from the first successful bindData, with the first page; later pages go through
     * setData or addData.
     */
    protected abstract TAdapter createAdapter(List<T> itemList);

    protected abstract View createContentView();

    protected abstract void initViews(View fragmentView);

    protected abstract void onItemClick(T item);

    /**
     * 网络状态监听
     *
     * @param isAvailable true 可用 false 不可用
     */
    protected void onNetworkStateChanged(boolean isAvailable) {
    }

    /**
     * 布局加载完毕后调用
     */
    protected void onViewReady() {
    }

    /**
     * clearData is true for a refresh and false for a load-more. A null tData means the request
     * failed.
     */
    private void bindData(List<T> tData, boolean clearData) {
        if (wrapAdapter != null) {
            // Re-enables load-more, which ListSubscriber.onStart turned off so the footer cannot
            // start a second request while one is running.
            wrapAdapter.setLoadMoreDisabled(false);
        }
        if (tData != null) {
            if (adapter == null) {
                //数据初始绑定
                layoutManager = new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                adapter = createAdapter(tData);
                loadMoreView = new LoadMoreView(context);
                wrapAdapter = new FooterAdapter(adapter).setFooterView(loadMoreView)
                        .setFooterListener(new FooterAdapter.FooterListener() {
                            @Override
                            public void onLoadMore() {
                                // Fetches only while the footer is in status 1, which is set below
                                // after a full page arrives. page is raised first so that
                                // loadData(false) asks for the next page.
                                if (1 == loadMoreView.getMoreStatus()) {
                                    page++;
                                    loadData(false);
                                }
                            }
                        });
                recyclerView.setAdapter(wrapAdapter);

                // Clicks whose getItem result is null are ignored.
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        T item = adapter.getItem(position);
                        if (item != null) {
                            BaseListFragment.this.onItemClick(item);
                        }
                    }
                });

            } else if (clearData) {
                //刷新
                adapter.setData(tData);
                //保证列表数据与显示一致
                recyclerView.getLayoutManager().scrollToPosition(0);
            } else {
                //加载更多
                adapter.addData(tData);
            }

            if (wrapAdapter != null) {
                // Notifies the wrapper, because it is the adapter set on the RecyclerView.
                wrapAdapter.notifyDataSetChanged();
            }

            if (loadMoreView != null) {
                // Example with pageSize 10: a page of 10 items sets status 1, so reaching the
                // footer loads page+1. A page of 7 sets status 2, and the footer listener stops
                // fetching.
                if (tData.size() == pageSize) {
                    loadMoreView.switchLoadStatus(1, null);
                } else {
                    loadMoreView.switchLoadStatus(2, null);
                }
            }
        } else {
            //暂时只处理加载更多的失败
            if (!clearData && loadMoreView != null) {
                // The footer listener has already counted the failed page in page, so this retry
                // calls loadData(false) without incrementing and requests that same page again.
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
            // Reached whenever the adapter holds any item, so an empty load-more page still keeps
            // the earlier items on screen.
            emptyView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Also reached when the first request failed and no adapter was built yet.
            recyclerView.setVisibility(View.GONE);
            emptyView.show("暂无数据！", null);     //暂无数据，可改成其他

            if (loadMoreView != null) {
                // Status 0 is set whenever the list is empty, which also leaves the footer
                // listener inactive.
                loadMoreView.switchLoadStatus(0, null);
            }
        }
    }

    /**
     * 数据 回调
     */
    public class ListSubscriber extends ErrorHandlingCallback<List<T>> {
        /**
         * Also passed as clearData, so a request that shows loading is always treated as a refresh
         * and one without loading as a load-more.
         */
        private boolean showLoading;

        public ListSubscriber(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (wrapAdapter != null) {
                wrapAdapter.setLoadMoreDisabled(true);
            }
            if (showLoading) {
                // The loading state is drawn in emptyView; bindData later replaces it with the
                // list or the empty text.
                emptyView.show(true, "正在加载...", null, null, null);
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
            // bindData runs first and shows the generic empty text when nothing is loaded. For a
            // network error on a refresh, the retry view below then replaces that text.
            bindData(null, showLoading);
            if (showLoading && error.errorCode == ErrorCodes.NETWORK_ERROR) {
                recyclerView.setVisibility(View.GONE);
                emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries as a refresh, so the new result replaces the list.
                        loadData(true);
                    }
                });
            }
        }
    }
}
