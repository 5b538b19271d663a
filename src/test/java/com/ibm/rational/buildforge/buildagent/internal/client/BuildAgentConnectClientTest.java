/*
 * Runs the connect client against a BuildAgent started on a free port, and against a port that was
 * just released, then checks what each result reports. The engine helper fills every agent
 * property the client reads, with TLS on and TLSv1.2 as the only protocol. The cases therefore
 * differ only in the port and in whether the certificate is verified.
 */
package com.ibm.rational.buildforge.buildagent.internal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.buildforge.agent.BuildAgent;
import com.ibm.rational.buildforge.buildagent.common.model.IAgentTestResult;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildEngine;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** The connection test's branches: TLS with and without certificate checks, nobody listening. */
class BuildAgentConnectClientTest {
    private static final String AGENT = "com.ibm.rational.buildforge.buildagent";

    private static IBuildEngine engine(int port, String verifyCertificate) {
        IBuildEngine engine = BuildItemFactory.createBuildEngine();
        engine.getConfigurationElements().add(BuildItemFactory.createBuildConfigurationElement(AGENT));
        engine.setConfigurationProperty(AGENT, AGENT + ".hostname", "localhost");
        engine.setConfigurationProperty(AGENT, AGENT + ".port", String.valueOf(port));
        engine.setConfigurationProperty(AGENT, AGENT + ".userid", "builder");
        engine.setConfigurationProperty(AGENT, AGENT + ".password", "not obfuscated");
        engine.setConfigurationProperty(AGENT, AGENT + ".secure", "true");
        engine.setConfigurationProperty(AGENT, AGENT + ".secure.protocol", "TLSv1.2");
        engine.setConfigurationProperty(AGENT, AGENT + ".verifyCertificate", verifyCertificate);
        return engine;
    }

    @Test
    void tlsAgentIsReachedOnlyWhenItsCertificateNeedNotBeVerified() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads back for the engine.
        try (BuildAgent agent = new BuildAgent(0, "builder", "s3cret", true)) {
            IAgentTestResult result = new BuildAgentConnectClient().requestConnectionTest(
                    engine(agent.getPort(), "false"), null, "s3cret", null);
            // The agent runs in this JVM, so the expected platform is os.name, os.version and
            // os.arch joined by single spaces.
            assertEquals(System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                    + System.getProperty("os.arch"), result.getBfAgentPlatform());
            assertEquals(0, result.getExitStatus());

            // With verification on, the handshake fails. The platform is empty and the messages
            // hold the exception's toString, which begins with its class name.
            result = new BuildAgentConnectClient().requestConnectionTest(engine(agent.getPort(), "true"), null, "s3cret", null);
            assertEquals("", result.getBfAgentPlatform());
            assertTrue(result.getMessages().contains("SSLHandshakeException"), result.getMessages());
        }
    }

    @Test
    void nobodyListeningGivesAMessage() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port with nobody listening, so
        // connect is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Both credentials are null and would come from the element, but the refused connection
        // ends the test before anything is sent.
        IAgentTestResult result = new BuildAgentConnectClient().requestConnectionTest(engine(port, "false"), null, null, null);
        assertEquals("", result.getBfAgentPlatform());
        assertTrue(result.getMessages().contains("Connection refused"), result.getMessages());
    }
}
