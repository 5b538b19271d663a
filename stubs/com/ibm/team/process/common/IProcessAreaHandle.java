/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.process.common;

import java.io.Serializable;

/** Names the project or team area that owns an item. */
public interface IProcessAreaHandle extends Serializable {
    String getName();
}
