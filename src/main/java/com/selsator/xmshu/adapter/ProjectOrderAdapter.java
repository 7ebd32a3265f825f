/*
 * Renders project orders. Each row shows a status label, an optional action button with a divider
 * beside it, the start and end dates, the work role with headcount, and the address. One
 * processStatus chain sets the label, the button text and the visibility of both button and
 * divider. The button reports the status, project id and position to the ProjectActionListener,
 * which decides what the tap means. Each row gets a 5dp top margin and 8dp side margins.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.project.ProjectOrderTO;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class ProjectOrderAdapter extends BaseAdapter<ProjectOrderTO> {

    /**
     * Initialized after the BaseAdapter constructor has run, using the context it left in place.
     */
    private int itemTopMargin = QMUIDisplayHelper.dp2px(context, 5);

    private int itemSideMargin = QMUIDisplayHelper.dp2px(context, 8);

    private ProjectActionListener listener;

    public ProjectOrderAdapter(Context context, List<ProjectOrderTO> list) {
        super(context, list);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final ProjectOrderTO item) {
        TextView tv_status = holder.getTextView(R.id.tv_project_status);
        View view_divider = holder.getView(R.id.view_project_divider);
        TextView tv_cancel = holder.getTextView(R.id.tv_project_cancel);
        //0:确认工人加入  1:未开始  2:确认到场 3:工作中 4:待评价 5:已完成
        if (item.processStatus == 3) {
            tv_status.setText("工作中");
            tv_cancel.setVisibility(View.GONE);
            view_divider.setVisibility(View.INVISIBLE);
        }
        else if(item.processStatus == 2){
            tv_status.setText("确认工人到场");
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setText("确认工人到场");
            view_divider.setVisibility(View.VISIBLE);
        }
        else if (item.processStatus == 1) {
            tv_status.setText("未开始");
            tv_cancel.setVisibility(View.GONE);
            tv_cancel.setText("取消订单");
            view_divider.setVisibility(View.INVISIBLE);
        } else if (item.processStatus == 5) {
            tv_status.setText("已完成");
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setText("查看评价");
            view_divider.setVisibility(View.VISIBLE);
        } else if (item.processStatus == 0) {
            tv_status.setText("确认工人加入");
            tv_cancel.setText("确认工人加入");
            tv_cancel.setVisibility(View.VISIBLE);
            view_divider.setVisibility(View.VISIBLE);
        } else if (item.processStatus == 4) {
            tv_status.setText("待评价");
            tv_cancel.setText("待评价");
            tv_cancel.setVisibility(View.VISIBLE);
            view_divider.setVisibility(View.VISIBLE);
        } else {
            tv_status.setText("无人加入，项目作废");
            tv_cancel.setVisibility(View.GONE);
            view_divider.setVisibility(View.INVISIBLE);
        }
        // Each date line falls back to "-" when its string is empty.
        holder.getTextView(R.id.tv_project_start).setText(item != null && !TextUtils.isEmpty(item.startDateStr) ? "开始日期：" + item.startDateStr : "-");
        holder.getTextView(R.id.tv_project_end).setText(item != null && !TextUtils.isEmpty(item.endDateStr) ? "结束日期：" + item.endDateStr : "-");
        // A role description D with workCount 3 gives "D 3 人". The count is shown only when the
        // description is present.
        holder.getTextView(R.id.tv_project_role).setText(item != null && !TextUtils.isEmpty(item.workTypeValueDesc) ? item.workTypeValueDesc + " " + item.workCount + " 人" : "-");
        // Each address part falls back to "-" on its own, so a row with neither part shows "--".
        holder.getTextView(R.id.tv_project_address).setText((item != null && !TextUtils.isEmpty(item.workAddressCodeDesc) ? item.workAddressCodeDesc : "-") + (item != null && !TextUtils.isEmpty(item.workAddressDesc) ? item.workAddressDesc : "-"));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hidden buttons cannot be tapped. Only statuses 0, 2, 4 and 5 therefore reach
                    // the listener, each with the row position.
                    listener.onProjectAction(item.processStatus, item.projectId, position);
                }
            }
        });

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = itemTopMargin;
        layoutParams.leftMargin = itemSideMargin;
        layoutParams.rightMargin = itemSideMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    public void setListener(ProjectActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_order_project;
    }

    /**
     * Implemented by the host, which uses processStatus to choose the action for that order.
     */
    public interface ProjectActionListener {

        void onProjectAction(int processStatus, String projectId, int position);

    }
}
