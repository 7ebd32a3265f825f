package com.selsator.common.event;

/**
 * 通知无参数的事件
 */
public class EmptyEvent
{
}
