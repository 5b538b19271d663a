/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.common;

import java.io.Serializable;
import java.util.UUID;

/** An item of the repository; a working copy keeps the item id of what it was copied from. */
public interface IItem extends Serializable {
    UUID getItemId();
}
