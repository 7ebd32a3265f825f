/*
 * Lets the user rate an order with stars and remark tags, then submits both. initViews shows the
 * title and price passed in, loads the tag list, stores every rating change in score and wires the
 * submit button. Each tag's selection lives on its RemarkTO's isSelected flag, so renderTags can
 * rebuild the chips at any time and submitEvaluation reads the choice straight from remarks. Tags
 * the user adds join the same list, and if selected they are sent along with the server's tags.
 */
package com.selsator.material.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.material.R;
import com.selsator.material.service.MaterialProviderImpl;
import com.hedgehog.ratingbar.RatingBar;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 功    能: 评价
 */

@Route(path = "/material/frag_evaluate")
public class MaterialEvaluateFragment extends BaseFragment {
    private QMUITopBar topBar;
    private QMUIFloatLayout tagContainer;
    /**
     * Created lazily by submitEvaluation on the first submit.
     */
    private MaterialProviderImpl materialProvider;
    /**
     * Looked up through ARouter on first use in loadRemarks; onDestroyView disposes and clears it.
     */
    private IMainProvider mainProvider;

    /**
     * Order id taken from the params_id argument and sent with the evaluation.
     */
    private String orderId;
    /**
     * Whole stars from the rating bar: the int cast drops any fraction, so 3.5 becomes 3. It stays
     * 0 if the bar is never touched, and it is sent as a string.
     */
    private int score;
    /**
     * Null until loadRemarks succeeds, and then submitEvaluation sends an empty tag list. Once
     * loaded it holds both the server's tags and the ones the user adds.
     */
    private List<RemarkTO> remarks;

    @Override
    protected int getLayoutId() {
        return R.layout.material_frag_evaluate;
    }

    @Override
    protected void initViews(View view) {
        topBar = (QMUITopBar) findView(view, R.id.topbar);
        TextView titleView = (TextView) findView(view, R.id.tv_evaluate_title);
        TextView subtitleView = (TextView) findView(view, R.id.tv_evaluate_subtitle);
        RatingBar ratingBar = (RatingBar) findView(view, R.id.rb_material_point);
        tagContainer = (QMUIFloatLayout) findView(view, R.id.fl_material_container);
        TextView submitView = (TextView) findView(view, R.id.tv_material_evaluate);
        String title = null;
        String price = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("params_id");
            title = bundle.getString("page_title");
            price = bundle.getString("price");
        }
        // Missing or empty arguments become empty text in both views.
        title = TextUtils.isEmpty(title) ? "" : title;
        price = TextUtils.isEmpty(price) ? "" : price;
        titleView.setText(title);
        subtitleView.setText(price);
        initTopBar();
        loadRemarks();
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float rating) {
                score = (int) rating;
            }
        });
        ViewClickHelper.setOnClick(submitView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitEvaluation();
            }
        });
    }

    private void initTopBar() {
        topBar.setTitle("评价订单");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Fetches the remark tags for user type ut_mb and copies them into a new list, so tags added
     * later never change the response's list; then it draws them.
     */
    private void loadRemarks() {
        if (mainProvider == null) {
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        mainProvider.getRemarks("ut_mb", new ErrorHandlingCallback<List<RemarkTO>>() {
            @Override
            public void onSuccess(String message, List<RemarkTO> data) {
                super.onSuccess(message, data);
                tagContainer.removeAllViews();
                remarks = new ArrayList<>();
                // A null response still yields an empty list, which leaves only the add button on
                // screen.
                if (data != null) {
                    remarks.addAll(data);
                }
                renderTags(tagContainer, remarks);
            }
        });
    }

    /**
     * Rebuilds every tag from remarks, then puts the add button last. Each tag's selection is
     * stored on its RemarkTO, and the chip is redrawn selected or not from that flag.
     */
    private void renderTags(final QMUIFloatLayout layout, final List<RemarkTO> remarks) {
        layout.removeAllViews();
        for (final RemarkTO remarkTO : remarks) {
            // addTagView always appends, so right after this call the layout's last child is this
            // remark's chip.
            addTagView(layout, remarks, remarkTO.markedDesc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    // Flips the chip's state, recolors it and copies the state into the remark, so
                    // the choice survives a redraw and reaches submitEvaluation.
                    tv.setSelected(!v.isSelected());
                    tv.setTextColor(ContextCompat.getColor(context, v.isSelected() ? R.color.white_ffffff : R.color.gray_999999));
                    remarkTO.isSelected = v.isSelected();
                }
            });
            // A redrawn chip shows the selection its flag keeps.
            TextView tagView = (TextView) layout.getChildAt(layout.getChildCount() - 1);
            tagView.setSelected(remarkTO.isSelected);
            tagView.setTextColor(ContextCompat.getColor(context, remarkTO.isSelected ? R.color.white_ffffff : R.color.gray_999999));
        }
        // Appended after all tags, so it always stays last, and it keeps the default gray look.
        addTagView(layout, remarks, "+ 添加标签", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTagDialog(layout, remarks);
            }
        });
    }

    /**
     * Builds one chip with 10dp side padding, 3dp vertical padding, 12sp gray text and the
     * selector background, and appends it to the end of the layout.
     */
    private void addTagView(QMUIFloatLayout layout, List<RemarkTO> remarks, String text, View.OnClickListener listener) {
        TextView tagView = new TextView(context);
        int leftRight = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 10);
        int topBottom = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 3);
        tagView.setPadding(leftRight, topBottom, leftRight, topBottom);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
        tagView.setText(text);
        tagView.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_item_type));
        tagView.setOnClickListener(listener);
        layout.addView(tagView);
    }

    /**
     * Asks for a new tag. Confirm accepts 1 to 8 characters after trimming, so "  good  " counts
     * as 4; anything else shows a toast and keeps the dialog open.
     */
    private void showAddTagDialog(final QMUIFloatLayout layout, final List<RemarkTO> remarks) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(context);
        builder.setTitle("添加标签")
                .setPlaceholder("请输入新的评价标签（8个字以内）").setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        String text = builder.getEditText().getText().toString().trim();
                        if (text != null && text.length() > 0 && text.length() <= 8) {
                            RemarkTO remarkTO = new RemarkTO();
                            remarkTO.userType = "ut_mb";
                            remarkTO.markedDesc = text;
                            // The new tag goes into the shared list, so renderTags redraws it
                            // together with all the others and the add button stays last.
                            remarks.add(remarkTO);
                            renderTags(layout, remarks);
                            dialog.dismiss();
                        } else {
                            showToast("请输入正常的标签内容！");
                        }
                    }
                })
                .show();
    }

    /**
     * Collects only the remarks flagged selected and sends them with orderId, the current user id
     * and score. On success it finishes the host activity with RESULT_OK.
     */
    private void submitEvaluation() {
        if (materialProvider == null) {
            materialProvider = new MaterialProviderImpl();
        }
        List<RemarkTO> selectRemarks = new ArrayList<>();
        if (remarks != null) {
            for (RemarkTO remarkTO : remarks) {
                if (remarkTO.isSelected) {
                    selectRemarks.add(remarkTO);
                }
            }
        }
        materialProvider.addOrderRemarks(orderId, UserSession.getInstance().getUserId(), String.valueOf(score), selectRemarks, new ErrorHandlingCallback<Void>() {
            @Override
            public void onSuccess(String message, Void data) {
                super.onSuccess(message, data);
                getBaseFragmentActivity().setResult(Activity.RESULT_OK);
                getBaseFragmentActivity().finish();
            }
        });
    }

    /**
     * Disposes and clears the ARouter provider, so a recreated view looks it up again in
     * loadRemarks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }
}
