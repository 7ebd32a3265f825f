/*
 * Full detail of one published project with no behaviour of its own. Coded values sit beside Desc
 * text fields, and dates come both raw and as display strings. appointList nests one
 * ProjectAppointTO per appointment.
 */
package com.selsator.common.entity.project;

import java.util.List;

public class ProjectDetailTO {
    public String projectId;    //项目ID
    public String userType;    //项目类型
    public String userTypeDesc;    //项目描述
    /**
     * Work type code, with its display text held in workTypeValueDesc.
     */
    public String workTypeValue;
    public String workTypeValueDesc;
    public String publishId;    //发布ID
    public String publishDate;    //发布时间
    public int publishType;    //发布类型
    public int workerCount;    //需要人数
    /**
     * Area and price are ints, so fractional values cannot be carried.
     */
    public int projectArea;    //项目面积
    public int projectPrice;    //项目金额
    public String projectType;    //付款方式:0-日结;1-月结;2-贷款或账期;3-其他
    public String projectTypeDesc;    //付款方式描述
    public String projectDesc;    //项目描述
    public String startDate;    //开始时间
    public String endDate;    //结束时间,同开始时间
    public String startDateStr;    //开始时间描述
    public String endDateStr;    //结束时间描述
    public String projectAddressCode;    //项目地址:地址代码
    public String projectAddressCodeDesc;    //项目地址 描述
    public String projectAddressDesc;    //项目地址:地址代码对应描述
    public int projectStatus;    //项目状态
    public int projectCheckResult;    //审核状态:0-ExchangeGangSignVO.PROJECT_CHECK_RESULT_NO;1-ExchangeGangSignVO.PROJECT_CHECK_RESULT_AUTO;2-ExchangeGangSignVO.PROJECT_CHECK_RESULT_YES;3-ExchangeGangSignVO.PROJECT_CHECK_RESULT_NOTTHROUGH;
    public int userCreditPoint;    //商户信息:信用点数
    /**
     * Publishing user's display data, read together with userCreditPoint above.
     */
    public String userName;
    public String userPhotoAddress;
    public String mobileNo;
    public String orderNo;
    public List<ProjectAppointTO> appointList;   //项目预约列表
}
