/*
 * Holds one insurance order: order numbers, product ids and text, effective dates with
 * descriptions, count, double price, buyer and person details, payment and resolve statuses, and a
 * path.
 */
package com.selsator.common.entity.insurance;

public class InsuranceOrderTO {
  public String insuranceOrderNo;
  public String insuranceId;
  public String createUserId;
  public String insuranceName;
  public String insuranceProduct;
  public String insuranceDesc;
  public String effectiveStartDate;
  public String effectiveEndDate;
  public int insuranceCount;
  public double insurancePrice;
  public String startDateDesc;
  public String endDateDesc;
  public String buyUserName;
  public String peopleName;
  public int peopleSex;
  public int paymentStatus;
  public int resolveStatus;
  public String insuranceOfficalPath;
  public String orderNo;
}
