/*
 * Lists the craftsmen of one project so the user can give each a star rating and pick or add tags,
 * then sends every evaluation in one request. Setup reads the project id, fetches the tag
 * catalogue keyed by user type, and starts the first craftsman list load only from that request's
 * success callback, so rows can copy tags through fetchRemarks. Ratings and tag selections are
 * written straight into each CraftsManTO's evaluateInfo, and submitEvaluation later collects those
 * objects from the adapter. One ProjectProviderImpl is created lazily by whichever request runs
 * first and is disposed with the view.
 */
package com.selsator.findproject.appoint;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter.BaseViewHolder;
import com.selsator.common.base.BaseRecyclerFragment;
import com.selsator.common.entity.craftsman.CraftsManTO;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.common.entity.project.EvaluateProjectTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.data.ToastUtil;
import com.selsator.common.data.UserSession;
import com.selsator.findproject.R;
import com.selsator.findproject.api.RemarkApi;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.hedgehog.ratingbar.RatingBar;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registered with ARouter under this path so it can be built by path string.
 */
@Route(path = "/project/frag_evaluate")
public class EvaluateFragment extends BaseRecyclerFragment implements RemarkApi {


    private QMUITopBar topBar;
    private Button submitButton;

    /**
     * 项目服务接口实现类
     */
    private ProjectProviderImpl projectProvider;

    /**
     * Read once from the "project_id" argument and sent with both the craftsman list request and
     * the evaluation request.
     */
    private String projectId;
    /**
     * Tag catalogue keyed by user type; null until getRemarks succeeds, and fetchRemarks returns
     * null while it is.
     */
    private Map<String, List<RemarkTO>> remarksMap;

    /**
     * Delegates to the protected buildAdapter, so a subclass can swap the adapter in one place.
     */
    @Override
    protected BaseAdapter createAdapter(List dataList) {
        return buildAdapter(dataList);
    }

    @Override
    protected void onItemClick(Object t) {
        // List items are CraftsManTO, so the cast holds; the hook it calls is empty here.
        onCraftsmanClick((CraftsManTO) t);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.project_frag_evaluate;
    }


    @Override
    protected void initViews(View view) {
        topBar = findView(view, R.id.topbar);
        // emptyView and recyclerView are base-class fields and must be set here, before the base
        // list logic uses them.
        emptyView = findView(view, R.id.fl_list_container);
        recyclerView = findView(view, R.id.rc_list_container);

        //隐藏空视图
        emptyView.hide();

        // Requires arguments to be present; getArguments() returning null would throw here.
        projectId = getArguments().getString("project_id");

        initTopBar();

        // Runs last so topBar and submitButton exist before the remarks callback sets the button's
        // visibility.
        loadRemarks();

    }

