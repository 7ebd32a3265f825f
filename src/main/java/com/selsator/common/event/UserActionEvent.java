package com.selsator.common.event;

import com.a.a.f;

public class UserActionEvent
{
    public int code;

    public UserActionEvent(int code)
    {
        this.code = code;
        // Every construction is logged with its code.
        f.a("UserActionEvent-->" + code, new Object[0]);
    }
}
