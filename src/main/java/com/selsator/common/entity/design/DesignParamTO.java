/*
 * Groups the design style options and suitable area ranges as two lists.
 */
package com.selsator.common.entity.design;

import java.util.List;

public class DesignParamTO {

	public List<StyleTO>	designStyles;
	public List<AreaTO>		suitbleAreas;

}
