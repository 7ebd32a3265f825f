/*
 * Host-activity contract through which setting fragments share a title and changed flag.
 */
package com.selsator.xmshu.setting;

public interface SettingListener {
    void setSettingTitle(String title);
    void setChanged(boolean changed);

    String getSettingTitle();
    boolean isChanged();
}
