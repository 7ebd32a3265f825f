/*
 * Lets the user pick a complaint type and submit text as a complaint. It follows the same flow as
 * the feedback screen. The type list comes from MainProviderImpl.getComplainTypes. The first
 * successful load builds a dialog that is cached in typeDialog, so later clicks reopen it without
 * another request. The value stored and sent is the same complainValue text the label shows.
 * Submission sends the session user id, that type, two fixed strings and the trimmed content. On
 * success the host SettingListener is marked changed and the fragment pops back. The provider is
 * created lazily and disposed with the view.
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
import com.selsator.common.entity.craftsman.ComplainTypeTO;
import com.selsator.common.entity.craftsman.ProposalTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.setting.SettingListener;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

public class AddProposalFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tv_proposal_type)
    TextView tvType;
    @BindView(R.id.edt_proposal_content)
    EditText edtContent;
    @BindView(R.id.tv_proposal_add)
    TextView tvAdd;

    /**
     * The provider is shared by the type request and the submit request. It is disposed and nulled
     * in onDestroyView.
     */
    private MainProviderImpl provider;
    private SettingListener settingListener;
    /**
     * Built once, on the first successful type load, and reused afterwards. While it is null, each
     * click on the type label fetches the list again.
     */
    private com.qmuiteam.qmui.widget.dialog.QMUIDialog typeDialog;

    /**
     * Holds the complainValue text of the chosen entry, which is also what tvType displays. It is
     * null until a type is picked.
     */
    private String complainType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SettingListener fails here at attach time, with the
        // context in the message.
        try {
            settingListener = (SettingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement SettingListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the listener is null, so a late success callback skips setChanged.
        if (settingListener != null) {
            settingListener = null;
        }
    }

    @Override
    protected void initViews(View view) {
        initTopBar();
        ViewClickHelper.setOnClick(tvType, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The dialog is only built inside the success callback. Until one load succeeds,
                // every tap issues a new request.
                if (typeDialog == null) {
                    loadComplainTypes();
                } else {
                    typeDialog.show();
                }
            }
        });
        ViewClickHelper.setOnClick(tvAdd, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitProposal();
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
        topbar.setTitle(R.string.setting_proposal_title);
    }

    private void loadComplainTypes() {
        if (provider == null) provider = new MainProviderImpl();
        provider.getComplainTypes(new ErrorHandlingCallback<List<ComplainTypeTO>>() {
            @Override
            public void onSuccess(String tag, final List<ComplainTypeTO> complainTypeTOS) {
                super.onSuccess(tag, complainTypeTOS);
                // The items array runs parallel to complainTypeTOS, so the dialog's index selects
                // the same entry. For example, tapping index 0 reads complainTypeTOS.get(0).
                final String[] items = new String[complainTypeTOS.size()];
                for (int i = 0; i < complainTypeTOS.size(); i++) {
                    items[i] = complainTypeTOS.get(i).complainValue;
                }
                typeDialog = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(getActivity())
                        .setTitle("投诉类型")
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the feedback screen, the stored value and the displayed
                                // value are the same field.
                                complainType = complainTypeTOS.get(which).complainValue;
                                tvType.setText(complainTypeTOS.get(which).complainValue);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    private void submitProposal() {
        if (provider == null) provider = new MainProviderImpl();
        // The content is trimmed before sending, so "  text " becomes "text".
        String content = edtContent.getText().toString().trim();
        // The user id comes from the UserSession singleton at the moment of submission.
        provider.submitProposal(UserSession.getInstance().getUserId(), complainType,
                "xx","xx",
                content,
                new ErrorHandlingCallback<List<ProposalTO>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // This loading dialog is closed in onFinish below.
                        showLoadingDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在投诉...");
                    }
                    @Override
                    public void onSuccess(String tag, List<ProposalTO> proposalTOS) {
                        super.onSuccess(tag, proposalTOS);
                        // The toast text is the tag passed to onSuccess.
                        showToast(tag);
                        // Flags the host as changed before popping, so the previous screen can
                        // react to the new complaint.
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
        // The field is nulled after dispose, so a later request builds a new provider.
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_add_proposal;
    }
}
