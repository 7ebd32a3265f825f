package com.selsator.common.entity.project;

public class EvaluateOrderTO {
    public String projectId;        //项目ID
    /**
     * This is a String code, and "-1" means other, so the code need not be positive.
     */
    public String workerType;       //所需工种:工作类型 1-宿舍模板; 2-托梁换撑; 3-大钢模支撑体系; 4-高支摸体系; 5-楼梯模板; 6-筒子楼钢模板; 7-柱模; 8-外墙大模 9-承台模板; 10-电梯井模板; 11-预应力工程; 12-临边洞口; 13-悬挑架 14-满堂架 -1-其他
    public String workerTypeDesc;   //工种描述   <!--项目工种描述-->
    public String startDate;        //工作开始时间
    public String endDate;          //工作结束时间
    public String workerAddressCode;        //工作地址
    public String workerAddressCodeDesc;    //工作地址描述
    public String workerAddressDesc;        //工作地址描述
    public int workerCount;         //工人数量
}
