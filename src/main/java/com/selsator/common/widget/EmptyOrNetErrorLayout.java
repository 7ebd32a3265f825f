/*
 * Overlays a FrameLayout's own children with one of three generated state views or brings those
 * children back: an empty-data view, a network error view, and a load error view with a retry
 * button. Every child that passes through addView is recorded as content unless it carries one of
 * the three private tags, and only the state views get those tags. Each public show method calls
 * switchState, which hides the other state views, hides or shows the content, and then inflates or
 * re-shows the chosen state view. Text and images come from XML attributes or the chained setters
 * and are applied again every time a state view is shown.
 */
package com.selsator.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsator.common.R;

import java.util.ArrayList;
import java.util.List;

public class EmptyOrNetErrorLayout extends FrameLayout {
    /**
     * These tags let addView tell the generated state views apart from content. A content child
     * whose tag equals one of these strings would also be left out of contentViews.
     */
    private static final String TAG_EMPTY = "EmptyOrNetErrorLayout.TAG_EMPTY";
    private static final String TAG_ERROR = "EmptyOrNetErrorLayout.TAG_ERROR";
    private static final String TAG_LOADERROR = "EmptyOrNetErrorLayout.TAG_LOADERROR";

    /**
     * State codes handed to switchState; they are only compared in its switch.
     */
    private static final int NETWORK_ERROR = 1;
    private static final int EMPTY_DATA = 2;
    private static final int DATALOAD_ERROR = 3;
    private static final int NORMAL_LAYOUT = 4;

    private String errorMessage;
    private String emptyMessage;
    private String loadErrorTxt;
    private String loadRetryTxt;

    /**
     * Drawable resource ids for the state images. A value of -1 means none was configured, so the
     * inflated layout's own drawable is kept.
     */
    private int errorImgResId;
    private int emptyImgResId;
    private int loadErrorResId;
    private LayoutInflater inflater;
    /**
     * One centered MATCH_PARENT params object is shared by every state view added here, so each
     * overlay fills the whole frame.
     */
    private FrameLayout.LayoutParams layoutParams;

    private View loadError;
    private TextView emptyView;
    private TextView netErrorView;
    private TextView tvLoadError;
    private Button btnRetry;
    /**
     * Content children in the order addView saw them; setContentVisibility walks this list.
     */
    private List<View> contentViews = new ArrayList<>();
    private OnRetryClickListener retryClickListener;
    private int mLayoutState;


    public EmptyOrNetErrorLayout(Context context) {
        super(context);
        // This constructor reads no attributes, so all messages stay null and all images stay -1
        // until the setters are called.
        errorImgResId = emptyImgResId = loadErrorResId = -1;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
    }

    public EmptyOrNetErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmptyOrNetErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * A missing attribute leaves its image id at -1 and its text null, and the set*View methods
     * read those values as "keep the layout's default".
     */
    private void init(AttributeSet attrs) {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyOrNetErrorLayout);
        errorImgResId = a.getResourceId(R.styleable.EmptyOrNetErrorLayout_netErrorImage, -1);
        errorMessage = a.getString(R.styleable.EmptyOrNetErrorLayout_netErrorText);

