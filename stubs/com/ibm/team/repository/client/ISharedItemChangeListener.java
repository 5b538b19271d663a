/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.client;

import java.util.List;

public interface ISharedItemChangeListener {
    /** Called with ISharedItemChangeEvents after items were saved. */
    @SuppressWarnings("rawtypes")
    void itemsChanged(List events);
}
