/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IItemType;

import java.util.List;

public interface IBuildDefinition extends IConfigurable {
    IItemType ITEM_TYPE = () -> IBuildDefinition.class;

    List<IBuildProperty> getProperties();
}
