/*
 * Runs the home screen: a form for publishing a project, a side drawer with the user's profile and
 * a menu, and a top bar with an account button and a message button. The form's values come from
 * several places. The time picker writes startTime and endTime, the address picker writes
 * areaCode, and onActivityResult writes craftsmanId and projectDesc. The text fields are read only
 * when a submit method runs. Both submit paths send the same fields to ProjectProviderImpl and
 * then route to a screen through ARouter. mainProvider and projectProvider are created lazily by
 * whichever method needs them first and are disposed in onDestroy. EventBus handlers refresh the
 * drawer header and menu when the user changes, and clear the form when a publish event arrives.
 */
package com.selsator.xmshu;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selsator.common.BaseApplication;
import com.selsator.common.activity.BaseActivity;
import com.selsator.common.event.EmptyEvent;
import com.selsator.common.event.UserActionEvent;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.AddressNode;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.common.UserTO;
import com.selsator.common.entity.craftsman.VipPublishTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.views.AddressPicker;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter registers this activity under the home path, so other screens open it by that string and
 * not by its class.
 */
@Route(path = "/main/index")
public class MainActivity extends BaseActivity {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;

    /**
     * Not bound by ButterKnife but created in initTopBar. Its selected state is the unread-message
     * marker. onResume uses it, so initTopBar must have run first.
     */
    private ImageView messageIcon;

    @BindView(R.id.civ_person_profile)
    CircleImageView ciView;

    @BindView(R.id.rbtn_user_type)
    QMUIRoundButton qrbType;

    @BindView(R.id.tv_user_nickname)
    TextView tvNickName;

    @BindView(R.id.tv_user_grade)
    TextView tvGrade;

    @BindView(R.id.glv_home_menu)
    QMUIGroupListView groupMenu;

    /**
     * Shown only when the user's yearsVip is non-zero (see updateUserView). Tapping it only shows
     * a toast.
     */
    @BindView(R.id.iv_home_member)
    ImageView ivMember;

    @BindView(R.id.edt_home_price)
    EditText editPrice;

    /**
     * 工程人数
     */
    @BindView(R.id.edt_home_count)
    EditText editCount;

    /**
     * 选择工程师
     */
    @BindView(R.id.tv_home_craftsman)
    TextView tvCraftsMan;

    /**
     * 工程描述
     */
    @BindView(R.id.tv_project_desc)
    TextView tvDesc;

    /**
     * 开始时间
     */
    @BindView(R.id.tv_home_start)
    TextView tvStartDate;

    /**
     * 结束时间
     */
    @BindView(R.id.tv_home_end)
    TextView tvEndDate;

    /**
     * 地址选择
     */
    @BindView(R.id.tv_option_address)
    TextView tvAddress;

    /**
     * 地址明细
     */
    @BindView(R.id.edt_option_detail)
    EditText edtAddress;

    /**
     * 下单按钮
     */
    @BindView(R.id.tv_home_order)
    TextView tvOrder;

    /**
     * 直推按钮
     */
    @BindView(R.id.tv_home_direct)
    TextView tvDirect;

    @BindView(R.id.tv_home_version)
    TextView tvVersion;

    @BindView(R.id.btn_home_project)
    QMUIRoundButton rbProject;

    @BindView(R.id.btn_home_designer)
    QMUIRoundButton rbDesign;

    @BindView(R.id.btn_home_insurance)
    QMUIRoundButton rbInsurance;

    @BindView(R.id.btn_home_material)
    QMUIRoundButton rbMaterial;

    /**
     * 开始结束时间
     */
    private long startTime, endTime;

    /**
     * areaCode comes from the address picker, and projectDesc from the description screen's result
     * (request 200). address is overwritten from edtAddress at each submit.
     */
    private String areaCode, address, projectDesc;

    /**
     * Shared by loadUserInfo, loadUnreadCount and initAddressPicker. Each of them creates it if it
     * is null.
     */
    private MainProviderImpl mainProvider;

    /**
     * Created on first use by submitVipPublish or submitOrder.
     */
    private ProjectProviderImpl projectProvider;

    /**
     * Stays null until the address nodes have loaded. The address click handler checks for null,
     * so a tap before then does nothing.
     */
    private AddressPicker addressPicker;

    /**
     * One picker serves both date fields. pickTarget tells onTimeSelect which field receives the
     * chosen time.
     */
    private TimePickerView timePicker;

    /**
     * 时间接受目标(1:开始时间,2:结束时间)
     */
    private int pickTarget;

    /**
     * 所选工种编码
     */
    private String craftsmanId;

