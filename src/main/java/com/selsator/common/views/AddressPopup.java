/*
 * Shows a dropdown popup with three lists for province, city and county, backed by a three-level
 * AddressNode tree. Clicking a province refills the city and county lists from its first city, and
 * clicking a city refills the counties. Clicking a county reports the names and the county code to
 * the listener and closes the popup. The three position fields carry the current selection between
 * these click handlers and intiAddressOption, which preselects a saved address by name. show only
 * anchors the window below a view and leaves the activity undimmed.
 */
package com.selsator.common.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selsator.common.R;
import com.selsator.common.entity.common.AddressNode;

import java.util.ArrayList;
import java.util.List;

public class AddressPopup implements PopupWindow.OnDismissListener {

    /**
     * Copy of the caller's tree. The stored positions index it as provinces, then each province's
     * nodes for cities, then each city's nodes for counties.
     */
    private List<AddressNode> mDatas;
    private PopupWindow mPickerWindow;

    private Activity mContext;
    //控件
    private ListView mProvinceView;
    private ListView mCityView;
    private ListView mCountryView;
    //回调
    private OnCitySelectListener onCitySelectListener;

    /**
     * Each name list is created once and then refilled in place, because its ArrayAdapter keeps a
     * reference to that same list instance. Replacing the list object would leave the adapter
     * showing stale rows.
     */
    private List<String> provinceList;
    private List<String> cityList;
    private List<String> countryList;
    private ArrayAdapter provinceAdapter;
    private ArrayAdapter cityAdapter;
    private ArrayAdapter countryAdapter;

