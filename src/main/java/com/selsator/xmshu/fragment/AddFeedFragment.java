/*
 * Lets the user pick a feedback type from a server-supplied option list and send typed text as
 * feedback. A click on the type label fetches the options through MainProviderImpl and shows a
 * single-choice dialog. The pick stores that option's code in feedbackType and shows its
 * description. A click on the add button sends the session user id, that code and the trimmed
 * content. On success the host, which must implement SettingListener, is marked changed and the
 * fragment pops back. Whichever request runs first creates the provider lazily, and onDestroyView
 * disposes it.
 */
package com.selsator.xmshu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.craftsman.FeedTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.setting.SettingListener;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

public class AddFeedFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_feed_type)
    TextView tvType;
    @BindView(R.id.edt_feed_content)
    EditText edtContent;
    @BindView(R.id.tv_feed_add)
    TextView tvAdd;
    /**
     * Both requests share this provider. onDestroyView disposes and nulls it, so the first request
     * after the view is rebuilt creates a fresh one.
     */
    private MainProviderImpl provider;
    private SettingListener settingListener;

    /**
     * Holds the chosen option's codeValue, not the description shown on screen. It stays null
     * until the user picks a type, and is sent as it stands.
     */
    private String feedbackType;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is wrapped so that a host that does not implement SettingListener fails at
        // attach time, with the context named in the message, rather than later on submit.
        try {
            settingListener = (SettingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement SettingListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener lets a success callback that arrives after detach skip setChanged
        // through its null check.
        if (settingListener != null) {
            settingListener = null;
        }
    }

    @Override
    protected void initViews(View view) {
        initTopBar();
        // Each click requests the option list again; no dialog is kept between clicks.
        ViewClickHelper.setOnClick(tvType, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                loadFeedTypes();
            }
        });
        ViewClickHelper.setOnClick(tvAdd, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitFeedback();
            }
        });
    }

    private void initTopBar() {
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitle(R.string.setting_feed_title);
    }

    private void loadFeedTypes() {
        if (provider == null) provider = new MainProviderImpl();
        provider.getOptions("feedback_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String tag, final OptionsTO options) {
                super.onSuccess(tag, options);
                // The items array is built parallel to codeTypeList, so the dialog's index maps
                // back to the same entry. For example, with three options, a tap on index 1 reads
                // codeTypeList.get(1).
                final String[] items = new String[options.codeTypeList.size()];
                for (int i = 0; i < options.codeTypeList.size(); i++) {
                    items[i] = options.codeTypeList.get(i).codeValueDesc;
                }
                new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity())
                        .setTitle("反馈类型")
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The code goes to the server, while the label shows the
                                // human-readable description of the same entry.
                                feedbackType = options.codeTypeList.get(which).codeValue;
                                tvType.setText(options.codeTypeList.get(which).codeValueDesc);
                                dialog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // A failed option load only shows the error message; feedbackType and the label
                // keep their previous values.
                showToast(e.errorMessage);
            }
        });
    }

    private void submitFeedback() {
        if (provider == null) provider = new MainProviderImpl();
        // Surrounding whitespace is removed before sending, so "  ok  " is sent as "ok".
        String content = edtContent.getText().toString().trim();
        provider.addFeedback(UserSession.getInstance().getUserId(), feedbackType, content, new ErrorHandlingCallback<List<FeedTO>>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opened here is closed in onFinish below.
                showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在反馈...");
            }

            @Override
            public void onSuccess(String tag, List<FeedTO> feedTOS) {
                super.onSuccess(tag, feedTOS);
                // The toast shows the tag handed to onSuccess rather than a fixed text.
                showToast(tag);
                // Marks the host as changed before leaving, so the calling screen can tell a
                // submission happened.
                if (settingListener != null) settingListener.setChanged(true);
                popBackStack();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here ties outstanding provider work to the view's lifetime. Nulling the field
        // lets the lazy checks rebuild it.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_add_feed;
    }
}
