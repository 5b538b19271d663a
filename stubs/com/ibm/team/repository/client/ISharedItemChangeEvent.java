/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.IItem;

public interface ISharedItemChangeEvent {
    /** The item as it is stored now. */
    IItem getSharedItem();

    /** The item as it was stored before, or null for a new item. */
    IItem getBeforeState();
}