    public AddressPopup(Activity activity) {
        this.mContext = activity;
        View v = LayoutInflater.from(activity).inflate(R.layout.address_popup, null);
        //控件
        mProvinceView = (ListView) v.findViewById(R.id.lv_province);
        mCityView = (ListView) v.findViewById(R.id.lv_city);
        mCountryView = (ListView) v.findViewById(R.id.lv_country);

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
        // Positions reset to the first province and first city to match the lists filled next. An
        // empty tree throws here, because getCityNames(0) indexes the first province.
        provincePosition = 0;
        cityPosition = 0;
        initProvinceList(getProvinceNames());
        initCityList(getCityNames(0));
        initCountryList(getCountyNames(0, 0));

        mProvinceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing province starts again at its first city.
                provincePosition = position;
                cityPosition = 0;
                initCityList(getCityNames(provincePosition));
                initCountryList(getCountyNames(provincePosition, 0));
            }
        });

        mCityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // provincePosition keeps the value set by the last province click or by
                // intiAddressOption, so the counties come from the province currently shown.
                cityPosition = position;
                initCountryList(getCountyNames(provincePosition, cityPosition));
            }
        });

        mCountryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A county row exists only when the city has counties, so city.nodes has an entry
                // at countryPosition. If no listener is set, the popup stays open.
                countryPosition = position;
                if (onCitySelectListener != null) {
                    AddressNode province = mDatas.get(provincePosition);
                    AddressNode city = province.nodes.size() > 0 ? province.nodes.get(cityPosition) : null;
                    String provinceStr = province.name;
                    String cityStr = city == null ? "" : city.name;
                    String countyStr = city == null ? "" : city.nodes.get(countryPosition).name;
                    String countyCode = city != null ? city.nodes.get(countryPosition).code : "";

                    onCitySelectListener.onCitySelect(provinceStr, cityStr, countyStr, countyCode);
                    mPickerWindow.dismiss();
                }
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it to the view. Later calls only notify it,
     * since it already wraps provinceList.
     */
    private void initProvinceList(List<String> dataList) {
        if (provinceList == null) {
            provinceList = new ArrayList<>();
        }
        provinceList.clear();
        provinceList.addAll(dataList);
        if (provinceAdapter == null) {
            provinceAdapter = new ArrayAdapter<>(mContext,
                    android.R.layout.simple_list_item_1, provinceList);
            mProvinceView.setAdapter(provinceAdapter);
        } else {
            provinceAdapter.notifyDataSetChanged();
        }
    }

    private void initCityList(List<String> dataList) {
        if (cityList == null) {
            cityList = new ArrayList<>();
        }
        cityList.clear();
        cityList.addAll(dataList);
        if (cityAdapter == null) {
            cityAdapter = new ArrayAdapter<>(mContext,
                    android.R.layout.simple_list_item_1, cityList);
            mCityView.setAdapter(cityAdapter);
        } else {
            cityAdapter.notifyDataSetChanged();
        }
    }

    private void initCountryList(List<String> dataList) {
        if (countryList == null) {
            countryList = new ArrayList<>();
        }
        countryList.clear();
        countryList.addAll(dataList);
        if (countryAdapter == null) {
            countryAdapter = new ArrayAdapter<>(mContext,
                    android.R.layout.simple_list_item_1, countryList);
            mCountryView.setAdapter(countryAdapter);
        } else {
            countryAdapter.notifyDataSetChanged();
        }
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
        // Guards a province with no cities: it gets an empty county list rather than an index
        // error on nodes.get(cid).
        if (mDatas.get(pid).nodes.size() > 0) {
            for (AddressNode item : mDatas.get(pid).nodes.get(cid).nodes) {
                names.add(item.name);
            }
        }
        return names;
    }

    private void backgroundAlpha(float alpha) {
        Window window = mContext.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    /**
     * 对外公开方法》》数据源
     */
    public AddressPopup setAddressData(List<AddressNode> addressNodes) {
        // Copies the given nodes, so later changes to the caller's list do not reach the popup.
        // initData then rebuilds all three lists and the click listeners.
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
    public void show(View anchor) {
        // Opens below anchor. setAddressData should run first so the lists have content.
        mPickerWindow.showAsDropDown(anchor);
    }

    public void show(View anchor, int xoff, int yoff) {
        mPickerWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 对外公开方法》》回调
     */
    public AddressPopup setOnCitySelectListener(OnCitySelectListener citySelectListener) {
        onCitySelectListener = citySelectListener;
        return this;
    }

    /**
     * Current selection indexes shared by the click handlers and intiAddressOption.
     * countryPosition has meaning only after a county click or a county match.
     */
    private int provincePosition;
    private int cityPosition;
    private int countryPosition;

    /**
     * Preselects a saved address by name and returns the matched county's code. It returns null if
     * mDatas is null or if any level finds no match. At each level a node matches when the input
     * equals its name or contains it, and the first match in list order wins; for example, an
     * input of "X City" matches a node named "X". The arguments must be non-null because equals
     * and contains are called on them.
     */
    public String intiAddressOption(String province, String city, String country) {

        String code = null;
        if (mDatas == null) {
            return code;
        }
        List<AddressNode> arr = null;
        // If no province matches, provincePosition and the lists keep their earlier values, and
        // the method returns null below.
        for (int i = 0; i < mDatas.size(); i++) {
            AddressNode node = mDatas.get(i);
            if (province.equals(node.name) || province.contains(node.name)) {
                provincePosition = i;
                cityPosition = 0;
                arr = node.nodes;
                initCityList(getCityNames(i));
                initCountryList(getCountyNames(i, 0));
                break;
            }
        }
        // Index 0 is never scrolled to; the city and county lists show the matched province.
        if (provincePosition != 0 && mProvinceView != null) {
            mProvinceView.smoothScrollToPosition(provincePosition);
        }
        if (arr == null) {
            return code;
        }
        List<AddressNode> cityArr = null;
        // Cities are searched only within the matched province. If none fits, cityPosition stays
        // at the 0 set by the province match.
        for (int i = 0; i < arr.size(); i++) {
            AddressNode node = arr.get(i);
            if (city.equals(node.name) || city.contains(node.name)) {
                cityPosition = i;
                cityArr = node.nodes;
                initCountryList(getCountyNames(provincePosition, i));
                break;
            }
        }
        if (cityPosition != 0 && mCityView != null) {
            mCityView.smoothScrollToPosition(cityPosition);
        }
        if (cityArr == null) {
            return code;
        }
        // countryPosition is not reset first. If no county matches, it keeps its earlier value for
        // the scroll below, while the method returns null.
        for (int i = 0; i < cityArr.size(); i++) {
            AddressNode node = cityArr.get(i);
            if (country.equals(node.name) || country.contains(node.name)) {
                countryPosition = i;
                code = node.code;
                break;
            }
        }

        if (countryPosition != 0 && mCountryView != null) {
            mCountryView.smoothScrollToPosition(countryPosition);
        }
        return code;
    }

    /**
     * dismiss窗口关闭
     */
    @Override
    public void onDismiss() {
    }

    /**
     * 接口类》》城市选择回调
     */
    public interface OnCitySelectListener {
        void onCitySelect(String province, String city, String county, String countyCode);
    }
}
