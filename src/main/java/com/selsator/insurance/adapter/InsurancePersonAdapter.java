/*
 * Shows an insurance order as one list. Row 0 is a policy summary, row 1 describes the purchaser,
 * and each later row is one insured person from data. The constructor stores the policy details
 * shown in the two header rows. bindViewHolder picks the row kind from the position, fills its
 * views and applies the shared margins to every row.
 */
package com.selsator.insurance.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.entity.insurance.InsurancePersonTO;
import com.selsator.insurance.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InsurancePersonAdapter extends BaseAdapter {
    /**
     * Pixel margins, converted once from 5dp and 8dp, and set on every row in bindViewHolder.
     */
    private int  topMargin;
    private int  sideMargin;

    private String productName;
    private long startDate;
    private long endDate;
    private String insurerName;
    private String identityCode;
    private String identityExpiry;
    private String insuranceType;
    /**
     * 1 means the term runs from startDate to endDate, and any other value means one year from
     * startDate.
     */
    private int periodType;

    /**
     * The cast assumes every item in data is an InsurancePersonTO.
     */
    @Override
    public void bindItem(BaseViewHolder holder, int position, Object item) {
        bindItem(holder, position, (InsurancePersonTO) item);
    }

    /**
     * Sends RecyclerView binding through bindViewHolder, so every holder created for this adapter
     * must be a BaseViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public InsurancePersonAdapter(Context context, List<InsurancePersonTO> data, String productName, long start, long end, String insurer, String code, String expiry, String type, int period) {
        super(context, data);
        this.startDate = start;
        this.productName = productName;
        this.endDate = end;
        this.insurerName = insurer;
        this.identityCode = code;
        this.identityExpiry = expiry;
        this.insuranceType = type;
        this.periodType = period;

        // Relies on the context field BaseAdapter holds, so it has to run after the super call.
        topMargin = QMUIDisplayHelper.dp2px(this.context, 5);
        sideMargin = QMUIDisplayHelper.dp2px(this.context, 8);
    }

    @Override
    public int getItemCount() {
        // There are two fixed header rows: three persons give 5 rows and an empty list gives 2. A
        // null list gives 0, so the headers are hidden too.
        return data != null ? (data.size() + 2) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.insurance_item_desc;
            case 2:
                return R.layout.insurance_item_purchase;
            case 3:
                return R.layout.insurance_item_insured;
        }
        // Only types 1 to 3 come from getItemViewType, so this return is not reached through that
        // path.
        return 0;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                holder.getTextView(R.id.tv_desc_name).setText(!TextUtils.isEmpty(productName) ? productName : "伤残意外险");
                holder.getTextView(R.id.tv_desc_start).setText(String.format("起始日期：%s", TimeUtils.millis2String(startDate, DeviceHelper.DATE_FORMAT)));

                if(periodType == 1) {
                    // Counts both the first and the last day. A span of 2 days between start and
                    // end is shown as 3 days.
                    long dayCount = 1 + TimeUtils.getTimeSpan(endDate, startDate, TimeConstants.DAY);
                    holder.getTextView(R.id.tv_desc_date).setText(String.format("投保天数：%s天", dayCount));

                    holder.getTextView(R.id.tv_desc_end).setText(String.format("结束日期：%s", TimeUtils.millis2String(endDate, DeviceHelper.DATE_FORMAT)));
                }else{
                    holder.getTextView(R.id.tv_desc_date).setText("投保天数：1年");
                    // This local value hides the field, so endDate is ignored here. Calendar keeps
                    // the calendar date, and a leap-day start moves to the last day of February.
                    long endDate=addOneYear(startDate);
                    holder.getTextView(R.id.tv_desc_end).setText(String.format("结束日期：%s", TimeUtils.millis2String(endDate, DeviceHelper.DATE_FORMAT)));
                }

                // The count is the list size, not getItemCount, so the two header rows are left
                // out.
                holder.getTextView(R.id.tv_desc_count).setText(String.format(Locale.getDefault(), "被保人数：%d人", data != null ? data.size() : 0));

                holder.getTextView(R.id.tv_desc_price).setText("保费合计：");
                break;
            case 2:
                // Person purchasers show name, ID number and ID expiry. The ID view is made
                // visible again because the company branch hides it.
                if(insuranceType.equals(DeviceHelper.INSURED_TYPE_PERSON)) {//个人
                    holder.getTextView(R.id.tv_purchase_name).setText(String.format("投  保  人：%s", !TextUtils.isEmpty(insurerName) ? insurerName : ""));
                    holder.getTextView(R.id.tv_purchase_id).setText(String.format("身份证号：%s", !TextUtils.isEmpty(identityCode) ? identityCode : ""));
                    holder.getTextView(R.id.tv_purchase_dae).setText(String.format("身份证有效期：%s", !TextUtils.isEmpty(identityExpiry) ? identityExpiry : ""));
                    holder.getTextView(R.id.tv_purchase_id).setVisibility(View.VISIBLE);
                }else{
                    // For companies, insurerName is shown as the company name. identityCode goes
                    // into the expiry view labelled as the credit code, and identityExpiry is not
                    // shown.
                    holder.getTextView(R.id.tv_purchase_name).setText(String.format("投保企业名称：%s", !TextUtils.isEmpty(insurerName) ? insurerName : ""));
                    holder.getTextView(R.id.tv_purchase_id).setVisibility(View.GONE);
                    holder.getTextView(R.id.tv_purchase_dae).setText(String.format("统一社会信用代码：%s", !TextUtils.isEmpty(identityCode) ? identityCode : ""));

                }
                break;
            case 3:
                // Takes off the two header rows, so position 2 maps to data index 0.
                bindItem(holder, position - 2, data.get(position - 2));
                break;
        }

        // Assumes the inflated row already has RecyclerView layout params. The same margins are
        // set on header and person rows.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = sideMargin;
        layoutParams.rightMargin = sideMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    public void setProductName(String productName) {
        this.productName = productName;
        // Refreshes the whole list even though only row 0 shows the product name.
        notifyDataSetChanged();
    }

    public void bindItem(BaseViewHolder holder, int position, InsurancePersonTO person) {
        // Each line shows its label followed by the value, or the label with "-" when the person
        // or that field is null or empty.
        holder.getTextView(R.id.tv_insurance_name)
                .setText(person!=null&&!TextUtils.isEmpty(person.peopleName) ? "被 保 人：" + person.peopleName : "被 保 人：-");

        holder.getTextView(R.id.tv_insurance_identify)
                .setText(person!=null&&!TextUtils.isEmpty(person.peopleIdNo) ? "身份证号：" + person.peopleIdNo : "身份证号：-");

        holder.getTextView(R.id.tv_insurance_date)
                .setText(person!=null&&!TextUtils.isEmpty(person.peopleUserTerm) ? "身份证有效期：" + person.peopleUserTerm : "身份证有效期：-");

        holder.getTextView(R.id.tv_insurance_relation)
                .setText(person!=null&&!TextUtils.isEmpty(person.relationDesc) ? "与投保人关系：" + person.relationDesc : "与投保人关系：-");

        holder.getTextView(R.id.tv_insurance_work)
                .setText(person!=null&&!TextUtils.isEmpty(person.workTypeDesc) ? "职业类别：" + person.workTypeDesc : "职业类别：-");

        holder.getTextView(R.id.tv_insurance_address)
                .setText(person!=null&&!TextUtils.isEmpty(person.workerPlaceDesc) ? "工作所在地：" + person.workerPlaceDesc : "工作所在地：-");

        holder.getTextView(R.id.tv_insurance_detail)
                .setText(person!=null&&!TextUtils.isEmpty(person.peopleWorkerPlaceDetail) ? "工作地址详情：" + person.peopleWorkerPlaceDetail
                        : "工作地址详情：-");
    }

    /**
     * Works in the default time zone and locale calendar, adding one calendar year instead of a
     * fixed number of milliseconds.
     */
    private long addOneYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis();
    }
}
