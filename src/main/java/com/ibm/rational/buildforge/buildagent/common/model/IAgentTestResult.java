package com.ibm.rational.buildforge.buildagent.common.model;

/**
 * What a connection test learnt of the agent. The platform is empty when the test failed.
 */
public interface IAgentTestResult {

    String getBfAgentPlatform();

    String getBfAgentVersion();

    /**
     * The round trip to the agent, in milliseconds.
     */
    long getPingResult();

    int getExitStatus();

    String getMessages();
}
