/*
 * Binds messages to list rows showing content, date and type, with an unread badge, and forwards
 * row taps to a listener set by the host. bindItem registers the tap handler on every bind. The
 * handler reads the listener field at tap time, so a listener set after binding still receives
 * clicks.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.MessageTO;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 消息列表-适配器
 */
public class MessageAdapter extends BaseAdapter<MessageTO> {
    /**
     * 13 dp converted to pixels, used for the top and both side margins.
     */
    private int itemMargin;

    public MessageAdapter(Context context, List<MessageTO> data) {
        super(context, data);
        itemMargin = QMUIDisplayHelper.dp2px(context, 13);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, MessageTO item) {
        holder.getTextView(R.id.tv_message_content).setText(item != null && !TextUtils.isEmpty(item.content) ? item.content : "");
        holder.getTextView(R.id.tv_message_date).setText(item != null && !TextUtils.isEmpty(item.createdDtDsc) ? item.createdDtDsc : "");
        holder.getTextView(R.id.tv_message_type).setText(item != null && !TextUtils.isEmpty(item.messageTypeDesc) ? item.messageTypeDesc : "");
        // The badge is visible only when readFlag is 0. Any other value, or a null item, hides it.
        holder.getTextView(R.id.tv_message_badge).setVisibility(item != null && item.readFlag == 0 ? View.VISIBLE : View.GONE);
        // The handler captures this position and item. With no listener set, taps are ignored.
        ViewClickHelper.setOnClick(holder.itemView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(listener != null){
                    listener.onMessageClick(position, item);
                }
            }
        });
        // The cast requires RecyclerView.LayoutParams. Margins are reapplied on each bind for
        // recycled rows.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = itemMargin;
        layoutParams.leftMargin = itemMargin;
        layoutParams.rightMargin = itemMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_inner_message;
    }

    private MessageClickListener listener;

    public void setOnMessageClickListener(MessageClickListener listener){
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to a tapped row. It receives the position captured at bind
     * time and the message.
     */
    public interface MessageClickListener {
        void onMessageClick(int position, MessageTO message);
    }
}
