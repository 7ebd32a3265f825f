package com.selsator.common.entity.common;

/**
 * Share target with a name and id, both plain strings.
 */
public class ShareTO {

    /**
     * name : string   名称
     * id : string    id
     */

    public String name;
    public String id;
}
