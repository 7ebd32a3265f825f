/*
 * Flat record of an online project listing: coded fields paired with Desc text, integer area,
 * price and worker count, plus the publishing user's contact and credit data.
 */
package com.selsator.common.entity.project;

public class OnLineProjectTO {
    public String projectId;
    public String workType;
    public String workTypeDesc;
    public int workerAccount;
    public int projectArea;
    public int projectPrice;
    public String projectType;
    public String projectTypeDesc;
    public String placeCode;
    public String placeCodeDesc;
    public String startDate;
    public String endDate;
    public String userName;
    public String mobileNo;
    public String trueName;
    public String userPhotoAddress;
    public int userCreditPoint;
}
