/*
 * Holds an insurance product's id, name, description, code, company name and int price method.
 */
package com.selsator.common.entity.insurance;

public class InsuranceTO {
  public String insruanceProductId;
  public String insruanceProductName;
  public String insruanceDesc;
  public String productCode;
  public String insruanceCompanyName;
  public int priceMethod;
}
