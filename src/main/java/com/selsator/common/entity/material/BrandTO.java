/*
 * Plain brand record of id, name and material type value.
 */
package com.selsator.common.entity.material;

public class BrandTO {
	public String brandId;
	public String brandName;
	public String materialTypeValue;
	
	
	public BrandTO() {
		super();
	}

	
	@Override
	public String toString() {
		return brandName;
	}
}
