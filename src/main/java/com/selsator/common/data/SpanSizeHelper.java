/*
 * Makes a multi-type adapter work under GridLayoutManager by replacing the grid's span lookup with
 * one that asks a resolver, which also receives the grid's previous lookup. Layout managers that
 * are not grids get no change.
 */
package com.selsator.common.data;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpanSizeHelper {
    /**
     * 用来解决RecyclerView多布局适配只有线性及瀑布布局时正常工作的问题。让Adapter在Grid布局时也能正常工作。
     *
     * @param adapter  适配器
     * @param resolver 用于SpanSize的解析类
     */
    public static void attachSpanSizeLookup(final RecyclerView.Adapter adapter, final RecyclerView recyclerView, final SpanSizeResolver resolver) {
        // Forwarded first so the adapter can install its own lookup, which the next lines then
        // capture as oldLookup and wrap instead of discarding.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout manager must already be set when the adapter attaches; if it is null at that
        // moment, nothing is installed.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Runs for every position on each layout pass, so the resolver should be
                    // cheap.
                    return resolver.resolveSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public interface SpanSizeResolver {
        int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }
}
