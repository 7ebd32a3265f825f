/*
 * Holds one complaint with its type, description, related order number and type, and numeric
 * resolve status.
 */
package com.selsator.common.entity.craftsman;

public class ProposalTO {
  public String userId;
  public String complainDesc;
  public String complainId;
  public String complainTypeId;
  public String complainValue;
  public String orderNo;
  public int orderType;
  public int resolveStatus;
}
