/*
 * Holds a design product's full detail: owner identity and contact, name, description, type, int
 * price, remark, area bounds and a list of attached documents.
 */
package com.selsator.common.entity.design;

import java.util.List;

public class ProductDetailTO {

  public String productUserId;
  public String productId;
  public String productName;
  public String productDesc;
  public String productTypeValue;
  public String trueName;
  public String userPhotoAddress;
  public int productPrice;
  public String productRemark;
  public String mobileNo;
  public List<DocumentPathsBean> documentPaths;

  public String userName;
  public String liveAddressCode;
  public String liveAddressCodeDesc;

  public int minArea;
  public int maxArea;

  /**
   * Nested record for one attached document: ids, numeric type, path and upload date string.
   */
  public static class DocumentPathsBean {

    public String documentId;
    public String relatedId;
    public int documentType;
    public String documentPath;
    public String uploadDate;
  }
}
