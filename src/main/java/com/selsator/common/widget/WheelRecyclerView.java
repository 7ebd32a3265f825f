/*
 * A vertical single-choice list of strings: a tap makes that row the selected index, rebinds every
 * row so only it is highlighted, and reports index and text to the listener; setData replaces the
 * items, resets the selection to row 0 and scrolls to the top.
 */
package com.selsator.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择列表：点选一行即选中，选中行高亮
 */
public class WheelRecyclerView extends RecyclerView {

    private final List<String> items = new ArrayList<>();
    /**
     * Index of the highlighted row; stays 0 after setData even when the new list is empty.
     */
    private int selected;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(int id, String text);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new WheelAdapter());
    }

    public void setData(List<String> data) {
        items.clear();
        items.addAll(data);
        selected = 0;
        getAdapter().notifyDataSetChanged();
        scrollToPosition(0);
    }

    public int getSelected() {
        return selected;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private class WheelAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int height = (int) (40 * getResources().getDisplayMetrics().density);
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            // Empty anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(items.get(position));
            // Rows are recycled, so both colours are set on every bind to clear a highlight left
            // by an earlier row.
            textView.setTextColor(position == selected ? 0xFF333333 : 0xFFAAAAAA);
            textView.setBackgroundColor(position == selected ? 0xFFEEEEEE : 0x00000000);
            textView.setOnClickListener(v -> {
                // The position is read at click time because the row may have moved since binding;
                // NO_POSITION means it is being removed, so the tap is ignored.
                int index = holder.getAdapterPosition();
                if (index == NO_POSITION) {
                    return;
                }
                selected = index;
                // A full rebind also clears the previously selected row's highlight.
                notifyDataSetChanged();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(index, items.get(index));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