        emptyImgResId = a.getResourceId(R.styleable.EmptyOrNetErrorLayout_emptyImage, -1);
        emptyMessage = a.getString(R.styleable.EmptyOrNetErrorLayout_emptyText);
        loadErrorResId = a.getResourceId(R.styleable.EmptyOrNetErrorLayout_loadErrorImage, -1);
        loadErrorTxt = a.getString(R.styleable.EmptyOrNetErrorLayout_loadErrorText);
        loadRetryTxt = a.getString(R.styleable.EmptyOrNetErrorLayout_loadErrorRetry);
        // After recycle the TypedArray goes back to the pool, so every value is copied into fields
        // before this call.
        a.recycle();
    }

    /**
     * ViewGroup sends its other addView overloads through this one, so children inflated from XML
     * and children added later are both recorded here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child except the state views created here counts as content
        if (child.getTag() == null || (!child.getTag().equals(TAG_EMPTY) && !child.getTag().equals(TAG_ERROR) && !child.getTag().equals(TAG_LOADERROR))) {
            contentViews.add(child);
        }
    }

    public void showContent() {
        switchState(NORMAL_LAYOUT, null);
    }
    /**
     * ids holds the view ids of content children to leave as they are; see setContentVisibility.
     */
    public void showContent(List<Integer> ids) {
        switchState(NORMAL_LAYOUT, ids);
    }

    public void showEmpty() {
        switchState(EMPTY_DATA, null);
    }

    public void showError() {
        switchState(NETWORK_ERROR, null);
    }


    public void showLoadError(){
        switchState(DATALOAD_ERROR, null);
    }

    /**
     * Every branch hides the other state views and sets content visibility before it shows the
     * chosen view, so after any call at most one state view is visible. An unknown code only
     * updates mLayoutState.
     */
    private void switchState(int state, List<Integer> ids) {
        mLayoutState = state;
        switch (mLayoutState) {
            case NORMAL_LAYOUT:
                hideEmptyView();
                hideErrorView();
                hideLoadErrorView();
                setContentVisibility(true, ids);
                break;
            case EMPTY_DATA:
                hideErrorView();
                hideLoadErrorView();
                setContentVisibility(false, ids);
                setEmptyView();
                break;
            case NETWORK_ERROR:
                hideEmptyView();
                hideLoadErrorView();
                setContentVisibility(false, ids);
                setErrorView();
                break;
            case DATALOAD_ERROR:
                hideErrorView();
                hideEmptyView();
                setContentVisibility(false, ids);
                setLoadErrorView();
            default:
                break;
        }
    }

    /**
     * The first call inflates layout_load_error, keeps its text and button, and attaches it. Later
     * calls only make it visible and apply the settings again, so setters called in between take
     * effect on the next show. An image id of -1 or an empty text leaves whatever the view already
     * shows.
     */
    private void setLoadErrorView() {
        if(loadError==null){
            // attachToRoot is false so that the addView below attaches the view with layoutParams.
            // The tag is set before that call so the addView override does not count the view as
            // content.
            loadError = inflater.inflate(R.layout.layout_load_error, this, false);
            loadError.setTag(TAG_LOADERROR);
            tvLoadError = (TextView) loadError.findViewById(R.id.tv_load_errortxt);
            btnRetry = (Button) loadError.findViewById(R.id.btn_load_retry);

            if(loadErrorResId != -1){
                Drawable drawable = getResources().getDrawable(loadErrorResId);
                // setCompoundDrawables needs explicit bounds; the drawable's minimum size is used,
                // and the top slot puts the image above the text.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLoadError.setCompoundDrawables(null, drawable, null, null);
            }
            if(!TextUtils.isEmpty(loadErrorTxt)){
                tvLoadError.setText(loadErrorTxt);
            }
            if(!TextUtils.isEmpty(loadRetryTxt)){
                btnRetry.setText(loadRetryTxt);
            }

            // The listener field is read on each click, so setRetryClickListener works whether it
            // is called before or after this view exists. The button itself is passed as the
            // clicked view.
            btnRetry.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (retryClickListener != null)
                        retryClickListener.onRetryClick(btnRetry);
                }
            });
            this.addView(loadError, layoutParams);
        }else{
            loadError.setVisibility(VISIBLE);
            if(loadErrorResId != -1){
                Drawable drawable = getResources().getDrawable(loadErrorResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLoadError.setCompoundDrawables(null, drawable, null, null);
            }
            if(!TextUtils.isEmpty(loadErrorTxt)){
                tvLoadError.setText(loadErrorTxt);
            }
            if(!TextUtils.isEmpty(loadRetryTxt)){
                btnRetry.setText(loadRetryTxt);
            }
        }

    }

    /**
     * Uses the same create-once, then re-show pattern as setLoadErrorView. Here the root of
     * layout_load_empty is cast straight to TextView, so that layout's root must be a TextView.
     */
    private void setEmptyView() {
        if (emptyView == null) {
            emptyView = (TextView) inflater.inflate(R.layout.layout_load_empty, this, false);
            emptyView.setTag(TAG_EMPTY);
            if (emptyImgResId != -1) {
                Drawable drawable = getResources().getDrawable(emptyImgResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyView.setCompoundDrawables(null, drawable, null, null);
            }
            if (!TextUtils.isEmpty(emptyMessage)) {
                emptyView.setText(emptyMessage);
            }
            this.addView(emptyView, layoutParams);
        } else {
            emptyView.setVisibility(VISIBLE);
            if (emptyImgResId != -1) {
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
     * Uses the same pattern for the network error view, driven by errorImgResId and errorMessage.
     * The root of layout_net_error must be a TextView.
     */
    private void setErrorView() {
        if (netErrorView == null) {
            netErrorView = (TextView) inflater.inflate(R.layout.layout_net_error, this, false);
            netErrorView.setTag(TAG_ERROR);
            if (errorImgResId != -1) {
                Drawable drawable = getResources().getDrawable(errorImgResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                netErrorView.setCompoundDrawables(null, drawable, null, null);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                netErrorView.setText(errorMessage);
            }
            this.addView(netErrorView, layoutParams);
        } else {
            netErrorView.setVisibility(VISIBLE);
            if (errorImgResId != -1) {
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
     * Only views missing from ids are changed, and a null ids changes every content child. For
     * example, with ids [R.id.toolbar], every content child except the toolbar is hidden on error
     * and shown again on showContent.
     */
    private void setContentVisibility(boolean visible, List<Integer> ids) {
        // Hidden views use GONE, so they give up their space as well as disappearing.
        for (View view : contentViews) {
            if(ids == null || !ids.contains(view.getId())){
                view.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    /**
     * The hide methods do nothing until the first show of their state has created the view.
     */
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

    private void hideLoadErrorView(){
        if(loadError!=null){
            loadError.setVisibility(GONE);
        }
    }

    /**
     * The setters only store values and return this for chaining. Nothing on screen changes until
     * the matching show method runs.
     */
    public EmptyOrNetErrorLayout setEmptyMessage(String message) {
        this.emptyMessage = message;
        return this;
    }

    public EmptyOrNetErrorLayout setEmptyImage(int imageResId) {
        this.emptyImgResId = imageResId;
        return this;
    }

    public EmptyOrNetErrorLayout setNetErrorMessage(String message) {
        this.errorMessage = message;
        return this;
    }

    public EmptyOrNetErrorLayout setNetErrorImage(int imageResId) {
        this.errorImgResId = imageResId;
        return this;
    }

    public EmptyOrNetErrorLayout setLoadErrorImage(int imgResId) {
        this.loadErrorResId = imgResId;
        return this;
    }

    public EmptyOrNetErrorLayout setLoadErrorTxt(String txt) {
        this.loadErrorTxt = txt;
        return this;
    }

    public EmptyOrNetErrorLayout setLoadRetryTxt(String txt) {
        this.loadRetryTxt = txt;
        return this;
    }

    public void setRetryClickListener(OnRetryClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    /**
     * Callback for the load error view's retry button; v is that button.
     */
    public interface OnRetryClickListener {
        void onRetryClick(View v);
    }
}
