package com.selsator.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a row given as a view or as a layout (the list footer).
 */
public class SparseViewHolder extends RecyclerView.ViewHolder {

    public SparseViewHolder(View itemView) {
        super(itemView);
    }

    public static SparseViewHolder create(Context context, View itemView) {
        return new SparseViewHolder(itemView);
    }

    public static SparseViewHolder create(Context context, ViewGroup parent, int layoutRes) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView adds the view
        // itself.
        return new SparseViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }
}
