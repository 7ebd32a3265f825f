package com.selsator.common.entity.material;

import java.util.List;

public class OrderDetailTO {

    public String poId;              //订单ID
    public String poNo;              //订单编号
    public int payType;              //费用结算方式：0-每日现结；1-完工后结；2-贷款或账期
    public String packageId;         //配置方案ID
    public String packageName;       //配置方案名称
    public List<PackageDetailTO> userConfigMaterial;//配置方案物料列表
    public double poPrice;           //订单总价
    /**
     * The status code is held as a String, e.g. "8" means received and awaiting payment.
     */
    public String poStatus;          //订单状态:1-草 拟订单: 2-待接收( 待接收);  3-接收部分;  4-已接收(待发货);  5-部分发货;  6-已发货( 承包商未收货) ;  7-部分收货;  8-已收货(待付款); 9-部分付款; 10-已完成 (已付款) ;  90:审 核不通过; 91:已取消(草 拟状态订单可 取消) ; 92-审核通过
    public String traderName;        //供货商名称
    /**
     * Only the first element is used as the reply. The list stays null unless it is assigned.
     */
    public List<String> giveCompanyRemarks; //业务员回复内容:取数组第一个
    public List<String> giveUserRemarks;  //业务员回复内容:取数组第一个
    public String toUserStaring;     //业务员服务评分
    public String toCompanyStaring;  //物料订单评分


}
