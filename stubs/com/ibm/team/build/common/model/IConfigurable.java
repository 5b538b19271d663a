/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.common.model;

import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.common.IItem;

import java.util.List;

/** What build definitions and build engines share: an id, a process area and configuration elements. */
public interface IConfigurable extends IItem {
    String getId();

    void setId(String id);

    IProcessAreaHandle getProcessArea();

    void setProcessArea(IProcessAreaHandle processArea);

    List<IBuildConfigurationElement> getConfigurationElements();

    /** The element with that id, or null. */
    IBuildConfigurationElement getConfigurationElement(String elementId);

    /** Sets the property of the element, adding the property when the element lacks it. */
    void setConfigurationProperty(String elementId, String name, String value);
}
