/*
 * Summary of a design product: ids, name, owner name and photo, live area code with description,
 * and cover image path.
 */
package com.selsator.common.entity.design;

public class ProductTO {

	public String	productId;
	public String	userName;
	public String	userPhotoAddress;
	public String	productName;
	public String	productUserId;
	public String trueName;
	public String liveAddressCode;
  	public String liveAddressCodeDesc;
	public String coverImagePath;
}
