/*
 * Binds delivery addresses into rows showing name, phone, the joined address, a default checkbox
 * and delete and edit buttons, with a 15dp bottom margin on each row. The adapter holds one
 * selected position. While none is set, the first bound item whose isDefault is "Y" claims it, and
 * later binds rewrite every item's isDefault to match it. Clicks are reported to the
 * DeliveryActionListener given to setListener. Ticking another box only reports the address id and
 * position; the selection moves only when setSelectedPosition is called.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.craftsman.DeliveryTO;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter<DeliveryTO> {

    /**
     * Converted from 15dp to pixels once in the constructor and applied to every row as it is
     * bound.
     */
    private int bottomMargin;

    /**
     * -1 means nothing is selected yet. While it stays -1, bindItem hands the selection to the
     * first row whose isDefault is "Y".
     */
    private int selectedPosition = -1;

    private DeliveryActionListener listener;


    public DeliveryAdapter(Context context, List<DeliveryTO> list) {
        super(context, list);
        bottomMargin = QMUIDisplayHelper.dp2px(context, 15);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final DeliveryTO item) {
        holder.getTextView(R.id.tv_delivery_name).setText(item != null && !TextUtils.isEmpty(item.recieveName) ? item.recieveName : "");
        holder.getTextView(R.id.tv_delivery_phone).setText(item != null && !TextUtils.isEmpty(item.recievePhone) ? item.recievePhone : "");
        // Joins the marked-code description and the detail description with no separator, so "A"
        // and "B" give "AB". An empty part adds "".
        holder.getTextView(R.id.tv_delivery_address).setText(item != null ? (!TextUtils.isEmpty(item.markedCodeDesc) ? item.markedCodeDesc : "") + (!TextUtils.isEmpty(item.detailDesc) ? item.detailDesc : "") : "");
        CheckBox box = (CheckBox) holder.getView(R.id.cb_delivery_default);
        // until a selection exists, the address marked as default becomes the selected one
        if (selectedPosition == -1 && "Y".equals(item != null ? item.isDefault : "")) {
            selectedPosition = position;
            box.setChecked("Y".equals((item != null ? item.isDefault : "")));
        } else {
            // Once a selection exists, the item's flag follows the position rather than the loaded
            // value: the selected row becomes "Y" and every other bound row "N".
            box.setChecked(selectedPosition == position);
            item.isDefault = (selectedPosition == position ? "Y" : "N");
        }
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an unselected row only notifies the listener. The box keeps its own
                // toggled state until a rebind sets it from selectedPosition again.
                if (listener != null && selectedPosition != position) {
                    listener.onSetDefaultClick(item.deliveryAddressId, position);
                } else if (selectedPosition == position) {
                    // the default stays ticked
                    ((CheckBox) v).setChecked(true);
                }
            }
        });

        holder.getView(R.id.tv_delivery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(item.deliveryAddressId);
                }
            }
        });

        holder.getView(R.id.tv_delivery_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(item);
                }
            }
        });

        // The cast requires the row to be laid out in a RecyclerView, whose params carry the
        // margin fields.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    public void setListener(DeliveryActionListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Visible rows are not rebound here, so they show the new selection only after the adapter is
     * notified of a change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_setting_delivery;
    }

    /**
     * Implemented by the host screen. Set-default passes the row position so the host can later
     * hand it back through setSelectedPosition.
     */
    public interface DeliveryActionListener {

        void onSetDefaultClick(String deliveryAddressId, int position);

        void onDeleteClick(String deliveryAddressId);

        void onEditClick(DeliveryTO to);
    }

}
