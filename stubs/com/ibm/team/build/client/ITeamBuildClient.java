/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.client;

import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ITeamBuildClient {
    /** The stored engine with that id, or null. */
    IBuildEngine getBuildEngine(String engineId, IProgressMonitor monitor) throws TeamRepositoryException;
}
