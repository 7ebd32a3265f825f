/*
 * Binds OnLineProjectTO records into project_item_search rows of a RecyclerView. Each text field
 * falls back to a placeholder when the project is null or the field is empty, so a sparse record
 * still fills every view. The call button is shown only when a mobile number exists, and tapping
 * it asks for CALL_PHONE through ViewClickHelper before dialing. Row margins are set on every bind
 * from values computed in the constructor.
 */
package com.selsator.findproject.adapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.project.OnLineProjectTO;
import com.selsator.findproject.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

public class ProjectAdapter extends BaseAdapter<OnLineProjectTO> {
    /**
     * Kept because both the permission request and startActivity for the call need the activity,
     * not just the base context.
     */
    private AppCompatActivity activity;
    private int sideMargin, topMargin;

    public ProjectAdapter(AppCompatActivity activity, List<OnLineProjectTO> datas) {
        super(activity, datas);
        this.activity = activity;
        // Margins are 5 and 8 given to the QMUI helper dp2px, and are computed once here rather than
        // on every bind.
        topMargin = QMUIDisplayHelper.dp2px(context, 5);
        sideMargin = QMUIDisplayHelper.dp2px(context, 8);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.project_item_search;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, final OnLineProjectTO project) {
        // With no photo address the load string is "-", and both the placeholder and the error
        // drawable are the default profile image.
        String profileUrl = "-";
        if (project != null && !TextUtils.isEmpty(project.userPhotoAddress)) {
            profileUrl = project.userPhotoAddress;
        }
        Picasso.get().load(profileUrl)
                .placeholder(R.drawable.default_user_profile)
                .error(R.drawable.default_user_profile)
                .into(holder.getImageView(R.id.civ_project_profile));

        ImageView phoneButton = holder.getImageView(R.id.iv_project_phone);

        TextView creditTextView = holder.getTextView(R.id.qrb_project_credit);
        // Formatted with the default locale; a null project shows a credit of 0.
        creditTextView.setText(String.format(Locale.getDefault(), "信用：%d分",
                project != null ? project.userCreditPoint : 0));

        TextView nameTextView = holder.getTextView(R.id.tv_project_name);
        String username = "-";
        // trueName is preferred over userName, and "-" is shown when both are empty or the project
        // is null.
        if (project != null) {
            if (!TextUtils.isEmpty(project.trueName)) {
                username = project.trueName;
            } else if (!TextUtils.isEmpty(project.userName)) {
                username = project.userName;
            }
        }
        nameTextView.setText(username);

        TextView startDateTextView = holder.getTextView(R.id.tv_project_date);
        startDateTextView.setText(project != null && !TextUtils.isEmpty(project.startDate)
                ? project.startDate : "-");

        TextView craftMenTextView = holder.getTextView(R.id.tv_project_craft_type);
        craftMenTextView.setText(project != null && !TextUtils.isEmpty(project.workTypeDesc)
                ? project.workTypeDesc : "-");

        TextView workCountTextView = holder.getTextView(R.id.tv_project_work_count);
        workCountTextView.setText(String.format(Locale.getDefault(),
                "%d人", project != null ? project.workerAccount : 0));

        TextView addressTextView = holder.getTextView(R.id.tv_project_address);
        addressTextView.setText(project != null && !TextUtils.isEmpty(project.placeCodeDesc)
                ? project.placeCodeDesc : "-");

        TextView projectTypeTextView = holder.getTextView(R.id.tv_project_type);
        projectTypeTextView.setText(project != null && !TextUtils.isEmpty(project.projectTypeDesc)
                ? project.projectTypeDesc : "-");

        TextView budgetTextView = holder.getTextView(R.id.tv_project_price);
        // The price is joined to its unit as is, so a price of 0 and a null project both show
        // "0元".
        budgetTextView.setText(project != null ? project.projectPrice + "元" : "0元");

        TextView areaTextView = holder.getTextView(R.id.tv_project_area);
        // An area of 0 counts as unknown and shows the fallback text; an area of 120 shows
        // "120平米".
        areaTextView.setText(project != null && project.projectArea != 0 ? project.projectArea + "平米" : "面积不详");

        View insuranceView = holder.getView(R.id.tv_project_insurance);
        // The insurance view is hidden on every row, whatever the project holds.
        insuranceView.setVisibility(View.GONE);

        // Visibility is set on every bind, because a recycled holder may still show the button
        // from an earlier project.
        phoneButton.setVisibility(project != null && !TextUtils.isEmpty(project.mobileNo)
                ? View.VISIBLE : View.GONE);
        ViewClickHelper.requestPermissionOnClick(activity, phoneButton, new Consumer() {
            @Override
            public void accept(Object granted) throws Exception {
                // The consumer receives whether the permission was granted, as a Boolean passed as
                // Object, and the cast depends on that.
                if ((Boolean) granted) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials at once rather than opening the dialer, which is why
                    // CALL_PHONE is requested first.
                    intent.setData(Uri.parse("tel:" + project.mobileNo));
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(context, "权限被拒绝!", Toast.LENGTH_SHORT).show();
                }
            }
        }, Manifest.permission.CALL_PHONE);//请求权限

        // The cast needs the row to carry RecyclerView layout params. The margins are reset on
        // each bind because holders are reused.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = sideMargin;
        layoutParams.rightMargin = sideMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }
}
