/*
 * Shows a paged list of online projects that can be filtered by area, project type and craft. When
 * the view is built, it starts a location request and loads the address tree and two option lists,
 * and each of those builds a filter popup. Picking a filter, or matching the located place to an
 * area code, reloads the first page. The location fix and the address data can arrive in either
 * order, so both callbacks call matchAddress, which only acts once the three place names and the
 * address popup all exist. Every page result goes through refreshList, which switches between the
 * list and the empty view.
 */
package com.selsator.findproject.appoint;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.adapter2.FooterAdapter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.AddressNode;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.project.OnLineProjectTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.common.views.AddressPopup;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.common.views.GxgjPopupWindow;
import com.selsator.common.views.LoadMoreView;
import com.selsator.findproject.R;
import com.selsator.findproject.adapter.ProjectAdapter;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProjectListFragment extends BaseFragment {
    private QMUITopBar topBar;
    private TextView typeText;
    private TextView addressText;
    private TextView craftsmanText;
    private GxgjEmptyView emptyView;
    private RecyclerView recyclerView;

    private ProjectAdapter adapter;
    private FooterAdapter wrapAdapter;
    private LoadMoreView loadMoreView;

    private AddressPopup addressPopup;
    private GxgjPopupWindow typePopup;
    private GxgjPopupWindow craftsmanPopup;

    private ProjectProviderImpl projectProvider;
    private IMainProvider mainProvider;

    /**
     * The three filter values stay null until they are set, and getOnlineProjects receives them as
     * they are; areaCode comes from matchAddress or from a city picked in the address popup.
     */
    private String areaCode;
    private String typeValue;
    private String craftsmanValue;

    /**
     * Page numbers start at 1, are incremented only by the load-more footer and go back to 1 on a
     * refresh.
     */
    private int pageNo = 1;
    /**
     * Also used in refreshList: a page holding exactly pageSize rows sets the footer to status 1,
     * which onLoadMore requires before it asks for another page.
     */
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.project_frag_projectlist;
    }

    @Override
    protected void initViews(View view) {
        topBar = findView(view, R.id.topbar);
        typeText = findView(view, R.id.tv_option_type);
        addressText = findView(view, R.id.tv_option_address);
        craftsmanText = findView(view, R.id.tv_option_craftsman);
        emptyView = findView(view, R.id.fl_design_container);
        recyclerView = findView(view, R.id.rc_list_container);

        initTopBar();
        // The listener is attached before initLocation starts the client, so the first fix reaches
        // LocationCallback.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationListener(locationListener);
        initLocation();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Filter data is requested while location is still running, and the two finish
        // independently, which is why matchAddress is called from both paths.
        loadFilterData();

        // Each popup is null until its data has loaded, so a tap before then does nothing.
        ViewClickHelper.setOnClick(typeText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (typePopup != null) {
                    typePopup.show(typeText, 0, 1);
                }
            }
        });
        ViewClickHelper.setOnClick(addressText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (addressPopup != null) {
                    addressPopup.show(addressText, 0, 1);
                }
            }
        });
        ViewClickHelper.setOnClick(craftsmanText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (craftsmanPopup != null) {
                    craftsmanPopup.show(craftsmanText, 0, 1);
                }
            }
        });
    }

    private void initTopBar() {
        topBar.setTitle("找项目");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    public AMapLocationClient locationClient = null;

    /**
     * Writes the province, city and district fields that matchAddress later reads.
     */
    public AMapLocationListener locationListener = new LocationCallback();

    public AMapLocationClientOption locationOption = null;

    private void initLocation() {
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // Asks for a fix every 1000 ms; setNeedAddress is required because the callback reads the
        // province, city and district names.
        locationOption.setInterval(1000);
        locationOption.setNeedAddress(true);
        locationOption.setMockEnable(true);
        locationOption.setHttpTimeOut(20000);
        locationOption.setLocationCacheEnable(true);
        locationClient.setLocationOption(locationOption);
        // Updates keep coming until LocationCallback calls stopLocation after the first successful
        // fix.
        locationClient.startLocation();

        // This message stays until a page load or a failed address match replaces the empty view's
        // content.
        emptyView.show("正在定位...", null);
    }

    /**
     * Set only by a successful fix; until then they are null, and matchAddress returns without
     * doing anything.
     */
    private String province;
    private String city;
    private String district;
    class LocationCallback implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Only a zero error code counts as a fix; any other code is just logged and leaves
                // the client running, so it keeps trying.
                if (location.getErrorCode() == 0) {
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();

                    matchAddress(province, city, district);

                    Logger.d("LocationType=" + location.getLocationType() + "\nLatitude=" + location.getLatitude()
                            + "\nLongitude=" + location.getLongitude() + "\nAccuracy=" + location.getAccuracy()
                            + "\nAddress=" + location.getAddress() + "\nCountry=" + location.getCountry()
                            + "\nProvince=" + location.getProvince() + "\nCity=" + location.getCity()
                            + "\nDistrict=" + location.getDistrict() + "\nStreet=" + location.getStreet()
                            + "\nStreetNum=" + location.getStreetNum() + "\nCityCode=" + location.getCityCode()
                            + "\nAdCode=" + location.getAdCode() + "\nAoiNam=" + location.getAoiName()
                            + "\nBuildingId=" + location.getBuildingId() + "\nFloor=" + location.getFloor()
                            + "\nGpsAccuracyStatus=" + location.getGpsAccuracyStatus() + "\nTime="
                            + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime())),
                            new Object[0]);

                    // Stopping after the first good fix means matchAddress, and so the first-page
                    // load, runs once from this path.
                    locationClient.stopLocation();
                } else {
                    Logger.d("AmapError:::::location Error, ErrCode:" + location.getErrorCode()
                            + ", errInfo:" + location.getErrorInfo(), new Object[0]);
                }
            }
        }
    }

    private void loadFilterData() {
        // The provider is fetched lazily and set back to null in onDestroyView, so a rebuilt view
        // fetches it again.
        if (mainProvider == null) {
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }
        mainProvider.getAddressNodes(context, "cityCode.json", "key_address", 86400, new ErrorHandlingCallback<List<AddressNode>>() {
            @Override
            public void onSuccess(String apiName, List<AddressNode> responseBody) {
                super.onSuccess(apiName, responseBody);
                // A city choice stores its area code, shows the district name and reloads from
                // page 1.
                addressPopup = new AddressPopup(getBaseFragmentActivity()).setAddressData(responseBody)
                        .setOnCitySelectListener(new AddressPopup.OnCitySelectListener() {
                            @Override
                            public void onCitySelect(String province, String city, String district, String areaCode) {
                                ProjectListFragment.this.areaCode = areaCode;
                                addressText.setText(district);
                                loadProjects(true);
                            }
                        });
                // Handles the case where the location fix arrived before the address data; if it
                // has not arrived yet, the null names make this call return at once.
                matchAddress(province, city, district);
            }
        });
        mainProvider.getOptions("project_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String apiName, OptionsTO options) {
                super.onSuccess(apiName, options);
                // With no options or no code list, no popup is built and the type filter cannot be
                // opened.
                if (options != null && options.codeTypeList != null) {
                    typePopup = new GxgjPopupWindow<OptionsTO.SubOptionsTO> (getBaseFragmentActivity())
                            .setSourceData(options.codeTypeList).setPopupItemClickListener(new GxgjPopupWindow.OnPopupItemClickListener<OptionsTO.SubOptionsTO>() {
                                @Override
                                public void onPopupItemClick(OptionsTO.SubOptionsTO item) {

                                    selectOption(item);
                                }

                                public void selectOption(OptionsTO.SubOptionsTO option) {
                                    // codeValue is the value sent with the request; codeValueDesc
                                    // is only the label shown.
                                    typeValue = option.codeValue;
                                    typeText.setText(option.codeValueDesc);
                                    loadProjects(true);
                                }
                            });
                }
            }
        });

        mainProvider.getOptions("work_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String apiName, OptionsTO options) {
                super.onSuccess(apiName, options);
                if (options != null && options.codeTypeList != null) {
                    craftsmanPopup = new GxgjPopupWindow<OptionsTO.SubOptionsTO> (getBaseFragmentActivity())
                            .setSourceData(options.codeTypeList).setPopupItemClickListener(new GxgjPopupWindow.OnPopupItemClickListener<OptionsTO.SubOptionsTO>() {
                                @Override
                                public void onPopupItemClick(OptionsTO.SubOptionsTO item) {

                                    selectOption(item);
                                }

                                public void selectOption(OptionsTO.SubOptionsTO option) {
                                    // Works like the type filter but fills craftsmanValue, which
                                    // is the fourth argument to getOnlineProjects.
                                    craftsmanValue = option.codeValue;
                                    craftsmanText.setText(option.codeValueDesc);
                                    loadProjects(true);
                                }
                            });
                }
            }
        });
    }

    /**
     * Issues one page request using the current area, type and craftsman filters. With refresh
     * true the first page is asked for, the result replaces the list and a loading dialog is shown;
     * with refresh false the result is appended as the next page.
     */
    private void loadProjects(final boolean refresh) {
        // Created lazily; onDestroyView disposes it and sets it to null.
        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }
        // Only a refresh resets the page; load-more increments pageNo before calling with false.
        // So if page 2 fails, pageNo stays 2 and the retry footer asks for page 2 again.
        if (refresh) {
            pageNo = 1;
        }

        projectProvider.getOnlineProjects(UserSession.getInstance().getUserId(), areaCode, typeValue, craftsmanValue, pageNo, pageSize, new ErrorHandlingCallback<List<OnLineProjectTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                if (wrapAdapter != null) {
                    // Blocks the footer from starting a second page request while this one is in
                    // flight; refreshList turns it back on whether the request succeeds or fails.
                    wrapAdapter.setLoadMoreDisabled(true);
                }
                if (refresh) {
                    showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
                }
            }

            @Override
            public void onSuccess(String apiName, List<OnLineProjectTO> responseBody) {
                super.onSuccess(apiName, responseBody);
                refreshList(responseBody, refresh);
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // A null body tells refreshList the request failed, so it keeps the current rows
                // and, for an append, shows the retry footer.
                refreshList(null, refresh);

                // Only a network error on a refresh hides the list behind a retry prompt,
                // overriding whatever refreshList just showed, even when earlier rows exist.
                if (refresh && e.errorCode == ErrorCodes.NETWORK_ERROR) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadProjects(true);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both refreshes and appends, although only a refresh shows the dialog.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Handles a page result: null means the request failed; otherwise the rows replace the list on
     * a refresh or are appended after a load-more.
     */
    private void refreshList(List<OnLineProjectTO> responseBody, final boolean refresh) {
        if (wrapAdapter != null) {
            wrapAdapter.setLoadMoreDisabled(false);
        }
        if (responseBody != null) {
            // The first non-null response builds the adapter, footer and click handling, and fills
            // the adapter through its constructor, so the refresh flag does not matter for that
            // first page.
            if (adapter == null) {
                adapter = new ProjectAdapter(getBaseFragmentActivity(), responseBody);
                loadMoreView = new LoadMoreView(context);
                wrapAdapter = new FooterAdapter(adapter).setFooterView(loadMoreView).setFooterListener(new FooterAdapter.FooterListener() {
                    @Override
                    public void onLoadMore() {
                        // Status 1 is set only after a full page, so scrolling to the footer after
                        // a short page or a failure does not advance pageNo.
                        if (1 == loadMoreView.getMoreStatus()) {
                            pageNo++;
                            loadProjects(false);
                        }
                    }
                });
                recyclerView.setAdapter(wrapAdapter);
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Users who are not logged in are sent to the login route, and the detail
                        // screen does not open.
                        if (!UserSession.getInstance().isLogin()) {
                            ARouter.getInstance().build("/main/login").navigation(context);
                            return;
                        }
                        OnLineProjectTO project = adapter.getItem(position);
                        BaseFragment nextFragment = new ProjectDetailFragment();
                        Bundle bundle = new Bundle();
                        // The detail fragment receives the project id and a fixed type of 1
                        // through its arguments.
                        bundle.putString("project_id", project.projectId);
                        bundle.putInt("type", 1);
                        nextFragment.setArguments(bundle);
                        startFragment(nextFragment);
                    }
                });
            } else {
                if (refresh) {
                    adapter.setData(responseBody);
                } else {
                    adapter.addData(responseBody);
                }
            }
            if (wrapAdapter != null) {
                // The wrapper is notified rather than the inner adapter, so the footer row is
                // redrawn too.
                wrapAdapter.notifyDataSetChanged();
            }
            if (loadMoreView != null) {
                // With pageSize 10, a page of 10 rows gives status 1 and more can be loaded, while
                // 7 rows gives status 2. A last page with exactly 10 rows costs one extra request,
                // which then comes back short or empty and gives status 2.
                if (responseBody.size() == pageSize) {
                    loadMoreView.switchLoadStatus(1, null);
                } else {
                    loadMoreView.switchLoadStatus(2, null);
                }
            }
        } else if (!refresh) {
            if (loadMoreView != null) {
                loadMoreView.switchLoadStatus(3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadProjects(false);
                    }
                });
            }
        }

        // Visibility depends on every row held by the adapter, not just this page, so a failed or
        // empty append still keeps a non-empty list on screen.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            emptyView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.show("暂无数据！", null);
            if (loadMoreView != null) {
                // Status 0 is applied whenever nothing is shown, overriding the status chosen
                // above for this page.
                loadMoreView.switchLoadStatus(0, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both providers are disposed and set to null, so if the view is rebuilt the lazy checks
        // create new ones.
        if (projectProvider != null) {
            projectProvider.dispose();
            projectProvider = null;
        }
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }

    /**
     * Runs only when all three place names are known and the address popup exists; otherwise it
     * returns without changing anything.
     */
    private void matchAddress(String province, String city, String district) {
        if (province == null || city == null || district == null) {
            return;
        }
        if (addressPopup != null) {
            // The popup maps the names to an area code; a non-empty code loads page 1 with that
            // area, and an empty one asks the user to pick a region by hand.
            areaCode = addressPopup.intiAddressOption(province, city, district);

            if (!TextUtils.isEmpty(areaCode)) {
                loadProjects(true);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                emptyView.show(false, "匹配位置失败","请点击地区进行位置筛选", null, null);
            }
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The location client is released here, in onDetach, not in onDestroyView where the
        // providers are released.
        if (locationClient != null) locationClient.onDestroy();
    }
}
