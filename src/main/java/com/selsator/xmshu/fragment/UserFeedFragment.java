/*
 * Lists the current user's feeds and opens AddFeedFragment from the add button. Feeds load once
 * when the views are built, and load again when the view becomes ready if the host's
 * SettingListener reports a change. Requests go through a lazily created MainProviderImpl that is
 * disposed with the view. Results pass through showFeeds, which builds the adapter on the first
 * non-empty data and switches between the list and the empty view.
 */
package com.selsator.xmshu.fragment;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.craftsman.FeedTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.FeedAdapter;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.setting.SettingListener;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Shows the user's feeds; the host activity must implement SettingListener to say when the list
 * needs reloading.
 */
public class UserFeedFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.rc_list_container)
    RecyclerView rcListContainer;
    @BindView(R.id.tv_feed_add)
    TextView tvFeedAdd;
    @BindView(R.id.view_empty)
    GxgjEmptyView viewEmpty;

    private MainProviderImpl provider;
    private FeedAdapter adapter;

    private SettingListener settingListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SettingListener fails at attach time, with a message
            // that includes the context's string form.
            this.settingListener = (SettingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement SettingListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.settingListener != null){
            this.settingListener = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_feed;
    }

    @Override
    protected void initViews(View rootView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcListContainer.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        rcListContainer.addItemDecoration(dividerItemDecoration);
        initTopBar();
        // This is the initial load. onViewReady reloads only when the host reports a change.
        loadFeeds(true);
        ViewClickHelper.setOnClick(this.tvFeedAdd, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                UserFeedFragment.this.startFragment(new AddFeedFragment());
            }
        });
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Reloads with the loading state, which replaces the adapter's rows rather than appending
        // to them.
        if (this.settingListener != null && this.settingListener.isChanged()){
            loadFeeds(true);
        }
    }

    private void initTopBar(){
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFeedFragment.this.popBackStack();
            }
        });
        topbar.setTitle(R.string.setting_feed_title);
    }

    /**
     * true shows the loading message in onStart and makes showFeeds replace rows; false appends
     * them.
     */
    private void loadFeeds(final boolean showLoading){
        if (this.provider == null){
            this.provider = new MainProviderImpl();
        }
        this.provider.getFeeds(UserSession.getInstance().getUserId(), new ErrorHandlingCallback<List<FeedTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                if (showLoading){
                    UserFeedFragment.this.viewEmpty.show(true, "正在加载...", null, null, null);
                }
            }

            @Override
            public void onSuccess(String message, List<FeedTO> data) {
                super.onSuccess(message, data);
                showFeeds(data, showLoading);
            }

            @Override
            public void onFailure(ApiException err) {
                super.onFailure(err);
                // No toast is shown on failure here. On a network error during a loading call, the
                // add button is hidden and a retry prompt is shown; the next showFeeds call makes
                // the button visible again.
                showFeeds(null, showLoading);
                if (showLoading && err.errorCode == ErrorCodes.NETWORK_ERROR){
                    tvFeedAdd.setVisibility(View.GONE);
                    viewEmpty.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadFeeds(true);
                        }
                    });
                }
            }
        });

    }

    private void showFeeds(List<FeedTO> datas, boolean showLoading){
        // An empty result skips the adapter entirely. For example, after 4 feeds are shown, a
        // refresh returning 0 keeps the 4 rows and the list stays visible.
        if (datas != null && datas.size() > 0){
            if (adapter == null){
                adapter = new FeedAdapter(context, datas);
                rcListContainer.setAdapter(adapter);
                // Items are clickable, but the listener does nothing.
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {}
                });
            } else {
                if (showLoading){
                    adapter.setData(datas);
                } else {
                    adapter.addData(datas);
                }
            }
        }
        // This restores the add button on every call, including after it was hidden by a network
        // failure.
        tvFeedAdd.setVisibility(View.VISIBLE);
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            viewEmpty.hide();
            rcListContainer.setVisibility(View.VISIBLE);
        } else{
            rcListContainer.setVisibility(View.GONE);
            viewEmpty.show("暂无数据！", null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The provider is disposed with the view, and the next load after recreation builds a new
        // one.
        if (provider != null){
            provider.dispose();
            provider = null;
        }
    }
}
