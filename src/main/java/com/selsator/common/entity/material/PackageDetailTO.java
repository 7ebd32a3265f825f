/*
 * One material line in a configuration package: its id, name, unit, count and price.
 */
package com.selsator.common.entity.material;

public class PackageDetailTO {
	 public String packageId      ;
	 public String materialId      ;
	 public String materialName     ;
	 public String materilUnit     ;
	 public int    materialCount    ;
	 public double materialPrice    ;
	
	 
	 
}
