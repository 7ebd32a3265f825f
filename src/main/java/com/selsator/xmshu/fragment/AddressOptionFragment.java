/*
 * Shows one level of an address tree as a list and lets the user drill down until a leaf is
 * chosen. Without an "address_node" argument it loads the top level through
 * provider.getAddressNodes; with one, it lists that node's children. Tapping a node that has
 * children pushes a new instance carrying the node and the accumulated description. Tapping a leaf
 * sets RESULT_OK on the host activity, with the full description and the leaf's code, and finishes
 * that activity.
 */
package com.selsator.xmshu.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.entity.common.AddressNode;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.List;

@Route(path = "/main/frag_option_address")
public class AddressOptionFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.lv_option_container)
    ListView lvContainer;

    private MainProviderImpl provider;
    public final String className = getClass().getSimpleName();
    /**
     * A null value means this instance shows the top level. Otherwise it lists this node's
     * children, and the node's name becomes the title.
     */
    private AddressNode addressNode;
    /**
     * The accumulated names of the levels above, separated by spaces. Starting from "", picking
     * "A" and then the leaf "B" gives " A" at the second level and " A B" in the result.
     */
    private String addressDesc;
    @Override
    protected void initViews(View view) {
        // A new provider is created each time the view is built. onDestroyView disposes it.
        provider = new MainProviderImpl();
        Bundle bundle = getArguments();
        addressNode = bundle != null ? bundle.getParcelable("address_node") : null;
        // If there are no arguments at all, this starts as an empty string, so the first level's
        // description begins with a space.
        addressDesc = bundle != null ? bundle.getString("address_desc") : "";
        initTopBar();
        loadAddresses();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // The top level has no node, so it uses the fixed title "全国".
        mTopBar.setTitle(addressNode != null ? addressNode.name : "全国");
    }

    private void loadAddresses() {
        if (addressNode != null) {
            showAddresses(addressNode.nodes);
        } else {
            // The provider receives the file name "cityCode.json", the key "key_address" and 60 *
            // 60 * 24 = 86400. The top level is only loaded here; deeper levels reuse the children
            // already held in the node.
            provider.getAddressNodes(getContext(), "cityCode.json", "key_address", 60 * 60 * 24,
                    new ErrorHandlingCallback<List<AddressNode>>() {
                        @Override
                        public void onSuccess(String tag, List<AddressNode> addressNodes) {
                            super.onSuccess(tag, addressNodes);
                            showAddresses(addressNodes);
                        }
                    });
        }
    }

    private void showAddresses(List<AddressNode> nodes) {
        // The ArrayAdapter with simple_list_item_1 shows each AddressNode through its toString.
        lvContainer.setAdapter(new ArrayAdapter<AddressNode>(getContext(),
                android.R.layout.simple_list_item_1, nodes));
        lvContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressNode node = (AddressNode) parent.getItemAtPosition(position);
                // A node whose children are null or empty counts as a leaf and ends the selection.
                if (node.nodes != null && node.nodes.size() > 0) {
                    // Drill down into the next address level
                    AddressOptionFragment addressFragment = new AddressOptionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("address_node", node);
                    // The child's description appends the tapped name to this level's text. A null
                    // or empty parent description is treated as "".
                    bundle.putString("address_desc", (!TextUtils.isEmpty(addressDesc) ? addressDesc : "")
                            + " " + node.name);
                    addressFragment.setArguments(bundle);
                    startFragment(addressFragment);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("address_desc", addressDesc + " " + node.name);
                    intent.putExtra("address_code", node.code);
                    // The result is set on the host activity. Finishing it closes every level of
                    // the picker at once rather than popping one fragment.
                    getBaseFragmentActivity().setResult(Activity.RESULT_OK, intent);
                    getBaseFragmentActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The provider is disposed but the field is kept; the next initViews replaces it.
        if (provider != null) {
            provider.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_address_option;
    }

}
