/*
 * A list footer text view whose status number sets its text and visibility. The last status is
 * kept for getMoreStatus.
 */
package com.selsator.common.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表底部的加载更多：0 列表为空（不显示），1 还有更多，2 没有更多了，3 加载失败（点击重试）
 */
public class LoadMoreView extends TextView {

    private int moreStatus;

    public LoadMoreView(Context context) {
        super(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF999999);
        switchLoadStatus(0, null);
    }

    public int getMoreStatus() {
        return moreStatus;
    }

    public void switchLoadStatus(int status, OnClickListener retry) {
        moreStatus = status;
        setOnClickListener(retry);
        // setOnClickListener makes the view clickable even for a null listener, so clickability is
        // reset here to match whether a retry action exists.
        setClickable(retry != null);
        // Only status 0 hides the view. An unknown status stays visible with no text.
        setVisibility(status == 0 ? GONE : VISIBLE);
        if (status == 1) {
            setText("正在加载...");
        } else if (status == 2) {
            setText("没有更多了");
        } else if (status == 3) {
            setText("加载失败，点击重试");
        } else {
            setText(null);
        }
    }
}
