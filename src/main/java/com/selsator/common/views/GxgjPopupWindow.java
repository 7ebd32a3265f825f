/*
 * Shows a dropdown list popup for items of any type. Each source item appears as its toString
 * text, and clicking a row passes the original item at that position to the listener and closes
 * the popup. setSourceData copies the items and builds the list and the click handler, so it must
 * run before show for the list to have rows.
 */
package com.selsator.common.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selsator.common.R;

import java.util.ArrayList;
import java.util.List;

public class GxgjPopupWindow<T> implements PopupWindow.OnDismissListener {

    private List<T> sourceList;
    private PopupWindow mPickerWindow;

    private Activity mContext;

    private ListView mOptionView;
    private OnPopupItemClickListener popupItemClickListener;

    private List<String> dataList;
    private ArrayAdapter dataAdapter;

    public GxgjPopupWindow(Activity activity) {
        this.mContext = activity;
        View v = LayoutInflater.from(activity).inflate(R.layout.option_popup, null);
        //控件
        mOptionView = (ListView) v.findViewById(R.id.lv_option);

        mPickerWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPickerWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        mPickerWindow.setFocusable(true);
        mPickerWindow.setOnDismissListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Every item must be non-null, since cenvertToStringList calls toString on each one. The
        // click listener is reattached on every setSourceData call.
        initOptionList(cenvertToStringList());

        mOptionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T data = null;
                // Rows and source items share positions because the row texts are built from
                // sourceList in order. The bounds check gives null instead of an exception for a
                // position outside the list.
                if (position < sourceList.size()) {
                    data = sourceList.get(position);
                }

                if (data != null && popupItemClickListener != null) {
                    popupItemClickListener.onPopupItemClick(data);
                }

                // The popup closes after a click even when no listener is set or the item is null.
                if (mPickerWindow != null && mPickerWindow.isShowing()) {
                    mPickerWindow.dismiss();
                }
            }
        });
    }

    /**
     * Refills the same list instance the adapter wraps, so notifyDataSetChanged shows the new
     * rows. The adapter is created only on the first call.
     */
    private void initOptionList(List<String> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.dataList.clear();
        this.dataList.addAll(dataList);
        if (dataAdapter == null) {
            dataAdapter = new ArrayAdapter<>(mContext,
                    android.R.layout.simple_list_item_1, this.dataList);
            mOptionView.setAdapter(dataAdapter);
        } else {
            dataAdapter.notifyDataSetChanged();
        }
    }


    private List<String> cenvertToStringList() {
        List<String> names = new ArrayList<>();
        for (T item : sourceList) {
            names.add(item.toString());
        }
        return names;
    }

    /**
     * 对外公开方法》》数据源
     */
    public GxgjPopupWindow setSourceData(List<T> sourceList) {
        // Copying into an owned list stops later changes to the caller's list from shifting
        // positions under the click handler.
        if (this.sourceList == null) {
            this.sourceList = new ArrayList<>();
        }
        this.sourceList.clear();
        this.sourceList.addAll(sourceList);
        initData();
        return this;
    }

    /**
     * 对外公开方法》》回调
     */
    public GxgjPopupWindow setPopupItemClickListener(OnPopupItemClickListener popupItemClickListener) {
        this.popupItemClickListener = popupItemClickListener;
        return this;
    }

    /**
     * 对外公开方法》》显示PopupWindow
     */
    public void show(View anchor) {
        mPickerWindow.showAsDropDown(anchor);
    }

    /**
     * Offsets are in pixels from the anchor's bottom-left corner, as PopupWindow.showAsDropDown
     * defines them.
     */
    public void show(View anchor, int xoff, int yoff) {
        mPickerWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * dismiss窗口关闭
     */
    @Override
    public void onDismiss() {
    }


    public interface OnPopupItemClickListener<T> {

        void onPopupItemClick(T t);

    }

}
