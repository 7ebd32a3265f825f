/*
 * Binds package items to rows that show the package name, or an empty string when the item or name
 * is missing. Every row gets the same 13dp top, left and right margin.
 */
package com.selsator.material.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.material.PackageTO;
import com.selsator.material.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class PackageAdapter extends BaseAdapter<PackageTO> {

    private int margin;

    public PackageAdapter(Context context, List<PackageTO> data) {
        super(context, data);
        // The 13dp margin is converted to pixels once here instead of on every bind.
        margin = QMUIDisplayHelper.dp2px(this.context, 13);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.material_item_brand;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, PackageTO item) {
        holder.getTextView(R.id.tv_item_material).setText(
                item == null || TextUtils.isEmpty(item.packageName) ?
                        "" : item.packageName);
        // Margins are set again on every bind because rows are recycled; the cast expects the rows
        // to live in a RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.topMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
        holder.itemView.setLayoutParams(params);
    }
}
