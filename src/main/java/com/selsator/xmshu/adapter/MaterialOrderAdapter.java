/*
 * Renders material purchase orders as rows showing the package name and an operate button whose
 * label comes from the order status. A tap on the button sends the status, order id, name and
 * price to the OperateListener. A tap on the row sends only the id, for the detail view. Each row
 * gets a 5dp top margin and 8dp side margins.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.entity.material.MaterialOrderTO;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class MaterialOrderAdapter extends BaseAdapter<MaterialOrderTO> {

    /**
     * Field initializers run after the BaseAdapter constructor returns, so they use the context
     * field as it was left then.
     */
    private int itemTopMargin = QMUIDisplayHelper.dp2px(context, 5);

    private int itemSideMargin = QMUIDisplayHelper.dp2px(context, 8);

    private OperateListener listener;

    public MaterialOrderAdapter(Context context, List<MaterialOrderTO> list) {
        super(context, list);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final MaterialOrderTO item) {
        holder.getTextView(R.id.tv_material_name).setText(item == null || TextUtils.isEmpty(item.packageName) ? "-" : item.packageName);
        TextView operateView = holder.getTextView(R.id.tv_material_operator);
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The price is turned into a string with "元" appended, so a poPrice of 12.5
                    // gives "12.5元". The status is passed along so the listener decides which
                    // action the button means.
                    listener.onOperateClick(item.poStatus, item.poId, item.packageName, item.poPrice + "元");
                }
            }
        });
        // An unrecognised status gives an empty label, although the click handler stays attached.
        operateView.setText(getStatusText(item.poStatus));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(item.poId);
                }
            }
        });
        // Top and both side margins are written on every bind. Recycled rows therefore always
        // carry the same spacing.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = itemTopMargin;
        layoutParams.leftMargin = itemSideMargin;
        layoutParams.rightMargin = itemSideMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Compares the status with the DeviceHelper constants by calling equals on each constant, so a
     * null status matches none of them and returns "".
     */
    private String getStatusText(String poStatus) {
        if (DeviceHelper.PO_STATUS_UNPAID.equals(poStatus)) {
            return "去付款";
        } else if (DeviceHelper.PO_STATUS_UNSHIPPED.equals(poStatus)) {
            return "未发货";
        } else if (DeviceHelper.PO_STATUS_SHIPPED.equals(poStatus)) {
            return "确认收货";
        } else if (DeviceHelper.PO_STATUS_TO_EVALUATE.equals(poStatus)) {
            return "待评价";
        } else if (DeviceHelper.PO_STATUS_EVALUATED.equals(poStatus)) {
            return "已评价";
        }
        return "";
    }

    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_order_material;
    }

    /**
     * The host implements this to react to the button and row taps. Both callbacks fire only when
     * a listener has been set.
     */
    public interface OperateListener {

        void onOperateClick(String poStatus, String poId, String packageName, String poPrice);

        void onDetailClick(String poId);

    }
}
