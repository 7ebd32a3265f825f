/*
 * Lets the user search brands, pick one, hand it to the host through MaterialSelection and leave.
 * Edits in the search box trigger a reload after a 250 ms pause, but only when the network is up.
 * The text is stored as keyword, and one load also runs when the views are set up. Results pass
 * through showBrands, which fills a single list behind an ArrayAdapter and switches between that
 * list and the empty view. The provider is created lazily and disposed together with the view.
 */
package com.selsator.material.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.NetworkUtil;
import com.selsator.common.entity.material.BrandTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.views.GxgjEmptyView;
import com.selsator.material.R;
import com.selsator.material.listener.MaterialSelection;
import com.selsator.material.service.MaterialProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BrandOptionFragment extends BaseFragment {

    private QMUITopBar topBar;
    private EditText searchInput;
    private GxgjEmptyView emptyView;
    private ListView listView;

    private MaterialProviderImpl provider;

    private ArrayAdapter<BrandTO> adapter;
    private List<BrandTO> brands;

    /**
     * Only read in this class, so every request asks for page 1 with a page size of 10.
     */
    private int pageIndex = 1;
    private String keyword;

    private MaterialSelection listener;

    /**
     * The host context must implement MaterialSelection; otherwise attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MaterialSelection)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement IInsurenceListener");
        }
    }

    /**
     * Drops the host reference, and the item click checks for null, so clicks after detach do not
     * reach the host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener  = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_option_brand;
    }

    @Override
    protected void initViews(View view) {
        topBar = (QMUITopBar) findView(view, R.id.topbar);
        searchInput = (EditText) findView(view, R.id.edit_brand_search);
        emptyView = (GxgjEmptyView) findView(view, R.id.fl_material_container);
        listView = (ListView) findView(view, R.id.lv_option_container);
        // 设置标题栏
        setupTopBar();
        // skipInitialValue stops the starting text from adding a second load to the one at the end
        // of this method. The debounce means quickly typing "ab" sends one load for "ab", not two.
        RxTextView.textChanges(searchInput).skipInitialValue()
                .debounce(250, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        // Offline edits are dropped here with a toast, so keyword keeps its last
                        // value until an edit made while online.
                        boolean connected = NetworkUtil.isNetworkAvailable(context);// 检查网络可用性
                        if (!connected) {
                            showToast("请连接网络后重试！");
                        }
                        return connected;
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorReturn(new Function<Throwable, CharSequence>() {
                    // An upstream error becomes one empty keyword, which is stored and reloaded;
                    // the stream then completes, so later edits start no searches.
                    @Override
                    public CharSequence apply(Throwable throwable) throws Exception {
                        return "";
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence keywords) throws Exception {
                        keyword = keywords.toString();
                        loadBrands(true);
                    }
                });
        loadBrands(true);
    }

    private void setupTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topBar.setTitle(R.string.material_select_brand);
    }


    /**
     * Every caller passes true, so each load shows the dialog, replaces the list and can offer a
     * retry after a network error.
     */
    private void loadBrands(final boolean showLoading) {
        // Created again after onDestroyView disposed and cleared it, so a view rebuilt from the
        // back stack can still load.
        if (provider == null) {
            provider = new MaterialProviderImpl();
        }
        provider.getMaterialBrands(keyword,
                pageIndex, 10,
                new ErrorHandlingCallback<List<BrandTO>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showLoading) {
                            showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在加载...");
                        }
                    }

                    @Override
                    public void onSuccess(String tag, List<BrandTO> data) {
                        super.onSuccess(tag, data);
                        showBrands(data, showLoading);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        showToast(e.errorMessage);
                        showBrands(null, showLoading);
                        if (showLoading) {
                            if (e.errorCode == ErrorCodes.NETWORK_ERROR) {
                                emptyView.show(false, "加载失败",
                                        null, "点击重试",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadBrands(true);
                                            }
                                        });
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * true replaces the shown brands and false appends to them; null data leaves the list as it
     * is.
     */
    private void showBrands(final List<BrandTO> data, boolean newData) {
        // An empty result of a new search clears the old brands; an empty next page keeps them.
        if (data != null && (data.size() > 0 || newData)) {
            if (brands == null) {
                brands = new ArrayList<>();
            }
            if (newData) {
                brands.clear();
            }
            brands.addAll(data);
            if (adapter == null) {
                // The adapter wraps the brands list itself, so later clear, addAll and
                // notifyDataSetChanged update it without a new adapter; each row shows the brand's
                // toString.
                adapter = new ArrayAdapter<BrandTO>(getContext(),
                        android.R.layout.simple_list_item_1,
                        brands);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked item comes from the adapter, which is the brands list at
                        // that position.
                        final BrandTO brand = (BrandTO) parent.getItemAtPosition(position);
                        if (listener != null) {
                            listener.setBrand(brand);
                        }
                        // Leaves after every click, even when no listener is left to receive the
                        // brand.
                        popBackStack();
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // Visibility follows the accumulated list, not this call's data, so a failed reload after
        // a good one still shows the old brands.
        if (brands != null && brands.size() > 0) {
            emptyView.hide();
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.show("暂无数据！", null);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The provider is disposed and cleared with the view; loadBrands builds a new one if the
        // view is created again.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }

}
