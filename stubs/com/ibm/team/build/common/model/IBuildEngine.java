/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.common.model;

import java.util.List;

public interface IBuildEngine extends IConfigurable {
    boolean isActive();

    void setActive(boolean active);

    int getMonitoringThreshold();

    void setMonitoringThreshold(int threshold);

    List<IBuildDefinition> getSupportedBuildDefinitions();
}
