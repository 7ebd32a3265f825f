/*
 * Renders complaint and proposal rows as two text lines, the description and its type value, with
 * an empty line wherever a field is missing.
 */
package com.selsator.xmshu.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.craftsman.ProposalTO;
import com.selsator.xmshu.R;

import java.util.List;

public class ProposalAdapter extends BaseAdapter<ProposalTO> {

    public ProposalAdapter(Context context, List<ProposalTO> list) {
        super(context, list);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, ProposalTO to) {
        // A null item or an empty field leaves that line blank rather than showing a placeholder.
        holder.getTextView(R.id.tv_proposal_theme).setText(to != null && !TextUtils.isEmpty(to.complainDesc) ? to.complainDesc : "");
        holder.getTextView(R.id.tv_proposal_type).setText(to != null && !TextUtils.isEmpty(to.complainValue) ? to.complainValue : "");
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_user_proposal;
    }
}
