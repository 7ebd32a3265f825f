package com.selsator.common.entity.craftsman;

/**
 * Plain data holder with public fields and no behaviour. Any field may be null.
 */
public class CertificationTO {
  public String certificationId;
  public String userId;
  public String certificateType;
  public String userName;
  public String idNo;
  public String idNoDisplay;
  public String idTermStr;
  public String userTypeValue;
  public String userTypeValueDesc;
  /**
   * Kept as a primitive int, so it reads 0 when never set.
   */
  public int certificateStatus;
  public String checkReason;
}
