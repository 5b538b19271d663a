package com.ibm.rational.buildforge.buildagent.client;

import com.ibm.rational.buildforge.buildagent.common.model.IAgentTestResult;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The client library that talks to the build agent named in a build engine.
 */
public interface IBuildAgentConnectClient {

    /**
     * Connects to the engine's agent and signs in. A null user id or password means the engine's
     * own.
     */
    IAgentTestResult requestConnectionTest(IBuildEngine engine, String userId, String password,
            IProgressMonitor monitor) throws TeamRepositoryException;
}
