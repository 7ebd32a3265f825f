/*
 * Binds each evaluation order to a card in the shared order-project layout, showing start and end
 * dates, worker role with count, and address. bindItem hides the status, cancel and divider parts
 * of the layout that this list does not use. It also applies card margins that the constructor
 * computes once.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.project.EvaluateOrderTO;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

/**
 * @class 待评价-适配器
 */
public class EvaluateOrderAdapter extends BaseAdapter<EvaluateOrderTO> {
    /**
     * Margins in pixels, converted once from 5 dp and 8 dp so that bindItem does no conversion per
     * item.
     */
    private int topMargin;
    private int sideMargin;

    public EvaluateOrderAdapter(Context context, List<EvaluateOrderTO> data) {
        super(context, data);
        topMargin = QMUIDisplayHelper.dp2px(context, 5);
        sideMargin = QMUIDisplayHelper.dp2px(context, 8);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, EvaluateOrderTO to) {
        // A missing value shows "-", and a null item falls back to "-" in every text field.
        holder.getTextView(R.id.tv_project_status).setVisibility(View.GONE);
        holder.getTextView(R.id.tv_project_start)
                .setText(to != null && !TextUtils.isEmpty(to.startDate) ? ("" + to.startDate) : "-");
        holder.getTextView(R.id.tv_project_end)
                .setText(to != null && !TextUtils.isEmpty(to.endDate) ? ("" + to.endDate) : "-");
        // Role text is the description, a space and the count, for example "Mason 3". The count
        // appears only when the description is present; otherwise the field shows "-".
        holder.getTextView(R.id.tv_project_role)
                .setText(to != null && !TextUtils.isEmpty(to.workerTypeDesc) ? (to.workerTypeDesc + " " + to.workerCount + "") : "-");
        // Joins the area description and the detail with a space. A missing area is dropped and a
        // missing detail becomes "-". So area "A" with no detail shows "A -", and both missing
        // shows "-".
        holder.getTextView(R.id.tv_project_address)
                .setText((to != null && !TextUtils.isEmpty(to.workerAddressCodeDesc)
                        ? (to.workerAddressCodeDesc + " ") : "") + (to != null && !TextUtils.isEmpty(to.workerAddressDesc)
                        ? to.workerAddressDesc : "-"));
        holder.getView(R.id.view_project_divider).setVisibility(View.INVISIBLE);
        holder.getTextView(R.id.tv_project_cancel).setVisibility(View.GONE);
        holder.getView(R.id.view_divider).setVisibility(View.GONE);

        // The cast requires the item view to carry RecyclerView.LayoutParams. Margins are set on
        // every bind, so recycled views keep the same spacing.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = sideMargin;
        layoutParams.rightMargin = sideMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_order_project;
    }
}
