/*
 * Shows the insured persons held by the hosting activity for confirmation and turns them into a
 * payment order. Policy details arrive as arguments; together with the host's person list they go
 * both to the list adapter and to InsuranceProviderImpl.createOrder. Paying requires the terms
 * checkbox to be ticked, and on success the returned PayInfoTO is passed to the payment fragment
 * reached through ARouter.
 */
package com.selsator.insurance.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.base.WebViewFragment;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.insurance.R;
import com.selsator.insurance.adapter.InsurancePersonAdapter;
import com.selsator.insurance.holder.InsurePersonHolder;
import com.selsator.insurance.service.InsuranceProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.functions.Consumer;

/**
 * 用户信息确认
 */

public class UserPayFragment extends BaseFragment {

    private InsurePersonHolder listener;
    //标题
    private QMUITopBar topBar;
    //列表容器
    private RecyclerView recyclerView;
    //是否同意保障条款
    private CheckBox agreeCheckBox;
    //保障条款
    private TextView declareText;

    private InsurancePersonAdapter adapter;
    private String introduce;
    /**
     * Start and end dates as longs from the arguments; they are 0 when absent.
     */
    private long startDate;
    private long endDate;
    private String paramsId;
    private String personName;
    private String noId;
    private String effectiveDate;
    private int workType;
    private String insuranceType;
    /**
     * Created on the first pay tap and disposed in onDestroyView.
     */
    private InsuranceProviderImpl providerImpl;
    private IMainProvider mainProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.insurance_user_pay;
    }

    @Override
    protected void initViews(View view) {
        topBar = (QMUITopBar) findView(view,R.id.topbar);
        GxgjEmptyView emptyView = (GxgjEmptyView) findView(view,R.id.fl_design_container);
        recyclerView = (RecyclerView) findView(view,R.id.rc_list_container);
        TextView payButton = (TextView) findView(view,R.id.tv_insurance_pay);
        View declareLayout = findView(view,R.id.ll_insurance_declare);
        agreeCheckBox = (CheckBox) findView(view,R.id.cb_login_declare);
        declareText = (TextView) findView(view,R.id.tv_insurance_declare);

        //基础视图的初始化
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        //参数获取
        readArguments();
        initTopBar();
        // The host's list decides which state appears. With no persons, the list, the pay button
        // and the terms row are hidden and the empty view shows, so requestPay cannot be reached.
        if (listener != null && listener.getPersons() != null && listener.getPersons().size() > 0) {
            emptyView.hide();
            recyclerView.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            declareLayout.setVisibility(View.VISIBLE);
            setupList();
        } else {
            recyclerView.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            declareLayout.setVisibility(View.GONE);
            emptyView.show("暂无需要投保的人员","您还没有添加任何一个被保人");
        }
        ViewClickHelper.setOnClick(declareText, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                BaseFragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("load_url", DeviceHelper.INSURANCE_CLAUSE_URL);
                bundle.putString("page_title","保障条款");
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });
        ViewClickHelper.setOnClick(payButton, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // An unticked terms box blocks the order and shows a toast instead.
                if (!agreeCheckBox.isChecked()) {
                    showToast("请先确认保障条款！");
                } else {
                    requestPay();
                }
            }
        });
    }

    /**
     * 创建支付订单
     */
    private void requestPay() {
        if (providerImpl == null) {
            providerImpl = new InsuranceProviderImpl();
        }
        // Sends the host's current person list together with the argument values read earlier, all
        // unchanged.
        providerImpl.createOrder(UserSession.getInstance().getUserId(), startDate,
                endDate, personName, noId, effectiveDate, paramsId, insuranceType, workType, listener.getPersons(),
                new ErrorHandlingCallback<PayInfoTO>() {
            @Override
            public void onSuccess(String msg, PayInfoTO payInfo) {
                super.onSuccess(msg, payInfo);
                BaseFragment fragment = (BaseFragment) ARouter.getInstance().build("/main/frag_pay").navigation();
                Bundle bundle = new Bundle();
                // The payment screen receives flag 7 and the order result under parcelable_data.
                bundle.putInt("flag", 7);
                bundle.putParcelable("parcelable_data", payInfo);
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (InsurePersonHolder) context;
        } catch (ClassCastException e) {
            // The hosting context didn't implement the interface, throw exception.
            throw new ClassCastException(context.toString()
                    + "must implement IInsurenceListener");
        }
    }

    /**
     * 参数的读取和处理
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            insuranceType = arguments.getString("type");
            introduce = arguments.getString("introduce");
            // getLong and getInt return 0 for missing keys, so absent dates and an absent work
            // type reach createOrder as 0.
            startDate = arguments.getLong("start_date");
            endDate = arguments.getLong("end_date");
            paramsId = arguments.getString("params_id");
            personName = arguments.getString("name");
            noId = arguments.getString("no_id");
            effectiveDate = arguments.getString("effective_date");
            workType = arguments.getInt("insurance_work_type");
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topBar.setTitle(getString(R.string.insurance_purchase_title));
    }

    /**
     * 添加被保人的列表的初始化
     */
    private void setupList() {
        // The adapter gets the same policy values that createOrder later sends, so the rows show
        // what will be ordered.
        adapter = new InsurancePersonAdapter(context, listener.getPersons(), introduce,
                startDate, endDate, personName, noId, effectiveDate, insuranceType, workType);
        adapter.setProductName(introduce);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here ties the order request to the view's lifetime, and nulling the field
        // makes the next view create a new provider.
        if (providerImpl != null) {
            providerImpl.dispose();
            providerImpl = null;
        }
        if (mainProvider != null) {
            mainProvider.dispose();
            mainProvider = null;
        }
    }
}
