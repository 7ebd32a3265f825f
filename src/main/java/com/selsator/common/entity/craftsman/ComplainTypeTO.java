/*
 * Holds one complaint type: an identifier and its value text.
 */
package com.selsator.common.entity.craftsman;

public class ComplainTypeTO {
    public String complainTypeId;
    public String complainValue;
}
