package com.selsator.common.entity.common;

/**
 * Generic named parameter; every field, the value included, is a string.
 */
public class ParamsTO {
    public String paramId; //参数 ID
    public String paramName; //参数名称
    public String paramType; // 参数类型
    public String paramDesc; //参数描述
    public String paramValue; // 参数值
}
