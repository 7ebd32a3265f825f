/*
 * Binds craftsman records into list rows showing photo, name, years of experience, a star rating,
 * tag chips, a selection checkbox and a phone icon. Checked rows collect in a list the adapter
 * owns, and getSelectedItems hands that same list to callers. A click on the phone icon goes
 * through ViewClickHelper with the CALL_PHONE permission. Its consumer gets a Boolean: true starts
 * a call on the activity given to the constructor, and false shows a toast.
 */
package com.selsator.findcrafts.adapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.craftsman.CraftsManTO;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.findcrafts.R;
import com.hedgehog.ratingbar.RatingBar;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Craftsman Adapter.
 */
public class CraftsmanAdapter extends BaseAdapter<CraftsManTO> {

    /**
     * Selection is kept by object rather than by position, so it survives scrolling and row
     * recycling; contains and remove depend on how CraftsManTO defines equality.
     */
    private List<CraftsManTO> selectedItems;
    /**
     * Kept as an activity because both the permission helper and startActivity for the call need
     * one.
     */
    private AppCompatActivity activity;

    public CraftsmanAdapter(AppCompatActivity pContext, List<CraftsManTO> pData) {
        super(pContext, pData);
        activity = pContext;
        selectedItems = new ArrayList<>();
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.craftman_item_project;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, CraftsManTO item) {
        CheckBox cbChosen = holder.getView(R.id.cb_craftsman_choose);
        ImageView ivPhone = holder.getImageView(R.id.iv_craftsman_phone);
        CircleImageView civProfile = holder.getView(R.id.civ_craftsman_profile);
        // 头像加载
        Picasso.get().
                load(item == null || TextUtils.isEmpty(item.userPhotoAddress) ? "-" : item.userPhotoAddress).
                placeholder(R.drawable.default_user_profile)
                .error(R.drawable.default_user_profile)
                .into(civProfile);
        // 工匠姓名
        holder.getTextView(R.id.tv_craftsman_name).setText(item == null || TextUtils.isEmpty(item.trueName) ? "" : item.trueName);
        // 工匠经验
        TextView tvExperience = holder.getTextView(R.id.tv_craftsman_experience);
        // A null item shows 0 years here, but the lines below read item fields without a null
        // check.
        tvExperience.setText(String.format(Locale.getDefault(), "经验%d年", item == null ? 0 : item.userExperience));
        // 积分
        RatingBar ratingBar = holder.getView(R.id.rb_craftsman_point);
        // Credit points are divided by 20 to get stars, so 100 points give 5 stars and 40 give 2.
        ratingBar.setStar(item.userCreditPoint / 20);
        ratingBar.setmClickable(false);
        // 标签
        QMUIFloatLayout qmuiFloatLayout = holder.getView(R.id.fl_craftsman_contianer);
        // Only a craftsman with tags shows the container.
        if (item.userMarkList != null && item.userMarkList.size() > 0) {
            qmuiFloatLayout.setVisibility(View.VISIBLE);
            // 避免复用问题
            qmuiFloatLayout.removeAllViews();
            // One chip is added per remark, in list order, after the removeAllViews above has
            // cleared the chips of a recycled row.
            for (RemarkTO remark : item.userMarkList) {
                addMarkTag(qmuiFloatLayout, remark.markedDesc);
            }
        } else {
            // Chips from an earlier row stay inside the hidden container until a row with tags
            // clears them.
            qmuiFloatLayout.setVisibility(View.GONE);
        }

        // A recycled checkbox first drops the old row's listener and shows this row's selection;
        // selection is tracked only through the change events that follow.
        cbChosen.setOnCheckedChangeListener(null);
        cbChosen.setChecked(selectedItems.contains(item));
        cbChosen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds the item when it is not yet listed, which keeps duplicates out;
                // unchecking removes it if present.
                if (isChecked && !selectedItems.contains(item)) {
                    selectedItems.add(item);
                } else if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                }
            }
        });
        // A row without a mobile number hides the icon, though the click handler below is still
        // attached.
        ivPhone.setVisibility(TextUtils.isEmpty(item.mobileNo) ? View.GONE : View.VISIBLE);
        ViewClickHelper.requestPermissionOnClick(activity, ivPhone, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    //callPhone
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials straight away instead of opening the dialer, which is why
                    // the CALL_PHONE grant is checked first.
                    Uri data = Uri.parse("tel:" + item.mobileNo);
                    intent.setData(data);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(context, "权限被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
        }, Manifest.permission.CALL_PHONE);

    }

    /**
     * 添加标签.
     */
    private void addMarkTag(QMUIFloatLayout container, String mark) {
        TextView item = new TextView(context);
        // Each tag chip gets 10dp horizontal and 3dp vertical padding, 12sp gray text and a
        // selector background, with dp values converted to pixels for this context.
        int padding10 = QMUIDisplayHelper.dp2px(context, 10);
        int padding3 = QMUIDisplayHelper.dp2px(context, 3);
        item.setPadding(padding10, padding3, padding10, padding3);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
        item.setText(mark);
        item.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_item_type));
        container.addView(item);
    }

    /**
     * Returns the live list rather than a copy, so it reflects later check changes and caller
     * edits change the adapter's selection.
     */
    public List<CraftsManTO> getSelectedItems() {
        return selectedItems;
    }
}
