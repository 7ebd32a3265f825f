/*
 * Summary of a project as a salesperson follows it: role and status codes, work type code with
 * text, headcount, site address code and text, and date strings.
 */
package com.selsator.common.entity.project;

public class ProjectOrderTO {
    public String projectId;    //项目ID
    public int userProcessRole;    //该业务员为该用户的跟单角色
    public int processStatus;    //适配器状态
    public String workTypeValue;
    public String workTypeValueDesc;
    public int workCount;    //人数
    public String workAddressCode;    //施工地点:地址代码
    public String workAddressCodeDesc;    //施工地点:地址代码对应描述
    public String workAddressDesc;    //施工地点
    public String startDateStr;    //开始时间
    public String endDateStr;    //结束时间
}
