/*
 * Evaluation of one appointment: salesperson name, service rating kept as a string, and reply
 * remarks.
 */
package com.selsator.common.entity.project;

import com.selsator.common.entity.craftsman.RemarkTO;

import java.util.List;

public class EvaluateProjectTO {
    public String appointmentId;    //预约ID
    public String userName;    //业务员姓名
    public String userStaring;    //服务评分
    public List<RemarkTO> remarks;    //回复内容
}
