/*
 * Lists the user's messages in a paged list run by BaseListFragment, fetched through a lazily
 * created provider with the current user id and the base class's page and pageSize. Tapping a
 * message first passes its parameter map to ParamUtils.checkParams. When that returns false, it
 * routes to the common container with the message detail fragment and the message content as
 * "name". An unread message (readFlag 0) is then marked read on the server, and on success its row
 * badge is hidden in place. The provider is disposed and cleared when the view is destroyed.
 */
package com.selsator.xmshu.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseListFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.common.MessageTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.MessageAdapter;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.utils.ParamUtils;

import java.util.List;

/**
 * 消息中心
 */
public class MessageFragment extends BaseListFragment {
    /**
     * Created on first use by loadData or markAsRead and released in onDestroyView, so a load
     * after the view is recreated builds a new one.
     */
    private MainProviderImpl provider;

    @Override
    protected BaseAdapter createAdapter(List dataList) {
        return setupAdapter(dataList);
    }

    @Override
    protected void onItemClick(Object object) {
        onMessageClicked((MessageTO) object);
    }

    public static BaseListFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.frag_layout_order, null);
    }

    @Override
    protected void initViews(View view) {
        emptyView = (GxgjEmptyView) findView(view, R.id.view_empty);
        recyclerView = (RecyclerView) findView(view, R.id.rc_list_container);
        // The first page is requested as soon as the list views are found, with the loading state
        // shown.
        loadData(true);
    }

    @Override
    protected void loadData(boolean showLoading) {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        // The base class's ListSubscriber receives the page and is told whether to show loading.
        provider.getMessages(UserSession.getInstance().getUserId(), page, pageSize, new ListSubscriber(showLoading));
    }


    protected MessageAdapter setupAdapter(List<MessageTO> dataList) {
        // Stored in the base class's adapter field so that base paging code works on this same
        // instance.
        adapter = new MessageAdapter(context, dataList);
        ((MessageAdapter) adapter).setOnMessageClickListener(new MessageAdapter.MessageClickListener() {
            @Override
            public void onMessageClick(int position, MessageTO data) {
                // Navigation to the detail page happens only when checkParams returns false; the
                // read marking below runs in either case.
                if (!ParamUtils.checkParams(context, data.parameterMap)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", data.content);
                    ARouter.getInstance().build("/common/container").with(bundle)
                            .withString("second_fragment", "com.selsator.xmshu.fragment.MessageDetailFragment")
                            .withString("path_fragment", "/main/message_detail")
                            .navigation(context);
                }
                // Only unread messages call the server; a message already marked 1 makes no
                // request.
                if (data.readFlag == 0) {
                    markAsRead(position, data);
                }
            }
        });
        return (MessageAdapter) adapter;
    }

    private void markAsRead(final int position, final MessageTO message) {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        provider.markMessageRead(UserSession.getInstance().getUserId(), message.messageId, new ErrorHandlingCallback<List<MessageTO>>() {

            @Override
            public void onSuccess(String successMessage, List<MessageTO> data) {
                super.onSuccess(successMessage, data);
                // The flag is set on the shared message object even when its row is not on screen.
                message.readFlag = 1;
                // The adapter position becomes an index among the visible children: position 7
                // with first visible item 5 gives child 2. A negative result means the row has
                // scrolled above the screen, so no view is touched.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (position - firstVisibleItem >= 0) {
                    View view = layoutManager.getChildAt(position - firstVisibleItem);
                    // getChildAt can return null when the index is past the children on screen, as
                    // when the row has scrolled below them.
                    if (view != null) {
                        TextView tvBadge = (TextView) view.findViewById(R.id.tv_message_badge);
                        if (tvBadge != null) {
                            tvBadge.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
    }

    protected void onMessageClicked(MessageTO object) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets a recreated view get a fresh provider.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }
}
