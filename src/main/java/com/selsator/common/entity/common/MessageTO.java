package com.selsator.common.entity.common;

import java.util.Map;

/**
 * Plain message holder; dates and descriptions remain unparsed server strings.
 */
public class MessageTO {
    public Map<String, String> parameterMap;
    public String messageId; //消息编号
    public String messageType; //消息类型代码
    public String messageTypeDesc; //消息类型名称
    public String userId; //用户编号
    public String content; //消息内容
    public String createDt; //创建时间
    public String createdDtDsc; //创建时间描述
    public int readFlag; //是否已读 ；0：未读；1：已读
}
