/*
 * Stand-in for the build agent that Test Connection reaches (a server that runs commands for
 * other machines, not rebuilt here). It listens on the loopback address, answers the sign-in of
 * the agent's line protocol and runs nothing:
 *
 *   client: PING              agent: PONG <version>
 *   client: USER <user id>
 *   client: PASS <password>   agent: PLATFORM <os.name> <os.version> <os.arch>  (when signed in)
 *                             agent: MESSAGE <text>
 *                             agent: EXIT <0 when signed in, 1 when refused>
 *
 * Start: BuildAgent PORT USERID PASSWORD [-tls]. With -tls it serves TLS with a self-signed
 * certificate that the JDK's keytool makes at start.
 */
package com.ibm.rational.buildforge.agent;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers only the sign-in exchange of the connection test, one connection at a time on the
 * loopback address, and runs no command it is sent, unlike the real build agent, which runs the
 * commands it receives for other machines.
 */
public class BuildAgent implements Closeable {
    public static final String VERSION = "1.0-stand-in";
    private final ServerSocket fServer;
    private final String fUserId;
    private final String fPassword;

    /** Listens on the port (0 for a free one) and answers each connection in turn. */
    public BuildAgent(int port, String userId, String password, boolean tls)
            throws IOException, GeneralSecurityException, InterruptedException {
        fUserId = userId;
        fPassword = password;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        fServer = tls ? tlsContext().getServerSocketFactory().createServerSocket(port, 50, loopback)
                : new ServerSocket(port, 50, loopback);
        Thread thread = new Thread(this::serve, "build agent stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return fServer.getLocalPort();
    }

    public void close() throws IOException {
        fServer.close();
    }

    private void serve() {
        while (!fServer.isClosed()) {
            try (Socket socket = fServer.accept()) {
                socket.setSoTimeout(10000);
                answer(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)),
                        new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                if (!fServer.isClosed()) {
                    System.err.println("build agent stand-in: " + e);
                }
            }
        }
    }

    private void answer(BufferedReader in, Writer out) throws IOException {
        if (!"PING".equals(in.readLine())) {
            return;
        }
        send(out, "PONG " + VERSION);
        String userId = String.valueOf(in.readLine()).replaceFirst("^USER ", "");
        String password = String.valueOf(in.readLine()).replaceFirst("^PASS ", "");
        boolean signedIn = fUserId.equals(userId) && fPassword.equals(password);
        if (signedIn) {
            send(out, "PLATFORM " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                    + System.getProperty("os.arch"));
        }
        send(out, "MESSAGE " + (signedIn ? "Signed in as " : "Sign-in refused for ") + userId);
        send(out, "EXIT " + (signedIn ? 0 : 1));
    }

    private static void send(Writer out, String line) throws IOException {
        out.write(line + "\n");
        out.flush();
    }

    private static SSLContext tlsContext() throws IOException, GeneralSecurityException, InterruptedException {
        Path folder = Files.createTempDirectory("build-agent");
        Path store = folder.resolve("agent.p12");
        String secret = UUID.randomUUID().toString();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "agent", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", secret)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, secret.toCharArray());
        }
        Files.delete(store);
        Files.delete(folder);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, secret.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: BuildAgent PORT USERID PASSWORD [-tls]");
            System.exit(2);
        }
        boolean tls = args.length > 3 && args[3].equals("-tls");
        try (BuildAgent agent = new BuildAgent(Integer.parseInt(args[0]), args[1], args[2], tls)) {
            System.out.println("Build agent stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + agent.getPort() + (tls ? " (TLS)" : ""));
            Thread.sleep(Long.MAX_VALUE);
        }
    }
}
