/*
 * Holds an area range with an id and int bounds.
 */
package com.selsator.common.entity.design;

public class AreaTO {

	public String	areaId;
	public int	areaMax;
	public int	areaMin;

	@Override
	public String toString() {
		// With areaMin 50 and areaMax 120 this returns "50平米 - 120平米", minimum first.
		return areaMin + "平米 - " + areaMax + "平米";
	}
}
