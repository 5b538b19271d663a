/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.common.model;

import java.io.Serializable;
import java.util.List;

public interface IBuildConfigurationElement extends Serializable {
    String getElementId();

    void setElementId(String elementId);

    /** The property of that name, or null. */
    IConfigurationProperty getConfigurationProperty(String name);

    List<IConfigurationProperty> getConfigurationProperties();
}
