/*
 * Loads the insurance products through InsuranceProviderImpl and lists each product's name and
 * description in a RecyclerView. An empty view appears when there is no data, and a retry view
 * after a network failure during a refresh. Tapping a product opens InsuranceChoiceFragment with
 * its id, name, description and price method as arguments. A loading dialog covers each request
 * from onStart to onFinish. The adapter is created on the first non-null result, and later results
 * are appended to it.
 */
package com.selsator.insurance.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.base.BaseRecyclerFragment;
import com.selsator.common.entity.insurance.InsuranceTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.insurance.R;
import com.selsator.insurance.service.InsuranceProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

// 展示保险产品列表
@Route(path = "/insurance/product_list")
public class InsuranceListFragment extends BaseRecyclerFragment {
    private QMUITopBar topBar;
    /**
     * Created on the first load and reused by later loads and retries.
     */
    private InsuranceProviderImpl provider;

    @Override
    protected BaseAdapter createAdapter(List data) {
        return createInsuranceAdapter(data);
    }

    @Override
    protected void onItemClick(Object object) {
        openDetail((InsuranceTO) object);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.insurance_frag_list;
    }

    @Override
    protected void initViews(View rootView) {
        topBar = (QMUITopBar) findView(rootView, R.id.topbar);
        emptyView = (GxgjEmptyView) findView(rootView, R.id.fl_insurance_container);
        recyclerView = (RecyclerView) findView(rootView, R.id.rc_list_container);

        // The empty view starts hidden, so only the loading dialog shows before the first result
        // arrives.
        emptyView.hide();

        setupTopBar();
        loadData(true);
    }

    private void setupTopBar() {
        topBar.setTitle("所有保障");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    protected void loadData(final boolean refresh) {
        if (provider == null) {
            provider = new InsuranceProviderImpl();
        }
        provider.loadInsuranceTypes(new ErrorHandlingCallback<List<InsuranceTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
            }

            @Override
            public void onSuccess(String message, List<InsuranceTO> response) {
                super.onSuccess(message, response);
                showInsurances(response);
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                // Passing null keeps any data already in the adapter and only re-evaluates the
                // empty state, before the retry view may replace it.
                showInsurances(null);
                if (refresh && exception.errorCode == ErrorCodes.NETWORK_ERROR) {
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
                dismissLoadingDialog();
            }
        });
    }

    /**
     * A non-null result either sets up the layout manager and adapter on the first call or appends
     * to the existing adapter. Afterwards, the empty view is shown when the adapter holds no items
     * at all; otherwise the list is shown.
     */
    private void showInsurances(List<InsuranceTO> results) {
        if (results != null) {
            if (adapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(
                        getContext(),
                        LinearLayoutManager.VERTICAL,
                        false
                );
                recyclerView.setLayoutManager(layoutManager);
                adapter = createInsuranceAdapter(results);
                ((InsuranceAdapter) adapter).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        InsuranceTO item = ((InsuranceAdapter) adapter).getItem(position);
                        if (item != null) {
                            openDetail(item);
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                ((InsuranceAdapter) adapter).addData(results);
            }

            if (loadMoreView != null) {
                // A full page sets load status 1 and a shorter page sets status 2. For a pageSize
                // of 10, 10 results set 1 and 7 results set 2.
                if (results.size() == pageSize) {
                    loadMoreView.switchLoadStatus(1, null);
                } else {
                    loadMoreView.switchLoadStatus(2, null);
                }
            }
        }

        // Also reached with a null result, so a failed first load with no adapter shows the empty
        // text and load status 0.
        if (adapter == null || ((InsuranceAdapter) adapter).getData() == null || ((InsuranceAdapter) adapter).getData().size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.show("暂无数据！", null);
            if (loadMoreView != null) {
                loadMoreView.switchLoadStatus(0, null);
            }
        } else {
            emptyView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    protected InsuranceAdapter createInsuranceAdapter(List<InsuranceTO> results) {
        return new InsuranceAdapter(context, results);
    }

    /**
     * 'type' carries priceMethod, which InsuranceChoiceFragment treats as its workType; a value of
     * 1 there adds a required end date.
     */
    protected void openDetail(final InsuranceTO item) {
        BaseFragment fragment = new InsuranceChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("params_id", item.insruanceProductId);
        bundle.putString("name", item.insruanceProductName);
        bundle.putString("introduce", item.insruanceDesc);
        bundle.putInt("type", item.priceMethod);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Binds each product's name and description into an insurance_item_list row.
     */
    static class InsuranceAdapter extends BaseAdapter<InsuranceTO> {

        public InsuranceAdapter(Context context, List<InsuranceTO> mDatas) {
            super(context, mDatas);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.insurance_item_list;
        }

        @Override
        public void bindItem(BaseViewHolder viewHolder, int position, InsuranceTO item) {
            viewHolder.getTextView(R.id.tv_insurance_name).setText(item.insruanceProductName);
            viewHolder.getTextView(R.id.tv_insurance_desc).setText(item.insruanceDesc);
        }
    }
}
