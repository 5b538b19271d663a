/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.common;

/** The type of an item, the key under which item-change listeners are registered. */
public interface IItemType {
    Class<? extends IItem> getItemClass();
}
