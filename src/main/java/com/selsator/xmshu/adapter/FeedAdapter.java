/*
 * Renders user feedback rows: the content prefixed with a handled or unhandled tag, the feedback
 * type, the creation date, and an official reply line that appears only for handled feedback.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.craftsman.FeedTO;
import com.selsator.xmshu.R;

import java.util.List;

public class FeedAdapter extends BaseAdapter<FeedTO> {

    public FeedAdapter(Context context, List<FeedTO> list) {
        super(context, list);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, FeedTO to) {
        // A feedbackStatus of 1 gives the "[已处理]" prefix. Any other value gives "[未处理]".
        holder.getTextView(R.id.tv_feed_theme).setText((to.feedbackStatus == 1 ? "[已处理]" : "[未处理]") + (to != null && !TextUtils.isEmpty(to.feedbackContent) ? to.feedbackContent : ""));
        holder.getTextView(R.id.tv_feed_type).setText(to != null && !TextUtils.isEmpty(to.feedbackTypeDesc) ? to.feedbackTypeDesc : "");
        holder.getTextView(R.id.tv_feed_date).setText(to != null && !TextUtils.isEmpty(to.createdDtDesc) ? to.createdDtDesc : "");
        // Visibility and text are set separately. A handled item with no solution therefore shows
        // a visible but empty reply line.
        holder.getTextView(R.id.tv_feed_reply).setVisibility(to.feedbackStatus ==1 ? View.VISIBLE : View.GONE);
        holder.getTextView(R.id.tv_feed_reply).setText(!TextUtils.isEmpty(to.feedbackSolution) ? "官方回复：" + to.feedbackSolution: "");
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_user_feed;
    }
}