    @Override
    protected void initViews() {
        // Builds the picker up front so the date fields can show it at once. The address picker,
        // by contrast, depends on an asynchronous load.
        initTimePicker();
        // Returns before the picker exists; addressPicker is assigned only in the load callback.
        initAddressPicker();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        //init to wx
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");

        // Has an effect only below Lollipop (see initStatusBar).
        initStatusBar();

        initTopBar();

        // The drawer can also be opened by a swipe, which skips the top-bar login check. This
        // listener catches that case: it sends a logged-out user to login and closes the drawer
        // again.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!UserSession.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/login").navigation(context);
                    drawer.closeDrawer(Gravity.START);
                }
            }
        });

        // Direct push checks three gates in order. With no cached user info it goes to login. If
        // the user is not certified it shows a toast and stops. Otherwise a non-zero yearsVip
        // publishes straight away and zero shows the buy-VIP dialog. It tests the cached UserTO,
        // not UserSession.
        ViewClickHelper.setOnClick(tvDirect, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                UserTO user = AppApplication.getInstance().getUserInfo();
                if (user != null) {
                    //判断实名认证
                    if (!BaseApplication.getInstance().isCertified()) {
                        showToast("您还没有实名认证！");
                        return;
                    }

                    //年费VIP
                    if (user.yearsVip != 0) {
                        submitVipPublish();
                    } else {
                        showVipDialog();
                    }
                } else {
                    ARouter.getInstance().build("/main/login").navigation(context);
                }
            }
        });
        // A paid order needs no certification or VIP check here. The form is sent exactly as
        // entered.
        ViewClickHelper.setOnClick(tvOrder, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitOrder();
            }
        });

        // Opens the category screen for a result. Request code 100 is matched in onActivityResult,
        // which stores the chosen code and label.
        ViewClickHelper.setOnClick(tvCraftsMan, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                ARouter.getInstance().build("/craftsman/category")
                        .navigation(MainActivity.this, 100);
            }
        });

        // Request code 200 returns the description text under the project_desc extra.
        ViewClickHelper.setOnClick(tvDesc, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/craftsman/frag_desc")
                        .navigation(MainActivity.this, 200);
            }
        });

        ViewClickHelper.setOnClick(rbInsurance, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/insurance/container").navigation(context);
            }
        });

        // The callback receives a Boolean for whether both location and storage permissions were
        // granted. Only when they were is the project publish screen opened.
        ViewClickHelper.requestPermissionOnClick(this, rbProject, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handlePermissionResult((Boolean) o);
            }

            public void handlePermissionResult(Boolean granted) throws Exception {
                if (granted) {
                    ARouter.getInstance().build("/project/publish").navigation(context);
                } else {
                    showToast("请打开相应的权限！");
                }
            }
        }, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");

        ViewClickHelper.setOnClick(rbDesign, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/craftsman/design_list").navigation(context);
            }
        });

        // Closes the drawer before opening the profile settings screen, so the drawer is shut when
        // the user comes back.
        ViewClickHelper.setOnClick(ciView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                ARouter.getInstance().build("/common/container")
                        .withString("second_fragment", "com.selsator.xmshu.fragment.DataSettingFragment")
                        .withString("path_fragment", "/main/frag_user_setting")
                        .navigation(context);
            }
        });

        ViewClickHelper.setOnClick(rbMaterial, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/material/container").navigation(context);
            }
        });

        // Until getAddressNodes succeeds, addressPicker is null and the tap only hides the
        // keyboard.
        ViewClickHelper.setOnClick(tvAddress, new Consumer<Object>() {
            @Override
            public void accept(Object val) throws Exception {
                hideKeyboard();
                if (addressPicker != null) {
                    addressPicker.show();
                }
            }
        });

        // pickTarget must be set before show(). Otherwise onTimeSelect would write to whichever
        // field was picked last.
        ViewClickHelper.setOnClick(tvStartDate, new Consumer<Object>() {
            @Override
            public void accept(Object val) throws Exception {
                hideKeyboard();
                pickTarget = 1;
                if (timePicker != null) {
                    timePicker.show();
                }
            }
        });

        ViewClickHelper.setOnClick(tvEndDate, new Consumer<Object>() {
            @Override
            public void accept(Object val) throws Exception {
                hideKeyboard();
                pickTarget = 2;
                if (timePicker != null) {
                    timePicker.show();
                }
            }
        });

        ViewClickHelper.setOnClick(ivMember, new Consumer<Object>() {
            @Override
            public void accept(Object val) throws Exception {
                showToast(R.string.index_menu_member);
            }
        });

        // A logged-out user gets the menu at once. A logged-in user gets it only when loadUserInfo
        // succeeds. If that request fails, the menu stays empty until a UserActionEvent rebuilds
        // it.
        if (UserSession.getInstance().isLogin()) {
            loadUserInfo(UserSession.getInstance().getUserId());
        } else {
            initGroupMenu();
        }

        tvVersion.setText(String.format("%s(20190802.01)", "2.0.8"));
    }

    /**
     * 设置statusbar
     */
    private void initStatusBar() {
        int color = Color.parseColor("#323236");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        } else {
            ViewGroup contentView = findViewById(android.R.id.content);
            View statusBarView = contentView.getChildAt(0);
            if (statusBarView != null && statusBarView.getMeasuredHeight() == QMUIDisplayHelper.getStatusBarHeight(context)) {
                statusBarView.setBackgroundColor(color);
                return;
            }
            statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    QMUIDisplayHelper.getStatusBarHeight(context));
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView, lp);
        }
    }

    /**
     * The left button toggles the drawer for a logged-in user and opens login otherwise. The right
     * button opens the message list under the same login rule.
     */
    private void initTopBar() {
        qmuiTopBar.addLeftImageButton(R.drawable.ic_account_white, R.id.topbar_left_home_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.getInstance().isLogin()) {
                            if (drawer.isDrawerOpen(Gravity.START)) {
                                drawer.closeDrawer(Gravity.START);
                            } else {
                                drawer.openDrawer(Gravity.START);
                            }
                        } else {
                            ARouter.getInstance().build("/main/login")
                                    .navigation(context);
                        }

                    }
                });
        // Kept in a field so onResume and loadUnreadCount can switch its selected state.
        messageIcon = qmuiTopBar.addRightImageButton(R.drawable.selector_message, R.id.topbar_right_about_button);
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance().isLogin()) {
                    ARouter.getInstance().build("/common/container")
                            .withString("second_fragment", "com.selsator.xmshu.fragment.UserMessageFragment")
                            .withString("path_fragment", "/main/frag_message")
                            .navigation(context);
                } else {
                    ARouter.getInstance().build("/main/login")
                            .navigation(context);
                }
            }
        });

        qmuiTopBar.setTitle(R.string.app_name);
    }

    /**
     * 初始化菜单
     */
    private void initGroupMenu() {
        groupMenu.removeAllViews();

        QMUICommonListItemView insuranceItem = groupMenu.createItemView(getResources().getString(R.string.index_menu_insurance));

        insuranceItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_menu_insurance));

        QMUICommonListItemView orderItem = groupMenu.createItemView(getResources().getString(R.string.index_menu_order));
        orderItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_menu_order));

        QMUICommonListItemView partnerItem = groupMenu.createItemView(getResources().getString(R.string.index_menu_partner));
        partnerItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_menu_partner));

        QMUICommonListItemView publishItem = groupMenu.createItemView(getResources().getString(R.string.index_menu_publish));
        publishItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_menu_publish));

        QMUICommonListItemView scheduleItem = groupMenu.createItemView(getResources().getString(R.string.index_menu_schedule));
        scheduleItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_menu_grade));

        QMUICommonListItemView settingItem = groupMenu.createItemView(getResources().getString(R.string.index_menu_setting));
        settingItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_menu_setting));

        QMUIGroupListView.Section groupBuilder = QMUIGroupListView.newSection(this).setUseTitleViewForSectionSpace(false);

        groupBuilder.addItemView(insuranceItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                ARouter.getInstance().build("/main/insurance").navigation(context);
            }
        });

        groupBuilder.addItemView(orderItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                ARouter.getInstance().build("/main/order").navigation(context);
            }
        });

        groupBuilder.addItemView(partnerItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                ARouter.getInstance().build("/main/partner").navigation(context);
            }
        });

        //非工程师时，可以发布工程
        if (!AppApplication.getInstance().isWorker()) {
            groupBuilder.addItemView(publishItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/common/container")
                            .withString("second_fragment", "com.selsator.findproject.fragment.PublishProjectFragment")
                            .withString("path_fragment", "/project/frag_publish")
                            .navigation(context);
                }
            });

        }

        groupBuilder.addItemView(scheduleItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                ARouter.getInstance().build("/common/container")
                        .withString("second_fragment", "com.selsator.xmshu.fragment.UserBusyFragment")
                        .withString("path_fragment", "/main/frag_busy")
                        .navigation(context);
            }
        });

        groupBuilder.addItemView(settingItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                ARouter.getInstance().build("/main/setting")
                        .navigation(context);
            }
        });

        // The section is attached only after all items are added, in the order insurance, order,
        // partner, publish if shown, schedule, setting.
        groupBuilder.addTo(groupMenu);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo(String userId) {
        if (mainProvider == null) {
            mainProvider = new MainProviderImpl();
        }
        mainProvider.getUserInfo(userId, new ErrorHandlingCallback<UserTO>() {
            @Override
            public void onSuccess(String key, UserTO userTO) {
                super.onSuccess(key, userTO);
                AppApplication.getInstance().setUserInfo(userTO);
                updateUserView(userTO);
                initGroupMenu();
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                showToast(e.errorMessage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.getInstance().isLogin()) {
            loadUnreadCount(UserSession.getInstance().getUserId());
        } else {
            messageIcon.setSelected(false);
        }
    }

    /**
     * 获取通知未读数
     */
    private void loadUnreadCount(String userId) {
        if (mainProvider == null) {
            mainProvider = new MainProviderImpl();
        }
        mainProvider.getUnreadCount(userId, new ErrorHandlingCallback<Integer>() {
            @Override
            public void onSuccess(String key, Integer integer) {
                super.onSuccess(key, integer);
                messageIcon.setSelected(integer > 0);
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void updateUserView(UserTO userTO) {
        tvNickName.setText(userTO != null && !TextUtils.isEmpty(userTO.userName) ? userTO.userName : "");

        qrbType.setText(userTO != null && !TextUtils.isEmpty(userTO.userTypeDesc) ? userTO.userTypeDesc : "");

        // For example, userCreditPoint 85 gives "信用值 85 分", and a null user gives "信用值 0 分".
        tvGrade.setText(String.format(Locale.CANADA, "信用值 %d 分", userTO != null ? userTO.userCreditPoint : 0));

        ivMember.setVisibility(userTO == null || userTO.yearsVip == 0 ? View.INVISIBLE : View.VISIBLE);

        Picasso.get().load(userTO != null && !TextUtils.isEmpty(userTO.userPhotoAddress) ? userTO.userPhotoAddress : "-")
                .placeholder(R.drawable.default_user_profile)
                .error(R.drawable.default_user_profile)
                .into(ciView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(UserActionEvent event) {
        if (event.code != 50) {
            //重新加载用户信息
            updateUserView(AppApplication.getInstance().getUserInfo());
        } else {
            //用户登出
            updateUserView(null);
        }

        initGroupMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishEvent(EmptyEvent event) {
        resetPublishForm();
    }

    /**
     * 重置发布表单
     */
    private void resetPublishForm() {
        tvCraftsMan.setText(R.string.project_choose_craftsman);
        craftsmanId = null;
        tvStartDate.setText(R.string.project_start_time);
        startTime = 0;
        tvEndDate.setText(R.string.project_end_time);
        endTime = 0;
        tvAddress.setText(R.string.project_choose_address);
        areaCode = null;
        edtAddress.setText("");
        address = null;
        editCount.setText("");
        editPrice.setText("");
        tvDesc.setText(R.string.project_text_project_desc);
        projectDesc = null;
    }

    /**
     * 初始化地址选择
     */
    private void initAddressPicker() {
        // Also called from initViews, where mainProvider may not exist yet.
        if (mainProvider == null) {
            mainProvider = new MainProviderImpl();
        }

        // Loads the address tree from the cityCode.json asset under the cache key key_address,
        // passing 24 * 60 * 60 = 86400 as the fourth argument. The picker is built only in the
        // success callback. On failure addressPicker stays null and the address field stays inert.
        mainProvider.getAddressNodes(context, "cityCode.json",
                "key_address", 24 * 60 * 60,
                new ErrorHandlingCallback<List<AddressNode>>() {
                    @Override
                    public void onSuccess(String key, List<AddressNode> addressNodes) {
                        super.onSuccess(key, addressNodes);
                        // The drawer is passed as the picker's parent view.
                        addressPicker = new AddressPicker(MainActivity.this, drawer)
                                .setAddressData(addressNodes)
                                .setOnCitySelectListener(new AddressPicker.OnCitySelectListener() {
                                    @Override
                                    public void onCitySelect(String prov, String city, String dis, String code) {
                                        // Only the area code is kept for submission. The label
                                        // joins the three names with spaces, such as "prov city
                                        // dis".
                                        areaCode = code;
                                        tvAddress.setText(prov + " " + city + " " + dis);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    // The category screen returns its choice as a parcelable under
                    // parcelable_data. Its codeValue becomes craftsmanId and its codeValueDesc
                    // becomes the label.
                    OptionsTO.SubOptionsTO subOptionsTO = data.getParcelableExtra("parcelable_data");
                    tvCraftsMan.setText(subOptionsTO.codeValueDesc);
                    craftsmanId = subOptionsTO.codeValue;
                }
                break;
            case 200:
                if (resultCode == RESULT_OK && data != null) {
                    projectDesc = data.getStringExtra("project_desc");
                    if (!TextUtils.isEmpty(projectDesc)) {
                        tvDesc.setText(projectDesc);
                    }
                }
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        // The providers are disposed and nulled; the lazy checks elsewhere create new ones if they
        // are needed again.
        super.onDestroy();
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
        if (projectProvider != null) {
            projectProvider.dispose();
            projectProvider = null;
        }
    }

    /**
     * 初始化时间
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        startDate.set(2020, 1, 24);
        endDate.add(Calendar.YEAR, 5);

        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The formatted text is only for display; the field stores the raw milliseconds.
                String time = DeviceHelper.DATE_FORMAT.format(date);
                if (pickTarget == 1) {
                    // Times are kept as epoch milliseconds from Date.getTime() and are sent as-is
                    // to publishVipProject and publishPayProject.
                    startTime = date.getTime();
                    tvStartDate.setText(time);
                } else if (pickTarget == 2) {
                    endTime = date.getTime();
                    tvEndDate.setText(time);
                }
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        final TextView tvFinish = (TextView) view.findViewById(R.id.tv_finish);
                        final View ivCancel = view.findViewById(R.id.iv_cancel);
                        // The custom layout replaces the picker's own buttons, so finish and
                        // cancel are wired here; only the finish path calls returnData() before dismiss(), so
                        // cancel closes without delivering a time to onTimeSelect.
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(2f)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    /**
     * 发布工程
     */
    private void submitVipPublish() {
        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }

        address = edtAddress.getText().toString().trim();

        String count = editCount.getText().toString().trim();

        String price = editPrice.getText().toString().trim();

        projectProvider.publishVipProject(UserSession.getInstance().getUserId(), craftsmanId, startTime, endTime,
                areaCode, address, count, price, projectDesc, new ErrorHandlingCallback<VipPublishTO>() {
                    @Override
                    public void onSuccess(String key, VipPublishTO vipPublishTO) {
                        super.onSuccess(key, vipPublishTO);

                        Bundle args = new Bundle();
                        args.putParcelableArrayList("parcelable_list_data", vipPublishTO.satisfyUserList);
                        args.putString("project_id", vipPublishTO.projectId);
                        args.putInt("type", 11);

                        // Runs after the bundle is filled, because the bundle takes its values
                        // from the response and not from the form.
                        resetPublishForm();

                        ARouter.getInstance().build("/common/container")
                                .with(args)
                                .withString("second_fragment", "com.selsator.findcrafts.fragment.CraftsManListFragment")
                                .withString("path_fragment", "/craftsman/frag_craftsman")
                                .navigation(context);
                    }
                });
    }

    /**
     * Cancel only dismisses the dialog. Buy opens the member purchase screen with flag 1 and then
     * dismisses.
     */
    private void showVipDialog() {
        QMUIDialog.MessageDialogBuilder qmuiBuilder = new QMUIDialog.MessageDialogBuilder(this);
        qmuiBuilder.setTitle("提示")
                .setMessage("您还不是VIP会员，请点击购买！")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("购买", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        Bundle args = new Bundle();
                        args.putInt("flag", 1);
                        ARouter.getInstance().build("/common/container")
                                .with(args)
                                .withString("second_fragment", "com.selsator.xmshu.fragment.OpenMemberFragment")
                                .withString("path_fragment", "/main/frag_member")
                                .navigation(context);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 下单
     */
    private void submitOrder() {
        if (projectProvider == null) {
            projectProvider = new ProjectProviderImpl();
        }

        address = edtAddress.getText().toString().trim();

        String count = editCount.getText().toString().trim();

        String price = editPrice.getText().toString().trim();

        projectProvider.publishPayProject(UserSession.getInstance().getUserId(), craftsmanId, startTime, endTime,
                areaCode, address, count, price, projectDesc, new ErrorHandlingCallback<PayInfoTO>() {
                    @Override
                    public void onSuccess(String key, PayInfoTO payInfoTO) {
                        super.onSuccess(key, payInfoTO);
                        showToast(key);

                        Bundle args = new Bundle();
                        args.putInt("flag", 3);
                        args.putParcelable("parcelable_data", payInfoTO);

                        ARouter.getInstance().build("/common/container")
                                .with(args)
                                .withString("second_fragment", "com.selsator.xmshu.fragment.PayOrderFragment")
                                .withString("path_fragment", "/main/frag_pay")
                                .navigation(context);
                    }
                });
    }
}
