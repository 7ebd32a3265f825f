/*
 * Shows a bottom-anchored popup with three linked wheels for province, city and county, built from
 * a three-level tree of AddressNode lists. setAddressData copies the tree and fills the wheels
 * from the first province and first city. Scrolling the province wheel refills both cities and
 * counties, and scrolling the city wheel refills the counties. show dims the host activity's
 * window and onDismiss restores it, however the popup closes. Confirming reads the three wheel
 * selections back out of the tree and passes the names and the county code to the listener.
 */
package com.selsator.common.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selsator.common.R;
import com.selsator.common.entity.common.AddressNode;
import com.selsator.common.widget.WheelRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Copy of the caller's tree: each province node's nodes are its cities and each city's nodes
     * are its counties, and wheel selections are used directly as indexes into these lists.
     */
    private List<AddressNode> mDatas;
    private PopupWindow mPickerWindow;

    private Activity mContext;
    private View mParent;
    //控件
    private WheelRecyclerView mProvinceWheel;
    private WheelRecyclerView mCityWheel;
    private WheelRecyclerView mCountyWheel;
    //回调
    private AddressPicker.OnCitySelectListener mOnCitySelectListener;

    /**
     * Builds the popup once. setAddressData is expected before show, because the wheels are only
     * filled there and a confirm click reads mDatas.
     */
    public AddressPicker(Activity activity, View parent) {
        this.mContext = activity;
        this.mParent = parent;

        View v = LayoutInflater.from(activity).inflate(R.layout.city_picker, null);
        //控件
        mProvinceWheel = (WheelRecyclerView) v.findViewById(R.id.wheel_province);
        mCityWheel = (WheelRecyclerView) v.findViewById(R.id.wheel_city);
        mCountyWheel = (WheelRecyclerView) v.findViewById(R.id.wheel_county);
        v.findViewById(R.id.tv_exit).setOnClickListener(this);
        v.findViewById(R.id.tv_ok).setOnClickListener(this);

        mPickerWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPickerWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        mPickerWindow.setFocusable(true);
        mPickerWindow.setAnimationStyle(R.style.CityPickerAnim);
        mPickerWindow.setOnDismissListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Requires a non-empty tree: getCityNames(0) indexes the first province, so an empty list
        // throws IndexOutOfBoundsException here. The select listeners are set again on each call,
        // replacing the earlier ones.
        mProvinceWheel.setData(getProvinceNames());
        mCityWheel.setData(getCityNames(0));
        mCountyWheel.setData(getCountyNames(0, 0));
        mProvinceWheel.setOnSelectListener(new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                onProvinceWheelRoll(id);
            }
        });
        mCityWheel.setOnSelectListener(new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                onCityWheelRoll(id);
            }
        });
    }

    /**
     * 处理省份滚动事件
     */
    private void onProvinceWheelRoll(int pid) {
        mCityWheel.setData(getCityNames(pid));
        // The county wheel restarts at the first city of the new province, which matches the city
        // wheel that was just refilled.
        mCountyWheel.setData(getCountyNames(pid, 0));
    }

    /**
     * 处理城市滚动事件
     */
    private void onCityWheelRoll(int cid) {
        // Reads the province wheel's current selection, so the counties shown belong to the
        // province the user sees.
        mCountyWheel.setData(getCountyNames(mProvinceWheel.getSelected(), cid));
    }

    /**
     * 获取省份名称
     */
    private List<String> getProvinceNames() {
        List<String> names = new ArrayList<>();
        for (AddressNode item : mDatas) {
            names.add(item.name);
        }
        return names;
    }

    /**
     * 获取城市名称
     */
    private List<String> getCityNames(int pid) {
        List<String> names = new ArrayList<>();
        for (AddressNode item : mDatas.get(pid).nodes) {
            names.add(item.name);
        }
        return names;
    }

    /**
     * 获取区县名称
     */
    private List<String> getCountyNames(int pid, int cid) {
        List<String> names = new ArrayList<>();
        // A province with no cities gives an empty county list instead of calling nodes.get(cid)
        // on an empty list.
        if (mDatas.get(pid).nodes.size() > 0) {
            for (AddressNode item : mDatas.get(pid).nodes.get(cid).nodes) {
                names.add(item.name);
            }
        }
        return names;
    }

    /**
     * Dims the whole activity window behind the popup: 0.5 while it is shown, and back to 1.0 on
     * dismiss.
     */
    private void backgroundAlpha(float alpha) {
        Window window = mContext.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    /**
     * 对外公开方法》》回调
     */
    public AddressPicker setOnCitySelectListener(OnCitySelectListener citySelectListener) {
        mOnCitySelectListener = citySelectListener;
        return this;
    }

    /**
     * 对外公开方法》》数据源
     */
    public AddressPicker setAddressData(List<AddressNode> addressNodes) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(addressNodes);
        initData();
        return this;
    }

    /**
     * 对外公开方法》》显示PopupWindow
     */
    public void show() {
        backgroundAlpha(0.5f);
        mPickerWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * dismiss窗口关闭
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1.0f);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_ok) {
            if (mOnCitySelectListener != null) {
                // Example: if the selected province's nodes list is empty, city is null, so the
                // listener gets the province name with empty city, county and code strings.
                AddressNode province = mDatas.get(mProvinceWheel.getSelected());
                AddressNode city = province.nodes.size() > 0 ? province.nodes.get(mCityWheel.getSelected()) : null;
                String provinceStr = province.name;
                String cityStr = city == null ? "" : city.name;
                // A city without counties gives an empty county string and code.
                String countyStr = city == null || city.nodes.size() == 0 ? "" : city.nodes.get(mCountyWheel.getSelected()).name;
                String countyCode = city != null && city.nodes.size() > 0 ? city.nodes.get(mCountyWheel.getSelected()).code : "";

                mOnCitySelectListener.onCitySelect(provinceStr, cityStr, countyStr, countyCode);
            }
        }
        // Both buttons close the popup. Only tv_ok notifies the listener; tv_exit just falls
        // through to here.
        mPickerWindow.dismiss();
    }

    /**
     * 接口类》》城市选择回调
     */
    public interface OnCitySelectListener {
        void onCitySelect(String province, String city, String county, String countyCode);
    }
}
