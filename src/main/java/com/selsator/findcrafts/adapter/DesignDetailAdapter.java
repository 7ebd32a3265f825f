/*
 * Shows one design product as a list made of a header row, one image row per document path, and a
 * footer row holding the product remark. The item count adds two rows to the document count, and
 * view types 0, 1 and 2 pick the layout for each row. bindViewHolder binds the header and footer
 * from the product itself and passes document rows to bindItem, shifted by one. Taps on the
 * contact text (after a CALL_PHONE request) and on images go to the listener set through
 * setOnDetailActionListener, and every row gets the same top and side margins.
 */
package com.selsator.findcrafts.adapter;

import android.Manifest;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.design.ProductDetailTO;
import com.selsator.findcrafts.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

/**
 * Design Detail Adapter.
 */
public class DesignDetailAdapter extends BaseAdapter<ProductDetailTO.DocumentPathsBean> {

    /**
     * Source of every header and footer field; the constructor reads pProduct.documentPaths, so a
     * null product throws there.
     */
    private ProductDetailTO product;
    /**
     * May stay null; each click checks it, so clicks before setOnDetailActionListener do nothing.
     */
    private OnDetailActionListener listener;

    // measured
    private int itemTopMargin;
    private int itemSideMargin;
    /**
     * Screen width minus both side margins, in pixels; at density 3 the 10dp margins are 30px
     * each, so a 1080px screen gives 1020px.
     */
    private int imageWidth;
    private int imageHeight;
    private Activity activity;

    public DesignDetailAdapter(Activity pContext, ProductDetailTO pProduct) {
        super(pContext, pProduct.documentPaths);
        product = pProduct;
        activity = pContext;
        itemTopMargin = QMUIDisplayHelper.dp2px(context, 10);
        itemSideMargin = QMUIDisplayHelper.dp2px(context, 10);
        imageHeight = QMUIDisplayHelper.dp2px(context, 220);
        imageWidth = QMUIDisplayHelper.getScreenWidth(context) - itemSideMargin * 2;
    }


    @Override
    public int getItemCount() {
        // A null document list yields no rows at all, not even the header; three documents yield
        // five rows.
        return data == null ? 0 : data.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header and the last row is the footer, so with three documents rows 1 to 3
        // are images and row 4 is the footer; an empty list gives just header and footer.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.craftman_detail_header;
            case 1:
                return R.layout.craftman_item_detail;
            case 2:
                return R.layout.craftman_item_document;
            default:
                return R.layout.craftman_item_detail;
        }
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Binding is chosen by row type because the header and footer bind product fields, not a
        // list element.
        switch (getItemViewType(position)) {
            case 0:
                // header
                Picasso.get().
                        load(product == null || TextUtils.isEmpty(product.userPhotoAddress) ? "-" : product.userPhotoAddress).
                        into(holder.getImageView(R.id.civ_design_profile));
                // 电话联系
                ViewClickHelper.requestPermissionOnClick(activity, holder.getTextView(R.id.tv_design_contact), new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A refused call permission places no call.
                        if (listener != null && aBoolean) {
                            // Called only when the listener is set and the permission result is
                            // true; a missing number is passed as an empty string.
                            listener.onPhoneClick(product == null || TextUtils.isEmpty(product.mobileNo) ? "" : product.mobileNo);
                        }
                    }
                }, Manifest.permission.CALL_PHONE);

                // 姓名
                TextView tvName = holder.getTextView(R.id.tv_design_name);
                tvName.setText(product == null || TextUtils.isEmpty(product.userName) ? "" : product.userName);
                // 地址
                TextView tvAddress = holder.getTextView(R.id.tv_design_address);
                tvAddress.setText(product == null || TextUtils.isEmpty(product.liveAddressCodeDesc) ?
                        "" : product.liveAddressCodeDesc);
                // 价格
                holder.getTextView(R.id.tv_design_price).setText(product == null ? "" : String.valueOf(product.productPrice) + "元/平米");
                // 作品描述
                TextView tvDetail = holder.getTextView(R.id.tv_design_detail);
                tvDetail.setText(product == null || TextUtils.isEmpty(product.productDesc) ?
                        "" : product.productDesc);
                break;
            // Row positions are shifted by one because the header takes row 0, so row 1 binds
            // document 0.
            case 1:
                //document list
                bindItem(holder, position - 1, data.get(position - 1));
                break;

            case 2:
                // 底部栏
                TextView tvContent = holder.getTextView(R.id.tv_craftman_detail);
                tvContent.setText(product == null || TextUtils.isEmpty(product.productRemark) ? "" : product.productRemark);
                break;
        }

        // Margins are set again on every bind, so recycled views of any row type keep the same
        // spacing.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = itemTopMargin;
        layoutParams.leftMargin = itemSideMargin;
        layoutParams.rightMargin = itemSideMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, ProductDetailTO.DocumentPathsBean document) {
        QMUIRadiusImageView ivDocument = holder.getView(R.id.iv_design_detail);
        // A missing path becomes "-" because Picasso rejects an empty path string; that load then
        // fails instead of throwing. The image is resized to the measured row width and 220dp
        // height.
        Picasso.get().load(document == null || TextUtils.isEmpty(document.documentPath) ? "-" : document.documentPath)
                .placeholder(R.color.app_color_content_bg)
                .resize(imageWidth, imageHeight)
                .into(ivDocument);
        ivDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the image path, or an empty string when the document or its path is
                    // missing.
                    listener.onDocumentClick(document == null || TextUtils.isEmpty(document.documentPath) ? "" : document.documentPath);
                }
            }
        });
    }

    public void setOnDetailActionListener(OnDetailActionListener pListener) {
        listener = pListener;
    }

    /**
     * Callbacks for the host screen: onDocumentClick gets an image path or empty string, and
     * onPhoneClick gets a number or empty string once CALL_PHONE is granted.
     */
    public interface OnDetailActionListener {
        void onDocumentClick(String url);

        void onPhoneClick(String phone);
    }
}
