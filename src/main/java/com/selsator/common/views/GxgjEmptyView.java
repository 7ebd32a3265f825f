/*
 * Builds in code a white, centered column holding a progress spinner, a title, a detail line and a
 * button, and lays it over this FrameLayout's other children. show fills the parts, hides any part
 * whose text is empty, and raises the column to the front. hide removes the whole column so the
 * content underneath shows, and the view starts hidden.
 */
package com.selsator.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 空数据、加载中、加载失败的提示。提示盖在这个布局的其他子View上面，hide后只显示其他子View
 */
public class GxgjEmptyView extends FrameLayout {

    private LinearLayout stateView;
    private ProgressBar loadingView;
    private TextView titleView;
    private TextView detailView;
    private Button button;

    public GxgjEmptyView(Context context) {
        this(context, null);
    }

    public GxgjEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 16dp to pixels; at density 2 this is 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setPadding(padding, padding, padding, padding);
        loadingView = new ProgressBar(context);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        detailView = new TextView(context);
        detailView.setTextColor(0xFF999999);
        detailView.setGravity(Gravity.CENTER);
        button = new Button(context);
        stateView.addView(loadingView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.addView(detailView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hide();
    }

    public void hide() {
        stateView.setVisibility(GONE);
    }

    public void show(String title, String detail) {
        show(false, title, detail, null, null);
    }

    public void show(boolean loading, String title, String detail, String buttonText, OnClickListener buttonListener) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        setText(titleView, title);
        setText(detailView, detail);
        setText(button, buttonText);
        // Passing null clears any listener left by an earlier show.
        button.setOnClickListener(buttonListener);
        stateView.setVisibility(VISIBLE);
        // Children declared in XML are added after this constructor runs, so they sit above the
        // column until it is brought to the front.
        stateView.bringToFront();
    }

    private void setText(TextView view, String text) {
        view.setText(text);
        // Null and empty text both hide the view, so show(title, null) shows only the title.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : View.VISIBLE);
    }
}
