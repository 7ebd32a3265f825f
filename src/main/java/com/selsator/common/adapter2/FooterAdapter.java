/*
 * Wraps another RecyclerView adapter and appends a single footer row after its items whenever a
 * footer view or a nonzero layout resource is set. Positions before the wrapped item count, and
 * any view type other than the reserved footer type, are passed to the wrapped adapter. Binding
 * the footer row calls the load-more listener unless loading is disabled. The footer is made to
 * fill a whole row in two ways: through a span lookup installed on attach for grid layouts, and
 * through a full-span flag set when the view is attached for staggered grids.
 */
package com.selsator.common.adapter2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.selsator.common.adapter.SparseViewHolder;
import com.selsator.common.data.SpanSizeHelper;

public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer View和Footer布局资源
     */
    private View footerView;
    private int footerLayoutRes;

    /**
     * 里面Item的Adapter
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * 用于外部统一处理加载更多监听
     */
    private FooterListener footerListener;

    /**
     * When true, the footer is still shown, but binding it no longer calls onLoadMore.
     */
    private boolean loadMoreDisabled = false;

    public FooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public interface FooterListener {
        void onLoadMore();
    }

    private boolean hasFooter() {
        // A layout resource id of 0 counts as no resource, so the footer exists only if a view or
        // a real resource id is set.
        return footerView != null || footerLayoutRes != 0;
    }

    private boolean isFooterPosition(int position) {
        // With 5 wrapped items and a footer, position 5 is the footer. Without a footer, no
        // position counts as the footer, even one past the end.
        return hasFooter() && position >= wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Integer.MAX_VALUE - 2 is reserved for the footer. If the wrapped adapter returned this
        // same type, its rows would be created as footers.
        return isFooterPosition(position) ? Integer.MAX_VALUE - 2 : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A footer View takes precedence over the layout resource when both are set.
        return viewType == Integer.MAX_VALUE - 2 ? footerView != null ?
                SparseViewHolder.create(parent.getContext(), footerView) :
                SparseViewHolder.create(parent.getContext(), parent, footerLayoutRes) :
                wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sparseViewHolder, int position) {
        if (getItemViewType(position) != Integer.MAX_VALUE - 2) {
            wrappedAdapter.onBindViewHolder(sparseViewHolder, position);
        } else if (isFooterPosition(position)) {
            if (footerListener != null && !loadMoreDisabled) {
                // Fires every time the footer row is bound, so each time it scrolls back into view
                // the listener is called again until setLoadMoreDisabled(true).
                footerListener.onLoadMore();
            }
            // Footer宽度占满父布局
            sparseViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 用来解决RecyclerView多布局适配只有线性及瀑布布局时正常工作的问题。让Adapter在Grid布局时也能正常工作。
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The helper first forwards the attach to the wrapped adapter, then wraps whatever lookup
        // is in place. For example, with 3 spans the footer gets 3, and other rows get the old
        // lookup's size, or 1 if there was none.
        SpanSizeHelper.attachSpanSizeLookup(wrappedAdapter, recyclerView, new SpanSizeHelper.SpanSizeResolver() {
            @Override
            public int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                return isFooterPosition(position) ? layoutManager.getSpanCount() :
                        (oldLookup != null ? oldLookup.getSpanSize(position) : 1);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Forwarded for every holder, the footer's included, before the footer check.
        wrappedAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isFooterPosition(position)) {
            // 瀑布流
            applyFullSpan(holder);
        }
    }

    /**
     * FooterView的布局让其可以占满一行
     *
     * @param holder FooterViewHolder
     */
    private void applyFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered-grid layout params carry a full-span flag; holders under other layout
        // managers are left as they are.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 items plus a footer gives 6, and an empty list with a footer still gives
        // 1, so the footer shows on its own.
        return wrappedAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    public FooterAdapter setFooterListener(FooterListener footerListener) {
        // A null listener is ignored, so this setter can't clear a listener once one is set.
        if (footerListener != null) {
            this.footerListener = footerListener;
        }
        return this;
    }

    public FooterAdapter setFooterView(View footerView) {
        // Returns this so the setters can be chained; passing null removes the footer unless a
        // layout resource is set.
        this.footerView = footerView;
        return this;
    }

    public void setLoadMoreDisabled(boolean loadMoreDisabled) {
        this.loadMoreDisabled = loadMoreDisabled;
    }
}
