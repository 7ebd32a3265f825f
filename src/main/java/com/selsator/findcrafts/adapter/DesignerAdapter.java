/*
 * Binds design products into card rows: title, designer name with address, a cover image and a
 * profile photo. Margins and the cover size are measured once in the constructor, and each bind
 * sizes the cover to them and applies the margins to the row. Missing text fields show as empty
 * strings, and missing image paths fall back to "-".
 */
package com.selsator.findcrafts.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.entity.design.ProductTO;
import com.selsator.findcrafts.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for designer products.
 */
public class DesignerAdapter extends BaseAdapter<ProductTO> {

    // measured
    private int itemTopMargin;
    private int itemSideMargin;
    private int imageWidth;
    private int imageHeight;

    public DesignerAdapter(Context pContext, List<ProductTO> pData) {
        super(pContext, pData);
        itemTopMargin = QMUIDisplayHelper.dp2px(context, 10);
        itemSideMargin = QMUIDisplayHelper.dp2px(context, 13);
        imageHeight = QMUIDisplayHelper.dp2px(context, 220);
        // The cover spans the screen minus both 13dp side margins; at density 2 each margin is
        // 26px, so a 720px screen gives 668px.
        imageWidth = QMUIDisplayHelper.getScreenWidth(context) - itemSideMargin * 2;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.craftman_item_designer;
    }

    /**
     * The second title joins the name and the address with two spaces only when an address exists,
     * so a lone address starts with two spaces and neither field gives an empty line.
     */
    @Override
    public void bindItem(BaseViewHolder holder, int position, ProductTO item) {
        // Title
        holder.getTextView(R.id.tv_designer_title).setText(item == null || TextUtils.isEmpty(item.productName) ?
                "" : item.productName);
        // second Title
        holder.getTextView(R.id.tv_designer_second_title).setText(String.format("%s%s",
                item == null || TextUtils.isEmpty(item.userName) ? "" : item.userName,
                item == null || TextUtils.isEmpty(item.liveAddressCodeDesc) ? "" : ("  " + item.liveAddressCodeDesc)
        ));
        // header
        ImageView ivHeader = holder.getImageView(R.id.iv_designer_header);
        // The "-" path avoids Picasso's rejection of an empty string; the failed load then shows
        // the background color set as the error image.
        Picasso.get().load(item == null || TextUtils.isEmpty(item.coverImagePath) ? "-" : item.coverImagePath).
                placeholder(R.color.app_color_content_bg)
                .error(R.color.app_color_content_bg)
                .resize(imageWidth, imageHeight)
                .into(ivHeader);
        // profile
        ImageView ivProfile = holder.getImageView(R.id.civ_designer_profile);
        // The profile photo has no placeholder, error image or resize, so a failed load leaves
        // whatever the view already showed.
        Picasso.get().load(item == null || TextUtils.isEmpty(item.userPhotoAddress) ? "-" : item.userPhotoAddress).
                into(ivProfile);
        // Margins are reapplied on every bind so recycled rows keep the 10dp top and 13dp side
        // spacing.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = itemTopMargin;
        layoutParams.leftMargin = itemSideMargin;
        layoutParams.rightMargin = itemSideMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }
}