    /**
     * 初始化头
     */
    private void initTopBar() {
        //设置标题
        topBar.setTitle("");
        submitButton = topBar.addRightTextButton("", R.id.topbar_right_project_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluation();
            }
        });
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * 加载标签
     */
    private void loadRemarks() {
        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }

        projectProvider.getRemarks(new ErrorHandlingCallback<Map<String, List<RemarkTO>>>() {

            @Override
            public void onSuccess(String message, Map<String, List<RemarkTO>> data) {
                super.onSuccess(message, data);

                remarksMap = data;

                // A null or empty catalogue hides submit, so nothing can be sent before tags are
                // known; one or more user types shows it.
                submitButton.setVisibility(data != null && data.size() > 0 ? View.VISIBLE : View.GONE);


                //加载工匠数据
                loadData(true);
            }
        });
    }

    /**
     * Hands the craftsman response to the base RecyclerSubscriber with the refresh flag, which
     * fills or replaces the adapter data.
     */
    @Override
    protected void loadData(boolean isRefresh) {
        // Same lazy creation as in loadRemarks and submitEvaluation, because onDestroyView nulls
        // the provider and any of them may run first afterwards.
        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }

        //请求服务接口
        projectProvider.getCraftsmen(UserSession.getInstance().getUserId(), projectId, new RecyclerSubscriber(isRefresh));
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }

        // Built in adapter order with one entry per craftsman, bound or not.
        List<EvaluateProjectTO> evaluates = new ArrayList<>();

        // The base adapter field holds what createAdapter returned, so the cast to EvaluateAdapter
        // holds unless buildAdapter is overridden to return another type.
        for (CraftsManTO craftsman : ((EvaluateAdapter) adapter).getData()) {
            //没显示过的工匠也有一份评价，未评分时按名字提示
            if (craftsman.evaluateInfo == null) {
                // Uses the same appointment id and name that bindItem sets, so an unbound row
                // sends an entry with no rating and no tags.
                craftsman.evaluateInfo = new EvaluateProjectTO();
                craftsman.evaluateInfo.appointmentId = craftsman.appointmentId;
                craftsman.evaluateInfo.userName = craftsman.trueName;
            }
            // For bound rows this is the object the rating bar and tag clicks have been filling.
            evaluates.add(craftsman.evaluateInfo);
        }

        //请求服务接口
        projectProvider.evaluateProject(UserSession.getInstance().getUserId(), projectId, evaluates,
                new ErrorHandlingCallback<Void>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // Shown on start and dismissed in onFinish.
                        showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "");
                    }

                    @Override
                    public void onSuccess(String message, Void result) {
                        super.onSuccess(message, result);

                        showToast(message);

                        // Sets RESULT_OK on the host activity and finishes it, closing the whole
                        // screen instead of popping this fragment.
                        getBaseFragmentActivity().setResult(android.app.Activity.RESULT_OK);

                        getBaseFragmentActivity().finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing and clearing the field makes any later request build a fresh provider.
        if (projectProvider != null) {

            projectProvider.dispose();
            projectProvider = null;
        }
    }

    /**
     * 创建Adapter对象
     *
     * @param datas 数据集合
     */
    protected EvaluateAdapter buildAdapter(List<CraftsManTO> datas) {
        // Passes this fragment as the RemarkApi so rows can request tag copies.
        return new EvaluateAdapter(context, datas, this);
    }


    /**
     * Empty hook: tapping a craftsman row does nothing here.
     */
    protected void onCraftsmanClick(CraftsManTO data) {

    }

    /**
     * 提供标签数据
     *
     * @param type 用户类型
     * @return 标签列表
     */
    @Override
    public List<RemarkTO> fetchRemarks(String type) {
        // Returns null when the catalogue has not arrived or has no entry for the type; the row
        // then leaves its tag list empty and hides the tag area.
        if (remarksMap != null && remarksMap.get(type) != null) {
            //每个工匠一份自己的标签
            List<RemarkTO> remarks = new ArrayList<>();
            for (RemarkTO remark : remarksMap.get(type)) {
                // Copies matter because isSelected is set on these objects; shared instances would
                // make a tick on one craftsman show on every craftsman of the same type.
                // isSelected is not copied, so every copy starts from its default.
                RemarkTO copy = new RemarkTO();
                copy.markedCodeId = remark.markedCodeId;
                copy.userType = remark.userType;
                copy.markedDesc = remark.markedDesc;
                remarks.add(copy);
            }
            return remarks;
        }
        return null;
    }

    /**
     * Static nested adapter that reaches its fragment only through RemarkApi.
     */
    static class EvaluateAdapter extends BaseAdapter<CraftsManTO> {

        private RemarkApi fragment;

        EvaluateAdapter(Context context, List<CraftsManTO> datas, RemarkApi fragment) {
            super(context, datas);
            this.fragment = fragment;
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.project_item_evaluate;
        }

        @Override
        public void bindItem(BaseViewHolder viewHolder, final int position, final CraftsManTO data) {

            final CircleImageView civCraftsmanProfile = viewHolder.getView(R.id.civ_craftsman_profile);

            // Picasso rejects an empty path, so a missing photo gets a non-empty path and ends on
            // the default profile drawable set as error.
            final String path = data != null && !TextUtils.isEmpty(data.userPhotoAddress) ? data.userPhotoAddress : "-";

            Picasso.get().load(path)
                .placeholder(R.drawable.default_user_profile)
                .error(R.drawable.default_user_profile)
                .into(civCraftsmanProfile);

            viewHolder.getTextView(R.id.tv_craftsman_name).setText(data != null && !TextUtils.isEmpty(data.trueName) ? data.trueName : "");

            viewHolder.getTextView(R.id.tv_craftsman_experience)
                    .setText(String.format(Locale.getDefault(),
                            "",
                            data != null ? data.userExperience : 0));


            RatingBar rbProjectPoint = viewHolder.getView(R.id.rb_project_point);

            // Re-registered on each bind because holders are recycled. The float rating is
            // truncated to whole stars, so 3.5 is stored as "3".
            rbProjectPoint.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    // Only a fallback: the block below has normally created evaluateInfo before
                    // the user can touch the bar.
                    if (data.evaluateInfo == null) {
                        data.evaluateInfo = new EvaluateProjectTO();
                    }

                    data.evaluateInfo.userStaring = String.valueOf((int) ratingCount);
                }
            });


            // First bind creates evaluateInfo; later binds keep it, so ratings and tags survive
            // scrolling.
            if (data.evaluateInfo == null) {
                data.evaluateInfo = new EvaluateProjectTO();
                data.evaluateInfo.appointmentId = data.appointmentId;
                data.evaluateInfo.userName = data.trueName;
            }

            // Tags are fetched only while the list is null or empty, so selections and added tags
            // stay on later binds.
            if ((data.userMarkList == null || data.userMarkList.size() == 0)) {
                data.userMarkList = fragment.fetchRemarks(data.userType);
            }

            //标签包裹容器
            final QMUIFloatLayout layout = viewHolder.getView(R.id.fl_craftsman_contianer);

            renderMarks(layout, data);


        }

        /**
         * 渲染标签
         */
        private void renderMarks(final QMUIFloatLayout layout, final CraftsManTO craftsman) {
            // With no tags the whole container is hidden, including the add-tag button.
            if (craftsman.userMarkList != null && craftsman.userMarkList.size() > 0) {

                layout.setVisibility(View.VISIBLE);
                // renderMarks runs on every bind and after each added tag; clearing first stops
                // tags from piling up.
                layout.removeAllViews();

                //数据填充标签
                for (final RemarkTO mark : craftsman.userMarkList) {

                    addMarkTag(layout, craftsman, mark.markedDesc, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // The clicked view is the TextView made by addMarkTag.
                            TextView tv = (TextView) view;

                            // The new state is written before the colour and the model are read
                            // from view.isSelected(), so all three agree.
                            tv.setSelected(!view.isSelected());

                            tv.setTextColor(ContextCompat.getColor(context,
                                    view.isSelected() ? R.color.white_ffffff : R.color.gray_999999));

                            mark.isSelected = view.isSelected();

                            // Rebuilds the selected-tag list on every toggle.
                            collectSelectedMarks(craftsman);

                        }
                    });

                    //重绘后保留已选中的标签
                    TextView tagView = (TextView) layout.getChildAt(layout.getChildCount() - 1);
                    // Tag views are recreated unselected, so the saved state from the model is
                    // applied to the one just added.
                    tagView.setSelected(mark.isSelected);
                    tagView.setTextColor(ContextCompat.getColor(context, mark.isSelected ? R.color.white_ffffff : R.color.gray_999999));
                }

                //添加新增标签按钮
                addMarkTag(layout, craftsman, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Added after the loop, so the add-tag button is always the last child.
                        showAddMarkDialog(layout, craftsman);
                    }
                });
            } else {
                layout.setVisibility(View.GONE);
            }
        }

        /**
         * 添加标签
         */
        private void addMarkTag(QMUIFloatLayout layout, CraftsManTO craftsman, String text, View.OnClickListener clickListener) {

            // Each tag is styled in code: 10dp horizontal and 3dp vertical padding, 12sp grey
            // text.
            TextView tagView = new TextView(context);

            int paddingHorizontal = QMUIDisplayHelper.dp2px(context, 10);
            int paddingVertical = QMUIDisplayHelper.dp2px(context, 3);

            tagView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagView.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
            tagView.setText(text);
            tagView.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_item_type));
            tagView.setOnClickListener(clickListener);

            layout.addView(tagView);

        }

        /**
         * 显示新增标签对话框
         */
        private void showAddMarkDialog(final QMUIFloatLayout layout, final CraftsManTO craftsman) {

            // Final so the confirm action can read the builder's EditText.
            final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(context);

            builder.setTitle("")
                    .setPlaceholder("")
                    .setInputType(EditorInfo.TYPE_CLASS_TEXT)
                    .addAction("", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // First action only closes the dialog.
                            dialog.dismiss();
                        }
                    }).addAction("", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    String text = builder.getEditText().getText().toString().trim();
                    // Accepts 1 to 8 characters after trimming: "  abc  " becomes "abc" and is
                    // added, while a blank or nine-character entry shows a toast and leaves the
                    // dialog open.
                    if (text != null && text.length() > 0 && text.length() <= 8) {

                        RemarkTO mark = new RemarkTO();
                        mark.userType = craftsman.userType;
                        mark.markedDesc = text;
                        // Goes into this craftsman's own list with no markedCodeId and starts
                        // unselected; the re-render places it before the add button.
                        craftsman.userMarkList.add(mark);

                        renderMarks(layout, craftsman);
                        dialog.dismiss();
                    } else {
                        ToastUtil.showToast("");
                    }


                }
            }).show();
        }

        /**
         * 收集选中标签
         */
        private void collectSelectedMarks(CraftsManTO craftsman) {

            // Rebuilt from scratch each time, so evaluateInfo.remarks always holds exactly the
            // tags now selected, in list order.
            if (craftsman.evaluateInfo == null) {
                craftsman.evaluateInfo = new EvaluateProjectTO();
            }
            //收集选中标签
            List<RemarkTO> marks = new ArrayList<>();

            for (RemarkTO remarkTO : craftsman.userMarkList) {
                if (remarkTO.isSelected) {
                    marks.add(remarkTO);
                }
            }

            craftsman.evaluateInfo.remarks = marks;
        }
    }
}
