/*
 * Lists system notices page by page through MainProviderImpl and shows them with
 * SystemNoticeAdapter. Unlike the order lists, the query takes no user id, only page and pageSize.
 * initViews binds the empty view and the RecyclerView and starts the first load. The provider is
 * created on demand and disposed when the view goes away.
 */
package com.selsator.xmshu.fragment;

import androidx.recyclerview.widget.RecyclerView;
import com.selsator.common.views.GxgjEmptyView;
import android.view.LayoutInflater;
import android.view.View;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.base.BaseListFragment;
import com.selsator.common.entity.common.NoticeTO;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.SystemNoticeAdapter;
import com.selsator.xmshu.service.MainProviderImpl;

import java.util.List;

public class NoticeFragment extends BaseListFragment {

    /**
     * Created on the first load and reused for later pages. onDestroyView disposes and nulls it,
     * so the next view builds a fresh one.
     */
    private MainProviderImpl mainProvider;

    @Override
    protected BaseAdapter createAdapter(List listData) {
        return createNoticeAdapter((List<NoticeTO>)listData);
    }

    @Override
    protected void onItemClick(Object item) {
        NoticeTO to = (NoticeTO) item;
        openNotice(to);
    }

    public static BaseListFragment newInstance() {
        return new NoticeFragment();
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
    }

    @Override
    protected void loadData(boolean pullToRefresh) {
        if (mainProvider == null) {
            mainProvider = new MainProviderImpl();
        }
        // The pullToRefresh flag is handed to the ListSubscriber that receives the page.
        mainProvider.getNotices(page,pageSize,new ListSubscriber(pullToRefresh));
    }

    protected SystemNoticeAdapter createNoticeAdapter(List<NoticeTO> listData) {
        return new SystemNoticeAdapter(context,listData);
    }

    protected void openNotice(NoticeTO to) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }
}
