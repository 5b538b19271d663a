/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.IItemType;

public interface IItemManager {
    void addItemChangeListener(IItemType itemType, ISharedItemChangeListener listener);
}
