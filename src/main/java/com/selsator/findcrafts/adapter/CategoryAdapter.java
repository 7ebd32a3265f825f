package com.selsator.findcrafts.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.findcrafts.R;

import java.util.List;

/**
 * 类目 option adapter.
 */
public class CategoryAdapter extends BaseAdapter<OptionsTO.SubOptionsTO> {

    public CategoryAdapter(Context pContext, List<OptionsTO.SubOptionsTO> pData) {
        super(pContext, pData);
    }

    /**
     * Every row uses the same layout regardless of viewType.
     */
    @Override
    public int getItemLayout(int viewType) {
        return R.layout.craftman_item_category;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, OptionsTO.SubOptionsTO item) {
        // set craftsman type desc
        holder.getTextView(R.id.item_name).setText(item.codeValueDesc);
        // set icon
        Drawable drawable = getCategoryIcon(context, item.codeValue);
        // An unknown code returns null, which clears the icon a recycled row showed before.
        holder.getImageView(R.id.item_icon).setImageDrawable(drawable);
    }

    /**
     * Maps a category code to its icon; any code not listed here yields null, for no icon. A null
     * category throws NullPointerException because switch on a String calls hashCode.
     */
    public static Drawable getCategoryIcon(Context context, String category) {
        Drawable drawable = null;
        switch (category) {
            case "wt_sg":
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_wt_sg);
                break;
            case "wt_dg":
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_wt_dg);
                break;
            case "wt_wg":
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_wt_wg);
                break;
            case "wt_mg":
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_wt_mg);
                break;
            case "wt_yqg":
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_wt_yqg);
                break;
            case "wt_xg":
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_wt_xg);
                break;
            case "wt_ng":
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_wt_ng);
                break;
        }
        return drawable;
    }
}
