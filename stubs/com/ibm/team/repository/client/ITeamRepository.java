/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.client;

public interface ITeamRepository {
    /** The client library of that type, or null. */
    Object getClientLibrary(Class<?> type);

    IItemManager itemManager();
}
