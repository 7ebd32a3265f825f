/*
 * Shows the review of one material order as read-only content: trader, package, price, the
 * configured materials, two star ratings and two groups of remark tags. initViews takes the order
 * id from the "params_id" argument, sets up the top bar and calls loadDetail. loadDetail fetches
 * the detail through getOrderDetail and hands it to bindDetail, which fills the views using
 * addMaterialViews and addRemarkTag. The provider is disposed in onDestroyView.
 */
package com.selsator.material.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.entity.material.OrderDetailTO;
import com.selsator.common.entity.material.PackageDetailTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.material.R;
import com.selsator.material.service.MaterialProviderImpl;
import com.hedgehog.ratingbar.RatingBar;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     desc     : 评价和反馈
 * </pre>
 */
@Route(path = "/material/frag_appiont")
public class ReviewFragment extends BaseFragment {

    private QMUITopBar topBar;

    private TextView evaluateBusinessView;
    private TextView evaluateTitleView;
    private TextView evaluateSubtitleView;

    private LinearLayout materialContainer;

    private View userLayout;
    private RatingBar pmRatingBar;
    private QMUIFloatLayout pmRemarksLayout;

    private View businessLayout;
    private RatingBar workRatingBar;
    private QMUIFloatLayout workRemarksLayout;

    private String orderId;

    private MaterialProviderImpl materialProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.material_frag_appiont;
    }

    @Override
    protected void initViews(View view) {
        topBar = findView(view, R.id.topbar);

        evaluateBusinessView = findView(view, R.id.tv_evaluate_business);
        evaluateTitleView = findView(view, R.id.tv_evaluate_title);
        evaluateSubtitleView = findView(view, R.id.tv_evaluate_subtitle);

        materialContainer = findView(view, R.id.ll_material_parent);

        userLayout = findView(view, R.id.ll_material_user);

        pmRatingBar = findView(view, R.id.rb_evaluate_pm);
        pmRemarksLayout = findView(view, R.id.fl_evaluate_pm);

        businessLayout = findView(view, R.id.ll_material_business);
        workRatingBar = findView(view, R.id.rb_evaluate_work);
        workRemarksLayout = findView(view, R.id.fl_evaluate_work);

        // Callers must supply arguments, since getArguments() is dereferenced directly; a missing
        // key leaves orderId null.
        orderId = getArguments().getString("params_id");

        setupTopBar();
        loadDetail();
    }

    private void setupTopBar() {
        topBar.setTitle("评价详情");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void loadDetail() {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        // The loading dialog opens in onStart and is closed in onFinish.
        materialProvider.getOrderDetail(orderId, new ErrorHandlingCallback<OrderDetailTO>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
            }

            @Override
            public void onSuccess(String message, OrderDetailTO data) {
                super.onSuccess(message, data);
                bindDetail(data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * A null data shows empty fields, no materials and no remarks.
     */
    private void bindDetail(OrderDetailTO data) {
        evaluateBusinessView.setText(data != null && !TextUtils.isEmpty(data.traderName) ? "材料商：" + data.traderName : "");
        evaluateTitleView.setText(data != null && !TextUtils.isEmpty(data.packageName) ? "材料包：" + data.packageName : "");
        // For example, poPrice 99 gives "订单价格：99元"; a null data gives "0元".
        evaluateSubtitleView.setText(data != null ? String.format("订单价格：%s元", data.poPrice) : "0元");

        // Material rows are appended without clearing the container first, unlike the remark
        // layouts below.
        if (data != null && data.userConfigMaterial != null) {
            addMaterialViews(data.userConfigMaterial);
        }

        // The star string is parsed as an integer: "4" gives four stars, and a missing or empty
        // value gives 0. A non-integer string such as "4.5" makes parseInt throw.
        pmRatingBar.setStar(Integer.parseInt(data != null && !TextUtils.isEmpty(data.toCompanyStaring) ? data.toCompanyStaring : "0"));
        // Clicking is turned off so the rating is for display only.
        pmRatingBar.setmClickable(false);

        // giveCompanyRemarks fills the layout held in userLayout. The section is hidden when the
        // list is null or empty, and its old tags are removed before refilling.
        if (data != null && data.giveCompanyRemarks != null && data.giveCompanyRemarks.size() > 0) {
            userLayout.setVisibility(View.VISIBLE);
            pmRemarksLayout.removeAllViews();
            for (String remark : data.giveCompanyRemarks) {
                addRemarkTag(pmRemarksLayout, remark);
            }
        } else {
            userLayout.setVisibility(View.GONE);
        }

        workRatingBar.setStar(Integer.parseInt(data != null && !TextUtils.isEmpty(data.toUserStaring) ? data.toUserStaring : "0"));
        workRatingBar.setmClickable(false);

        // giveUserRemarks works the same way for businessLayout, clearing old tags before adding
        // new ones.
        if (data != null && data.giveUserRemarks != null && data.giveUserRemarks.size() > 0) {
            businessLayout.setVisibility(View.VISIBLE);
            workRemarksLayout.removeAllViews();
            for (String remark : data.giveUserRemarks) {
                addRemarkTag(workRemarksLayout, remark);
            }
        } else {
            businessLayout.setVisibility(View.GONE);
        }
    }

    private void addMaterialViews(List<PackageDetailTO> data) {
        for (PackageDetailTO detailTO : data) {
            // Inflating with a null parent means the row's root layout params are ignored when it
            // is added.
            View view = LayoutInflater.from(context).inflate(R.layout.material_view_detail, null);
            TextView nameView = (TextView) view.findViewById(R.id.tv_material_name);
            TextView priceView = (TextView) view.findViewById(R.id.tv_material_price);
            TextView countView = (TextView) view.findViewById(R.id.tv_material_count);

            nameView.setText(detailTO != null && !TextUtils.isEmpty(detailTO.materialName) ? detailTO.materialName : "");
            // The unit price always shows two decimals: 12.5 becomes "单价：¥12.50 元".
            priceView.setText(String.format(Locale.getDefault(), "单价：¥%.2f 元", detailTO.materialPrice));
            // Count and unit are joined by a space, so 3 with unit "m" gives "3 m"; an empty unit
            // leaves "3 ".
            countView.setText(String.format(Locale.getDefault(), "%d %s",
                    detailTO.materialCount,
                    detailTO != null && !TextUtils.isEmpty(detailTO.materilUnit) ? detailTO.materilUnit : ""));
            materialContainer.addView(view);
        }

    }

    /**
     * Builds one remark tag: 10dp horizontal and 3dp vertical padding, 12sp gray text on the
     * selector_item_type background.
     */
    private void addRemarkTag(QMUIFloatLayout layout, String text) {
        TextView txt = new TextView(context);
        int padding = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 10);
        int verticalPadding = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 3);
        txt.setPadding(padding, verticalPadding, padding, verticalPadding);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txt.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
        txt.setText(text);
        txt.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_item_type));
        layout.addView(txt);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (materialProvider != null) {
            materialProvider.dispose();
            materialProvider = null;
        }
    }

}
