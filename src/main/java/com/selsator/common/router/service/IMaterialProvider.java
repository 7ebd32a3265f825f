/*
 * Declares an ARouter provider that loads a user's material orders by page index and page size
 * into a ResultCallback, alongside a dispose method.
 */
package com.selsator.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selsator.common.entity.material.MaterialOrderTO;
import com.selsator.common.network2.ResultCallback;

import java.util.List;

public interface IMaterialProvider extends IProvider {

    void dispose();

    void getMaterialOrders(String userId, int pageIndex, int pageSize,
                           ResultCallback<List<MaterialOrderTO>> callback);
}
