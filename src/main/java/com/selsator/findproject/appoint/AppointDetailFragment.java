/*
 * Shows the evaluation details of one project: a header card with the project owner and project
 * terms, then one row per appointed worker with the project manager's and the work ratings and
 * their remark tags. initViews reads the project id from the arguments and calls loadDetail, which
 * fetches the detail through ProjectProviderImpl for the session user. The callback shows a
 * loading dialog while the request runs and passes the result to showDetail. showDetail builds the
 * adapter on the first non-null detail, swaps in later ones, and then chooses between the list and
 * the empty view. The provider is reused across retries and disposed with the view.
 */
package com.selsator.findproject.appoint;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.project.ProjectAppointTO;
import com.selsator.common.entity.project.ProjectDetailTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.findproject.R;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.hedgehog.ratingbar.RatingBar;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * ARouter registers this fragment under this path, so callers that navigate by path reach it
 * through this string.
 */
@Route(path = "/project/frag_appiont")
public class AppointDetailFragment extends BaseFragment {
    private QMUITopBar topBar;
    protected RecyclerView recyclerView;
    protected GxgjEmptyView emptyView;

    private AppointAdapter adapter;
    /**
     * Created lazily by loadDetail and set back to null in onDestroyView, so a load after the view
     * is rebuilt gets a fresh provider.
     */
    private ProjectProviderImpl provider;

    private String projectId;

    @Override
    protected int getLayoutId() {
        return R.layout.project_frag_appiont;
    }

    @Override
    protected void initViews(View parent) {
        topBar = findView(parent, R.id.topbar);
        emptyView = findView(parent, R.id.fl_list_container);
        recyclerView = findView(parent, R.id.rc_list_container);
        // The empty view stays hidden until the first result decides what to show.
        emptyView.hide();

        // Callers must pass arguments holding the project id under this key; getArguments() is
        // dereferenced directly.
        projectId = getArguments().getString("params_id");
        initTopBar();

        loadDetail();
    }

    private void initTopBar() {
        topBar.setTitle("评价详情");

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void loadDetail() {
        // Retries from the failure view reuse the same provider instead of creating one per
        // attempt.
        if (provider == null) {
            provider = new ProjectProviderImpl();
        }
        provider.loadProjectDetail(projectId, UserSession.getInstance().getUserId(), new ErrorHandlingCallback<ProjectDetailTO>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
            }

            @Override
            public void onSuccess(String msg, ProjectDetailTO data) {
                super.onSuccess(msg, data);
                showDetail(data);
            }

            @Override
            public void onFailure(ApiException ex) {
                super.onFailure(ex);
                // Passing null leaves any existing adapter untouched but still re-runs the
                // list-or-empty decision, so earlier data stays visible if there was any.
                showDetail(null);

                // 加载失败
                if(ex.errorCode == ErrorCodes.NETWORK_ERROR) {
                    // Only a network error replaces the no-data view with a retry button, and this
                    // must run after showDetail or that call would hide it again.
                    recyclerView.setVisibility(View.GONE);
                    emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetail();
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened in onStart.
                dismissLoadingDialog();
            }
        });
    }

