/*
 * Declares an ARouter provider that loads a user's insurance orders one page at a time, filtered
 * by a record type, and hands the results to a ResultCallback.
 */
package com.selsator.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selsator.common.entity.insurance.InsuranceOrderTO;
import com.selsator.common.network2.ResultCallback;

import java.util.List;

public interface IInsuranceProvider extends IProvider {

    void dispose();

    void getInsuranceOrders(String userId, int pageIndex, int pageSize, String recordType,
                            ResultCallback<List<InsuranceOrderTO>> callback);
}
