package com.selsator.common.entity.common;

/**
 * Announcement entry; both id and content are plain strings.
 */
public class NoticeTO {

    /**
     * noticeId : string  ;公告编号
     * noticeContent : string  ;公告内容
     */

    public String noticeId;
    public String noticeContent;
}
