/*
 * Binds insurance order list entries into the item_insurance_effective card. Each card shows
 * product and name, order number, buyer, insured persons, dates and a description. Tapping the
 * description routes to an introduction page for that entry. Margins are computed once in the
 * constructor and applied on each bind, because holders are recycled.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.insurance.InsuranceOrderTO;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

/**
 * 保险-订单列表-适配器
 */
public class InsuranceOrderAdapter extends BaseAdapter<InsuranceOrderTO> {
    /**
     * Pixel margins derived from 5 dp (top) and 8 dp (sides) when the adapter is built.
     */
    private int topMargin;
    private int sideMargin;

    public InsuranceOrderAdapter(Context context, List<InsuranceOrderTO> data) {
        super(context, data);
        topMargin = QMUIDisplayHelper.dp2px(context, 5);
        sideMargin = QMUIDisplayHelper.dp2px(context, 8);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, InsuranceOrderTO item) {
        // The product with the insurance name appended when present. An entry with no product
        // shows "-" even if it has a name.
        holder.getTextView(R.id.tv_order_name)
                .setText(item != null && !TextUtils.isEmpty(item.insuranceProduct)
                        ? ( item.insuranceProduct + (!TextUtils.isEmpty(item.insuranceName) ? "" + item.insuranceName + "" : "")) : "-");
        // Emptied on every bind so status text from an earlier item never lingers on a reused
        // card.
        holder.getTextView(R.id.tv_order_status).setText("");
        holder.getTextView(R.id.tv_order_id).setText(item != null && !TextUtils.isEmpty(item.insuranceOrderNo) ? item.insuranceOrderNo : "-");
        holder.getTextView(R.id.tv_order_insurance).setText(item != null && !TextUtils.isEmpty(item.buyUserName) ? item.buyUserName : "-");
        holder.getTextView(R.id.tv_order_persons).setText(item != null && !TextUtils.isEmpty(item.peopleName) ? item.peopleName : "-");
        holder.getTextView(R.id.tv_order_date).setText(String.format(""
                , item != null && !TextUtils.isEmpty(item.startDateDesc) ? item.startDateDesc : "-"
                , item != null && !TextUtils.isEmpty(item.endDateDesc) ? item.endDateDesc : "-"));
        holder.getTextView(R.id.tv_order_desc).setText(item != null && !TextUtils.isEmpty(item.insuranceDesc) ? item.insuranceDesc : "-");
        // A fresh listener on each bind captures the bound entry, so the opened introduction
        // matches the visible card. The "name" extra carries the description to the
        // "/insurance/introduce" fragment.
        holder.getTextView(R.id.tv_order_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("name", item.insuranceDesc);
                ARouter.getInstance()
                        .build("/common/container")
                        .with(bundle)
                        .withString("path_fragment", "/insurance/introduce")
                        .navigation(context);
            }
        });

        // The item view must hold RecyclerView.LayoutParams for this cast. The margins are written
        // on every bind.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = sideMargin;
        layoutParams.rightMargin = sideMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_insurance_effective;
    }
}
