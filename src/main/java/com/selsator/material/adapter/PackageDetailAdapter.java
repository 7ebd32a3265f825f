/*
 * Binds a package's material lines to rows showing name, unit price, count and unit. In mode 12,
 * add and minus buttons change the item's materialCount in place and redraw the whole list. Any
 * other mode hides the buttons and the count view and shows the count next to the unit instead.
 * Every row gets 10dp side margins and a 14dp top margin.
 */
package com.selsator.material.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.material.PackageDetailTO;
import com.selsator.material.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;
import java.util.Locale;

public class PackageDetailAdapter extends BaseAdapter<PackageDetailTO> {

    private int horizontalMargin, verticalMargin;

    /**
     * Starts at 0, a read-only mode; only 12 enables the count buttons.
     */
    private int mode = 0;

    public PackageDetailAdapter(Context context, List<PackageDetailTO> data) {
        super(context, data);
        horizontalMargin = QMUIDisplayHelper.dp2px(this.context, 10);
        verticalMargin = QMUIDisplayHelper.dp2px(this.context, 14);
    }

    /**
     * The mode is set after the two-argument constructor has already computed the margins.
     */
    public PackageDetailAdapter(Context context, List<PackageDetailTO> data, final int mode) {
        this(context, data);
        this.mode = mode;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.material_item_detail;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, final PackageDetailTO item) {
        holder.getTextView(R.id.tv_material_name).setText(
                item == null || TextUtils.isEmpty(item.materialName) ?
                        "" : item.materialName);
        // Two decimals in the device locale: a price of 12.5 shows as "单价：¥12.50 元".
        holder.getTextView(R.id.tv_material_price)
                .setText(String.format(Locale.getDefault(), "单价：¥%.2f 元", item.materialPrice));
        holder.getTextView(R.id.tv_material_count)
                .setText(String.valueOf(item.materialCount));
        holder.getTextView(R.id.tv_material_unit).setText(
                item == null || TextUtils.isEmpty(item.materilUnit) ? "" : item.materilUnit);
        if (12 == mode) {// 可增减数量
            holder.getView(R.id.ib_material_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs before the increment, so the count can reach 101: at 100 it
                    // passes and becomes 101, and at 101 it stops.
                    if (item.materialCount <= 100) {
                        item.materialCount += 1;
                        // Redraws every row so the count text is rebound from the changed item.
                        PackageDetailAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            holder.getView(R.id.ib_material_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing minus at 0 leaves the count at 0, so this button cannot make it
                    // negative.
                    if (item.materialCount > 0) {
                        item.materialCount -= 1;
                        PackageDetailAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // INVISIBLE hides these views but keeps their space in the layout.
            holder.getView(R.id.ib_material_minus).setVisibility(View.INVISIBLE);
            holder.getView(R.id.ib_material_add).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_material_count).setVisibility(View.INVISIBLE);
            // The count moves into the unit text: count 3 with unit "kg" shows "3 kg", and with no
            // unit it shows "3 " with a trailing space.
            holder.getTextView(R.id.tv_material_unit).setText(
                    String.format("%s %s", String.valueOf(item.materialCount),
                            item == null || TextUtils.isEmpty(item.materilUnit) ? "" : item.materilUnit));
        }
        // 设置边距
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Set on every bind since recycled rows keep whatever margins they had before.
        params.topMargin = verticalMargin;
        params.leftMargin = horizontalMargin;
        params.rightMargin = horizontalMargin;
        holder.itemView.setLayoutParams(params);
    }
}
