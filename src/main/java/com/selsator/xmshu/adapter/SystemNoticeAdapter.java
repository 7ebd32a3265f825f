/*
 * Renders system notices as rows showing only the notice content. Each row gets a 13dp margin on
 * its top, left and right sides, and an empty line wherever the content is missing.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.common.NoticeTO;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class SystemNoticeAdapter extends BaseAdapter<NoticeTO> {

    /**
     * One value is used for all three margins. It is computed at construction from the context
     * held by BaseAdapter.
     */
    private int itemMargin = QMUIDisplayHelper.dp2px(context, 13);

    public SystemNoticeAdapter(Context context, List<NoticeTO> list) {
        super(context, list);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, NoticeTO to) {
        holder.getTextView(R.id.tv_item_material).setText(to != null && !TextUtils.isEmpty(to.noticeContent) ? to.noticeContent : "");

        // The margins are rewritten on every bind. Recycled rows therefore keep the same 13dp
        // spacing.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = itemMargin;
        layoutParams.leftMargin = itemMargin;
        layoutParams.rightMargin = itemMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_system_notice;
    }
}
