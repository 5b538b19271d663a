/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.common.model;

import java.io.Serializable;

public interface IBuildProperty extends Serializable {
    String getName();

    String getValue();

    boolean isGenericEditAllowed();

    void setGenericEditAllowed(boolean allowed);
}
