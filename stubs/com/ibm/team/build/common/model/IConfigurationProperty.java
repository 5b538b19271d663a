/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.common.model;

import java.io.Serializable;

public interface IConfigurationProperty extends Serializable {
    String getName();

    String getValue();

    void setValue(String value);
}
