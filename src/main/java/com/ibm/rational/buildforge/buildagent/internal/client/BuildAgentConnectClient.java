/*
 * Opens a socket to the host and port in the engine's agent element, sends PING and times the
 * reply, then sends the user id and password in one write. It then reads lines until an EXIT line
 * arrives or the stream ends. Each recognised line fills one field of the result. A connection,
 * TLS or number-parsing failure puts the exception text in the messages and empties the platform.
 * The exit status stays -1 unless an EXIT line was read.
 */
package com.ibm.rational.buildforge.buildagent.internal.client;

import com.ibm.rational.buildforge.buildagent.client.IBuildAgentConnectClient;
import com.ibm.rational.buildforge.buildagent.common.model.IAgentTestResult;
import com.ibm.rational.buildforge.buildagent.internal.common.helper.BuildConfigurationHelper;
import com.ibm.rational.buildforge.buildagent.internal.common.model.AgentTestResult;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Tests the connection to the agent named in an engine's agent element, over the agent's line
 * protocol, plain or TLS:
 * <pre>
 * client: PING              agent: PONG version
 * client: USER user id
 * client: PASS password     agent: PLATFORM os name, version and architecture (when signed in)
 *                           agent: MESSAGE text
 *                           agent: EXIT status (0 when signed in)
 * </pre>
 * Registered with the host as a client library through META-INF/services.
 */
public class BuildAgentConnectClient implements IBuildAgentConnectClient {

    private static final String AGENT_ELEMENT = "com.ibm.rational.buildforge.buildagent"; //$NON-NLS-1$

    /**
     * Used as the connect timeout and as the read timeout, so a silent agent ends the test with a
     * SocketTimeoutException after 10 s.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public IAgentTestResult requestConnectionTest(IBuildEngine engine, String userId, String password,
            IProgressMonitor monitor) {
        IBuildConfigurationElement element = engine.getConfigurationElement(AGENT_ELEMENT);
        String platform = ""; //$NON-NLS-1$
        String version = ""; //$NON-NLS-1$
        String messages = ""; //$NON-NLS-1$
        long ping = 0;
        // -1 means no EXIT line yet; the read loop below runs only while it stays -1.
        int exitStatus = -1;
        try (Socket socket = connect(element)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            long start = System.nanoTime();
            send(out, "PING"); //$NON-NLS-1$
            String line = in.readLine();
            // Milliseconds from just before PING is written until the first line arrives, by
            // integer division: 2,500,000 ns gives 2, and under 1 ms gives 0.
            ping = (System.nanoTime() - start) / 1000000;
            // A null argument falls back to the element's stored value. With the newline added by
            // send, this becomes the two lines "USER id" and "PASS password".
            send(out, "USER " + (userId != null ? userId : BuildConfigurationHelper.getUserid(element)) //$NON-NLS-1$
                    + "\nPASS " + (password != null ? password : BuildConfigurationHelper.getUnobfuscatedPassword(element))); //$NON-NLS-1$
            // The loop starts on the line already read after PING, so a PONG reply is handled like
            // any other line.
            for (; line != null && exitStatus == -1; line = in.readLine()) {
                // The text after the first space, e.g. "EXIT 0" gives "0". A line with no space
                // yields the whole line.
                String value = line.substring(line.indexOf(' ') + 1);
                if (line.startsWith("PONG ")) { //$NON-NLS-1$
                    version = value;
                } else if (line.startsWith("PLATFORM ")) { //$NON-NLS-1$
                    platform = value;
                } else if (line.startsWith("MESSAGE ")) { //$NON-NLS-1$
                    // Only the last MESSAGE line is kept.
                    messages = value;
                } else if (line.startsWith("EXIT ")) { //$NON-NLS-1$
                    exitStatus = Integer.parseInt(value);
                }
            }
        } catch (IOException | GeneralSecurityException | NumberFormatException e) {
            // The platform is cleared even if a PLATFORM line was read before the failure, so an
            // empty platform always marks a failed test.
            platform = ""; //$NON-NLS-1$
            messages = e.toString();
        }
        return new AgentTestResult(platform, version, ping, exitStatus, messages);
    }

    /**
     * A plain socket, or TLS when secure is set: then only the chosen protocol is enabled, and
     * with verify certificate off the agent's certificate is accepted as it is.
     */
    private Socket connect(IBuildConfigurationElement element) throws IOException, GeneralSecurityException {
        InetSocketAddress address = new InetSocketAddress(BuildConfigurationHelper.getHostname(element),
                Integer.parseInt(BuildConfigurationHelper.getPort(element)));
        // Any value other than "true" (in any case) gives a plain socket.
        if (!Boolean.parseBoolean(BuildConfigurationHelper.getSecure(element))) {
            Socket socket = new Socket();
            socket.connect(address, TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
            return socket;
        }
        SSLContext context = SSLContext.getDefault();
        String verifyCertificate = BuildConfigurationHelper.getVerifyCertificate(element);
        // A null value means the property was never set, and the default context is kept.
        if (verifyCertificate != null && !Boolean.parseBoolean(verifyCertificate)) {
            context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
            context.init(null, new TrustManager[] { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
        }
        // The socket is created unconnected so that connect can apply the timeout.
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket();
        try {
            socket.connect(address, TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
            String protocol = BuildConfigurationHelper.getSecureConnectProtocol(element);
            // DEFAULT leaves the JDK's enabled protocols as they are; any other value, e.g.
            // TLSv1.2, becomes the only enabled protocol.
            if (!"DEFAULT".equals(protocol)) { //$NON-NLS-1$
                socket.setEnabledProtocols(new String[] { protocol });
            }
            // An explicit handshake makes certificate and protocol failures surface here as
            // SSLHandshakeException, before any line is sent.
            socket.startHandshake();
        } catch (IOException e) {
            // The caller's try-with-resources never receives this socket, so it is closed here
            // before rethrowing.
            socket.close();
            throw e;
        }
        return socket;
    }

    private static void send(Writer out, String lines) throws IOException {
        // The flush is needed because OutputStreamWriter buffers; without it, readLine would wait
        // until the timeout.
        out.write(lines + "\n"); //$NON-NLS-1$
        out.flush();
    }
}
