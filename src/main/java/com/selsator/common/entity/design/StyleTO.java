/*
 * Holds a design style's id, name and description.
 */
package com.selsator.common.entity.design;

public class StyleTO {

	public String	styleId;
	public String	styleName;
	public String	styleDesc;

	@Override
	public String toString() {
		// Printing a style yields just its name; a style named Modern prints Modern, and an unset
		// name prints null.
		return styleName;
	}
}
