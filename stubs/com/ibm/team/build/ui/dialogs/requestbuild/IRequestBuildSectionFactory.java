/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.ui.dialogs.requestbuild;

public interface IRequestBuildSectionFactory {
    RequestBuildSection createRequestBuildSection(RequestBuildSectionSite site);
}
