/*
 * Keeps a list of items for a RecyclerView and leaves only the row layout and the binding of one
 * item to subclasses. Each row inflates getItemLayout into a BaseViewHolder, and the row root
 * forwards clicks to the listener with the row's current position. onBindViewHolder passes the
 * item at that position to bindItem. A null list counts as empty, and setData or addData replace
 * or extend it and then redraw all rows.
 */
package com.selsator.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base for list adapters: each row inflates getItemLayout into a BaseViewHolder and is filled by
 * bindItem; a row click goes to the OnItemClickListener with the row's position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<T> data;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public BaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract int getItemLayout(int viewType);

    public abstract void bindItem(BaseViewHolder holder, int position, T item);

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Assumes position lies inside data; unlike getItem, there is no range check here.
        bindItem(holder, position, data.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time rather than captured at creation, so it
                    // stays correct after inserts or removals. It can be RecyclerView.NO_POSITION
                    // (-1), which getItem turns into null.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only BaseViewHolder instances.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (this.data == null) {
            // When no list is held yet, the argument list itself is adopted, so later addData
            // calls append to that same list object.
            this.data = data;
        } else {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
