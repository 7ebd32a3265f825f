/*
 * Carries an integer code and logs it at debug level when created.
 */
package com.selsator.common.event;

import com.orhanobut.logger.Logger;

public class UserActionEvent
{
    public int code;

    public UserActionEvent(int code)
    {
        this.code = code;
        Logger.d("UserActionEvent-->" + code);
    }
}
