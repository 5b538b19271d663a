/*
 * Holds the five values one connection test produced. They are set once in the constructor and
 * returned unchanged by the getters. The connect client builds one per test, with -1 as the exit
 * status when no EXIT line arrived and 0 as the ping when no reply was timed.
 */
package com.ibm.rational.buildforge.buildagent.internal.common.model;

import com.ibm.rational.buildforge.buildagent.common.model.IAgentTestResult;

/**
 * The answers of one connection test.
 */
public class AgentTestResult implements IAgentTestResult {

    private final String fPlatform;
    private final String fVersion;
    private final long fPingResult;
    private final int fExitStatus;
    private final String fMessages;

    public AgentTestResult(String platform, String version, long pingResult, int exitStatus, String messages) {
        fPlatform = platform;
        fVersion = version;
        fPingResult = pingResult;
        fExitStatus = exitStatus;
        fMessages = messages;
    }

    public String getBfAgentPlatform() {
        return fPlatform;
    }

    public String getBfAgentVersion() {
        return fVersion;
    }

    public long getPingResult() {
        return fPingResult;
    }

    public int getExitStatus() {
        return fExitStatus;
    }

    public String getMessages() {
        return fMessages;
    }
}
