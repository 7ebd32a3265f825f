/*
 * Shows the user's submitted proposals in a vertical list with dividers, plus an add button that
 * opens AddProposalFragment. The host context must implement SettingListener; whenever the view
 * becomes ready and that listener reports a change, the list reloads. Loads go through a lazily
 * created provider. onStart shows a loading state for refreshes, and both success and failure feed
 * showProposals, which chooses between the list and the empty view. A network error during a
 * refresh then replaces the empty view with a retry prompt.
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
import com.selsator.common.entity.craftsman.ProposalTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.ProposalAdapter;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.setting.SettingListener;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 我的建议
 */
public class UserProposalFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.rc_list_container)
    RecyclerView rcListContainer;
    @BindView(R.id.view_empty)
    GxgjEmptyView viewEmpty;
    @BindView(R.id.tv_proposal_add)
    TextView tvProposalAdd;

    private ProposalAdapter adapter;
    private SettingListener settingListener;
    private MainProviderImpl provider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails attach at once when the host does not implement SettingListener,
            // rather than later on first use.
            settingListener = (SettingListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + "must implement SettingListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (settingListener != null) {
            settingListener = null;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_proposal;
    }

    @Override
    protected void initViews(View root) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcListContainer.setLayoutManager(layoutManager);
        rcListContainer.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        initTopBar();

        // The first load is a refresh, so the loading text shows and results replace any list
        // data.
        loadProposals(true);
        ViewClickHelper.setOnClick(tvProposalAdd, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                startFragment(new AddProposalFragment());
            }
        });

    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Reloads only when the host reports a change, so coming back unchanged keeps the current
        // list; after detach the listener is null and nothing reloads.
        if (settingListener != null && settingListener.isChanged()) {
            loadProposals(true);
        }
    }

    private void initTopBar() {
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitle(R.string.setting_proposal_title);
    }

    /**
     * 获取意见反馈
     */
    private void loadProposals(final boolean refresh) {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        provider.getProposals(UserSession.getInstance().getUserId(), new ErrorHandlingCallback<List<ProposalTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading text appears only for refresh loads, so appended loads keep the list
                // on screen.
                if (refresh) {
                    viewEmpty.show(true, "正在加载...", null, null, null);
                }
            }

            @Override
            public void onSuccess(String message, List<ProposalTO> data) {
                super.onSuccess(message, data);
                showProposals(data, refresh);
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                // showProposals runs first with no data, which keeps any rows already loaded and
                // makes the add button visible. The retry state below must come after it, or that
                // call would undo it.
                showProposals(null, refresh);
                // The retry view is shown only for network errors on refresh; other failures end
                // in the plain "no data" empty view.
                if (refresh && exception.errorCode == ErrorCodes.NETWORK_ERROR) {
                    tvProposalAdd.setVisibility(View.GONE);
                    viewEmpty.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadProposals(true);
                        }
                    });
                }
            }
        });
    }

    private void showProposals(List<ProposalTO> proposals, boolean refresh) {
        // A null or empty result leaves the adapter untouched: a refresh that returns an empty
        // list still shows the earlier rows.
        if (proposals != null && proposals.size() > 0) {
            if (adapter == null) {
                adapter = new ProposalAdapter(context, proposals);
                rcListContainer.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
            } else {
                // With refresh true the rows are replaced; with false they are appended.
                if (refresh) {
                    adapter.setData(proposals);
                } else {
                    adapter.addData(proposals);
                }
            }
        }

        tvProposalAdd.setVisibility(View.VISIBLE);
        // The empty view is shown when there is no adapter yet or it holds no rows; otherwise the
        // list is shown.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() < 1) {
            rcListContainer.setVisibility(View.GONE);
            viewEmpty.show("暂无数据！", null);
        } else {
            viewEmpty.hide();
            rcListContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets the next loadProposals after a view rebuild create a new
        // provider.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }
}