    private void showDetail(ProjectDetailTO detail) {
        // A null detail, as on failure, skips the adapter update entirely.
        if(detail != null) {
            if(adapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new AppointAdapter(context, detail);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setDetail(detail);
            }
        }

        // The list is shown only when the adapter exists and holds a non-empty data list;
        // otherwise the plain no-data view is shown.
        if(adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            emptyView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.show("暂无数据！", null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(provider != null) {
            // Disposing releases the provider's pending work when the view goes away, so the
            // callbacks above don't touch destroyed views.
            provider.dispose();
            provider = null;
        }
    }

    /**
     * Puts a header row at position 0 and one row per appointment after it, all read from the
     * shared ProjectDetailTO.
     */
    static class AppointAdapter extends BaseAdapter<ProjectAppointTO> {
        private ProjectDetailTO detail;

        AppointAdapter(Context context, ProjectDetailTO detail) {
            // The detail must be non-null here; showDetail only constructs the adapter after its
            // null check.
            super(context, detail.appointList);
            this.detail = detail;
        }

        @Override
        public int getItemLayout(int viewType) {
            switch (viewType) {
                case viewTypeHeader:
                    return R.layout.project_item_appoint_header;
                case viewTypeItem:
                default:
                    return R.layout.project_item_appoint_content;
            }
        }

        @Override
        public int getItemCount() {
            // An empty or missing appointment list yields zero rows, so the header is hidden too;
            // otherwise the count includes the header, e.g. 3 appointments give 4 rows.
            if(detail == null || detail.appointList == null || detail.appointList.size() <= 0)
                return 0;
            return detail.appointList.size() + 1;
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case viewTypeHeader:
                    // A non-empty path is passed when there is no photo because Picasso rejects an
                    // empty path; the failed load then shows the error drawable.
                    Picasso.get().load(detail != null && !TextUtils.isEmpty(detail.userPhotoAddress) ? detail.userPhotoAddress : "-")
                            .placeholder(R.drawable.default_user_profile)
                            .error(R.drawable.default_user_profile)
                            .into(holder.getImageView(R.id.civ_project_profile));

                    holder.getTextView(R.id.qrb_project_credit).setText(String.format(Locale.getDefault(), "信用：%d分", detail != null ? detail.userCreditPoint : 0));
                    holder.getTextView(R.id.tv_project_name).setText(detail != null && !TextUtils.isEmpty(detail.userName) ? detail.userName : "-");
                    holder.getTextView(R.id.tv_project_date).setText(detail != null && !TextUtils.isEmpty(detail.startDateStr) ? detail.startDateStr : "-");
                    holder.getTextView(R.id.tv_project_craft_type).setText(detail != null && !TextUtils.isEmpty(detail.workTypeValueDesc) ? detail.workTypeValueDesc : "-");
                    holder.getTextView(R.id.tv_project_work_count).setText(String.format(Locale.getDefault(), "%d人", detail != null ? detail.workerCount : 0));
                    holder.getTextView(R.id.tv_project_address).setText(detail != null && !TextUtils.isEmpty(detail.projectAddressCodeDesc) ? detail.projectAddressCodeDesc : "-");
                    holder.getTextView(R.id.tv_project_type).setText(detail != null && !TextUtils.isEmpty(detail.projectTypeDesc) ? detail.projectTypeDesc : "-");
                    holder.getTextView(R.id.tv_project_price).setText(detail != null ? detail.projectPrice + "元" : "0元");
                    // A zero area shows the unknown-area text instead of a number, while the price
                    // is always shown, even when it is 0.
                    holder.getTextView(R.id.tv_project_area).setText(detail != null && detail.projectArea != 0 ? detail.projectArea + "平米" : "面积不详");
                    break;
                case viewTypeItem:
                default:
                    // Shifts by one for the header: with 3 appointments, positions 1 to 3 bind
                    // list indexes 0 to 2.
                    bindItem(holder, position, detail.appointList.get(position - 1));
            }
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, ProjectAppointTO appoint) {
            holder.getTextView(R.id.tv_appoint_name).setText(appoint != null && !TextUtils.isEmpty(appoint.workerName)
                    ? appoint.workerName : "-");
            RatingBar rbEvaluatePm = holder.getView(R.id.rb_evaluate_pm);
            // Scores are divided by 20 to get stars, so a score of 80 gives 4 stars; the bar is
            // made read-only right after.
            rbEvaluatePm.setStar((appoint != null ? appoint.pmStaring : 0) / 20);
            rbEvaluatePm.setmClickable(false);

            QMUIFloatLayout flPmEvaluate = holder.getView(R.id.fl_evaluate_pm);
            // Both branches set all three views because holders are recycled and would otherwise
            // keep the previous row's visibility.
            if(TextUtils.isEmpty(appoint.pmRemark)) {
                rbEvaluatePm.setVisibility(View.GONE);
                flPmEvaluate.setVisibility(View.GONE);
                holder.getView(R.id.tv_pm_empty).setVisibility(View.VISIBLE);
            } else {
                rbEvaluatePm.setVisibility(View.VISIBLE);
                flPmEvaluate.setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_pm_empty).setVisibility(View.GONE);
                // Remarks are stored as one '#'-separated string, so "a#b#c" becomes three tags;
                // String.split drops trailing empty pieces but keeps a leading one.
                String[] remarks = appoint.pmRemark.split("#");
                // Clears tags left from the recycled holder's previous row before adding this
                // row's.
                flPmEvaluate.removeAllViews();
                for(int i = 0; i < remarks.length; i++) {
                    addTagView(flPmEvaluate, remarks[i]);
                }
            }

            RatingBar rbEvaluateWork = holder.getView(R.id.rb_evaluate_work);
            rbEvaluateWork.setStar((appoint != null ? appoint.workStaring : 0) / 20);
            rbEvaluateWork.setmClickable(false);

            QMUIFloatLayout flWorkEvaluate = holder.getView(R.id.fl_evaluate_work);
            // Same visibility and tag rules as the project manager remarks above.
            if(TextUtils.isEmpty(appoint.workerRemark)) {
                flWorkEvaluate.setVisibility(View.GONE);
                rbEvaluateWork.setVisibility(View.GONE);
                holder.getView(R.id.tv_work_empty).setVisibility(View.VISIBLE);
            } else {
                flWorkEvaluate.setVisibility(View.VISIBLE);
                rbEvaluateWork.setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_work_empty).setVisibility(View.GONE);
                String[] remarks = appoint.workerRemark.split("#");
                flWorkEvaluate.removeAllViews();
                for(int i = 0; i < remarks.length; i++) {
                    addTagView(flWorkEvaluate, remarks[i]);
                }
            }
        }

        private void addTagView(QMUIFloatLayout flEvaluate, String data) {
            TextView tagView = new TextView(context);
            // Builds one tag chip per remark: 10dp horizontal and 3dp vertical padding, 12sp grey
            // text on the selector background.
            int paddingH = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 10);
            int paddingV = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 3);
            tagView.setPadding(paddingH, paddingV, paddingH, paddingV);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagView.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
            tagView.setText(data);
            tagView.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_item_type));
            flEvaluate.addView(tagView);
        }

        void setDetail(ProjectDetailTO detail) {
            this.detail = detail;
            // Both the header detail and the item list are replaced before notifyDataSetChanged,
            // so every row rebinds against the new detail.
            this.data = detail.appointList;
            notifyDataSetChanged();
        }

        /**
         * Row type ids returned by getItemViewType and mapped to layouts in getItemLayout.
         */
        final int viewTypeHeader = 11;
        final int viewTypeItem = 12;

        @Override
        public int getItemViewType(int position) {
            // Only the first position is the header; every later position is an appointment row.
            if(position == 0) return viewTypeHeader;
            return viewTypeItem;
        }
    }



}
