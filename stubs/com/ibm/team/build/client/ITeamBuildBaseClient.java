/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.client;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ITeamBuildBaseClient {
    IBuildEngine save(IBuildEngine engine, IProgressMonitor monitor) throws TeamRepositoryException;

    IBuildDefinition save(IBuildDefinition definition, IProgressMonitor monitor) throws TeamRepositoryException;
}
