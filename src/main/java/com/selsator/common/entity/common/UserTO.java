/*
 * Flat user profile with public fields, embedded in LoginTO. Several items come as a code paired
 * with its description string, such as userType and userTypeDesc, or liveAddressCode and
 * liveAddressCodeDesc.
 */
package com.selsator.common.entity.common;

public class UserTO {
    public String userId;
    public String userType;
    public String userTypeDesc;
    public String userName;
    public String userSex;
    public int yearsOld;
    public String workType;
    public String isCertification;
    public String liveAddress;
    public String mobileNo;
    public String trueName;
    public int userExperience;
    public int userCreditPoint;
    public String userPhotoAddress;
    public String payNo;
    public int payType;
    public String bornAddressDesc;
    public String bornAddress;
    public String liveAddressCode;
    public String liveAddressCodeDesc;
    public int userPrice;
    public int yearsVip;
}
