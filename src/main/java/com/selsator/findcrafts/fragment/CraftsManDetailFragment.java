/*
 * Shows one craftsman's profile from a CraftsManTO passed in the fragment arguments under
 * "parcelable_data". initViews looks up the views, sets up the top bar, reads the craftsman and
 * then fills the views in bindData, so views must be bound before data is bound. A missing
 * craftsman or missing fields fall back to defaults (default avatar, empty text, zero numbers)
 * instead of failing. Tags are rendered as styled TextViews added one by one to a float layout.
 */
package com.selsator.findcrafts.fragment;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.entity.craftsman.CraftsManTO;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.findcrafts.R;
import com.hedgehog.ratingbar.RatingBar;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

/**
 * 工匠详情
 *
 */


public class CraftsManDetailFragment extends BaseFragment {
    QMUITopBar topBar;
    CircleImageView avatarImage;
    TextView nameText;
    RatingBar ratingBar;
    QMUIFloatLayout tagContainer;
    TextView experienceText;
    TextView ageText;
    TextView addressText;
    TextView priceText;

    /**
     * Read once from the arguments in initViews and may be null; bindData checks it before each
     * field use.
     */
    private CraftsManTO craftsman;


    @Override
    protected int getLayoutId() {
        return R.layout.craftman_frag_detail;
    }

    @Override
    protected void initViews(View contentView) {
        bindViews(contentView);
        initTopBar();
        // The key matches the one CraftsManListFragment uses when it opens this screen from a list
        // row.
        craftsman = getArguments().getParcelable("parcelable_data");

        bindData();
    }

    private void bindViews(View contentView) {
        topBar = findView(contentView, R.id.topbar);
        avatarImage = findView(contentView, R.id.civ_craftsman_profile);
        nameText = findView(contentView, R.id.tv_craftsman_name);
        ratingBar = findView(contentView, R.id.rb_craftsman_point);
        tagContainer = findView(contentView, R.id.fl_craftsman_contianer);
        experienceText = findView(contentView, R.id.tv_craftsman_experience);
        ageText = findView(contentView, R.id.tv_craftsman_age);
        addressText = findView(contentView, R.id.tv_craftsman_address);
        priceText = findView(contentView, R.id.tv_craftsman_price);
    }

    private void initTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topBar.setTitle("工匠详情");
    }

    private void bindData() {
        // Picasso rejects an empty path, so a missing photo address is replaced with "-", which
        // cannot load and so ends on the error drawable; the same default image also serves as the
        // placeholder while loading.
        Picasso.get().load(craftsman != null && !TextUtils.isEmpty(craftsman.userPhotoAddress) ? craftsman.userPhotoAddress : "-").placeholder(R.drawable.default_user_profile)
                .error(R.drawable.default_user_profile)
                .into(avatarImage);
        nameText.setText(craftsman != null && !TextUtils.isEmpty(craftsman.trueName) ? craftsman.trueName : "");
        // The credit point is divided by 20 to get stars, so 100 maps to 5 stars and 60 to 3.
        ratingBar.setStar((craftsman != null ? craftsman.userCreditPoint : 0) / 20);
        // Display only: the user cannot change the rating here.
        ratingBar.setmClickable(false);
        // No craftsman, or one without tags, hides the container.
        if (craftsman == null || craftsman.userMarkList == null || craftsman.userMarkList.size() == 0) {
            tagContainer.setVisibility(View.GONE);
        } else {
            tagContainer.setVisibility(View.VISIBLE);
            // Clears tags from any earlier binding so repeated calls do not stack duplicate tags.
            tagContainer.removeAllViews();
            for (RemarkTO remarkTO : craftsman.userMarkList) {
                addTag(tagContainer, remarkTO.markedDesc);
            }
        }
        // Numeric fields fall back to 0 when there is no craftsman, so the label still formats,
        // e.g. showing 0 years of experience.
        experienceText.setText(String.format(Locale.getDefault(), "经验：%d年", craftsman != null ? craftsman.userExperience : 0));
        ageText.setText(String.format(Locale.getDefault(), "年龄：%d岁", craftsman != null ? craftsman.yearsOld : 0));
        addressText.setText(String.format("地址：%s", craftsman != null && !TextUtils.isEmpty(craftsman.liveAddressCodeDesc) ? craftsman.liveAddressCodeDesc : ""));
        priceText.setText(String.format(Locale.getDefault(), "报价：%d元/天", craftsman != null ? craftsman.userPrice : 0));
    }

    private void addTag(QMUIFloatLayout floatLayout, String text) {
        // Each tag is a plain TextView with 10dp horizontal and 5dp vertical padding, 14sp gray
        // text and a selector background, added to the float layout in list order.
        TextView tag = new TextView(context);
        int paddingH = QMUIDisplayHelper.dp2px(context, 10);
        int paddingV = QMUIDisplayHelper.dp2px(context, 5);
        tag.setPadding(paddingH, paddingV, paddingH, paddingV);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tag.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
        tag.setText(text);
        tag.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_item_type));
        floatLayout.addView(tag);
    }
}
