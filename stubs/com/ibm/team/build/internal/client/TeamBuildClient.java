/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.internal.client;

import com.ibm.team.build.client.ITeamBuildBaseClient;
import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.repository.client.TeamRepository;

import org.eclipse.core.runtime.IProgressMonitor;

/** The build client of a TeamRepository: saves and finds build items there. */
public class TeamBuildClient implements ITeamBuildClient, ITeamBuildBaseClient {
    private final TeamRepository fRepository;

    public TeamBuildClient(TeamRepository repository) {
        fRepository = repository;
    }

    public IBuildEngine getBuildEngine(String engineId, IProgressMonitor monitor) {
        for (IBuildEngine engine : fRepository.getItems(IBuildEngine.class)) {
            if (engineId.equals(engine.getId())) {
                return engine;
            }
        }
        return null;
    }

    public IBuildEngine save(IBuildEngine engine, IProgressMonitor monitor) {
        return fRepository.save(engine);
    }

    public IBuildDefinition save(IBuildDefinition definition, IProgressMonitor monitor) {
        return fRepository.save(definition);
    }
}
