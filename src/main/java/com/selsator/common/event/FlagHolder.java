/*
 * Holds a single public mutable boolean flag and has no behavior.
 */
package com.selsator.common.event;

public class FlagHolder
{
    public boolean enabled;
}
