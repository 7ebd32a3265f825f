package com.selsator.findproject.api;

import com.selsator.common.entity.craftsman.RemarkTO;

import java.util.List;

/**
 * Returns the remark list for the given user type.
 */
public interface RemarkApi {
    List<RemarkTO> fetchRemarks(String userType);

}
