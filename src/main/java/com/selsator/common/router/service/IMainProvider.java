/*
 * Declares an ARouter provider for shared lookups: payment results after paying, address nodes
 * read from an asset file and cached, order details, options by code type, remarks by user type
 * and a user's certification. Each lookup returns void and hands its result to a ResultCallback,
 * and a dispose method sits beside them.
 */
package com.selsator.common.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selsator.common.entity.common.AddressNode;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.common.OrderTO;
import com.selsator.common.entity.common.PayAfterTO;
import com.selsator.common.entity.craftsman.CertificationTO;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.common.network2.ResultCallback;

import java.util.List;

public interface IMainProvider extends IProvider {

    void dispose();

    // 获取支付结果回调
    void getPayAfterOrder(int payType, String orderId, String payCode,
                          ResultCallback<PayAfterTO> callback);

    /**
     * Reads the address nodes from the asset file filePath and keeps them cached under cacheKey
     * for cacheSeconds.
     */
    void getAddressNodes(Context context, String filePath, String cacheKey, int cacheSeconds,
                         ResultCallback<List<AddressNode>> callback);

    // 获取订单详情
    void getOrder(String orderId, int flagType, ResultCallback<OrderTO> callback);

    /**
     * Options are keyed by a code type string and come back as a single OptionsTO.
     */
    void getOptions(String codeType, ResultCallback<OptionsTO> callback);

    void getRemarks(String userType, ResultCallback<List<RemarkTO>> callback);

    void getCertification(String userId, ResultCallback<CertificationTO> callback);
}
