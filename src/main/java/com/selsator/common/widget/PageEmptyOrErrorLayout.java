/*
 * Applies the same overlay scheme in a vertical LinearLayout, with two states: empty data and
 * network error. Every child added through addView counts as content unless it has one of the two
 * private tags. The show methods go through switchState, which hides the other state view and the
 * content and then inflates or re-shows the chosen view at index 0. No XML attributes are read, so
 * text and images come only from the chained setters.
 */
package com.selsator.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.common.R;

import java.util.ArrayList;
import java.util.List;

public class PageEmptyOrErrorLayout extends LinearLayout {
    /**
     * A content child tagged with one of these exact strings would not be treated as content.
     */
    private static final String TAG_EMPTY = "PageEmptyOrErrorLayout.TAG_EMPTY";
    private static final String TAG_ERROR = "PageEmptyOrErrorLayout.TAG_ERROR";

    private static final int NETWORK_ERROR = 1;
    private static final int EMPTY_DATA = 2;
    private static final int NORMAL_LAYOUT = 3;

    private String errorMessage;
    private String emptyMessage;

    /**
     * These keep the int default of 0 until a setter runs. Here 0, not -1, means the layout's own
     * image is kept.
     */
    private int errorImgResId;
    private int emptyImgResId;


    private LayoutInflater inflater;
    /**
     * One centered MATCH_PARENT params object shared by both state views.
     */
    private LayoutParams layoutParams;

    private TextView emptyView;
    private TextView netErrorView;
    private List<View> contentViews = new ArrayList<>();


    public PageEmptyOrErrorLayout(Context context) {
        super(context);
        init();
    }

    public PageEmptyOrErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageEmptyOrErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors run this, and the vertical orientation is set here rather than taken
     * from XML.
     */
    private void init() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * ViewGroup's other addView overloads land here, so XML children are recorded as content too.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child except the state views created here counts as content
        if (child.getTag() == null || (!child.getTag().equals(TAG_EMPTY) && !child.getTag().equals(TAG_ERROR))) {
            contentViews.add(child);
        }
    }

    public void showContent() {
        switchState(NORMAL_LAYOUT);
    }

    public void showEmpty() {
        switchState(EMPTY_DATA);
    }

    public void showError() {
        switchState(NETWORK_ERROR);
    }

    /**
     * No state is stored. Each branch hides the other state view and sets content visibility
     * before it shows its own view, so at most one state view is visible.
     */
    private void switchState(int state) {
        switch (state) {
            case NORMAL_LAYOUT:
                hideEmptyView();
                hideErrorView();
                setContentVisibility(true);
                break;
            case EMPTY_DATA:
                hideErrorView();
                setContentVisibility(false);
                setEmptyView();
                break;
            case NETWORK_ERROR:
                hideEmptyView();
                setContentVisibility(false);
                setErrorView();
                break;
            default:
                break;
        }
    }

    /**
     * The first call inflates and inserts the view; later calls re-show it and apply the current
     * image and text. A zero id or an empty message leaves what the view already shows.
     */
    private void setEmptyView() {
        if (emptyView == null) {
            emptyView = (TextView) inflater.inflate(R.layout.layout_load_empty, this, false);
            emptyView.setTag(TAG_EMPTY);
            if (emptyImgResId != 0) {
                Drawable drawable = getResources().getDrawable(emptyImgResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyView.setCompoundDrawables(null, drawable, null, null);
            }
            if (!TextUtils.isEmpty(emptyMessage)) {
                emptyView.setText(emptyMessage);
            }
            // Index 0 puts the new state view first among the children instead of after the
            // content.
            this.addView(emptyView, 0, layoutParams);
        } else {
            emptyView.setVisibility(VISIBLE);
            if (emptyImgResId != 0) {
                Drawable drawable = getResources().getDrawable(emptyImgResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyView.setCompoundDrawables(null, drawable, null, null);
            }
            if (!TextUtils.isEmpty(emptyMessage)) {
                emptyView.setText(emptyMessage);
            }
        }
    }

    /**
     * Uses the same create-once, then re-show flow for the network error view.
     */
    private void setErrorView() {
        if (netErrorView == null) {
            netErrorView = (TextView) inflater.inflate(R.layout.layout_net_error, this, false);
            netErrorView.setTag(TAG_ERROR);
            if (errorImgResId != 0) {
                Drawable drawable = getResources().getDrawable(errorImgResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                netErrorView.setCompoundDrawables(null, drawable, null, null);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                netErrorView.setText(errorMessage);
            }
            this.addView(netErrorView, 0, layoutParams);
        } else {
            netErrorView.setVisibility(VISIBLE);
            if (errorImgResId != 0) {
                Drawable drawable = getResources().getDrawable(errorImgResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                netErrorView.setCompoundDrawables(null, drawable, null, null);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                netErrorView.setText(errorMessage);
            }
        }
    }

    /**
     * There is no exclusion list here, so every content child is toggled, and hidden children use
     * GONE.
     */
    private void setContentVisibility(boolean visible) {
        for (View view : contentViews) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    private void hideErrorView() {
        if (netErrorView != null) {
            netErrorView.setVisibility(GONE);
        }
    }

    /**
     * The setters return this for chaining and take effect on the next showEmpty or showError.
     */
    public PageEmptyOrErrorLayout setEmptyImage(int resId) {
        emptyImgResId = resId;
        return this;
    }

    public PageEmptyOrErrorLayout setEmptyMessage(String emptyMsg) {
        emptyMessage = emptyMsg;
        return this;
    }

    public PageEmptyOrErrorLayout setNetErrorMessage(String netErrorMsg) {
        errorMessage = netErrorMsg;
        return this;
    }

    public PageEmptyOrErrorLayout setNetErrorImage(int resId) {
        errorImgResId = resId;
        return this;
    }

}
