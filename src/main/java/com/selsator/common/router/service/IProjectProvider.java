/*
 * Every query is keyed by a user id and returns nothing directly, so results reach the caller only
 * through a ResultCallback.
 */
package com.selsator.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selsator.common.entity.project.EvaluateOrderTO;
import com.selsator.common.entity.project.ProjectOrderTO;
import com.selsator.common.network2.ResultCallback;

import java.util.List;

/**
 * ARouter provider for project orders: paged listing, cancelling a project, and paged evaluate
 * orders.
 */
public interface IProjectProvider extends IProvider {

    void dispose();

    void getProjectOrders(String userId, int pageIndex, int pageSize,
                          ResultCallback<List<ProjectOrderTO>> callback);

    /**
     * Cancelling passes back a list of ProjectOrderTO, the same type as the paged listing, rather
     * than a status.
     */
    void cancelProject(String userId, String projectId,
                       ResultCallback<List<ProjectOrderTO>> callback);

    void getEvaluateOrders(String userId, int pageIndex, int pageSize,
                           ResultCallback<List<EvaluateOrderTO>> callback);
}
