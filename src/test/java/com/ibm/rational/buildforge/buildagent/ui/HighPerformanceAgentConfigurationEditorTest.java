/*
 * Tests the engine page built by HighPerformanceAgentConfigurationEditorFactory on an engine whose
 * agent element starts with empty host, port, user id and password and with secure set to "false".
 * Each test drives the page's widgets, by setText or by PageTestHost.select for buttons, and then
 * checks three things: the engine's stored properties, the page's error flag and the message type
 * of the ManagedForm kept from createPage. The cases covered are trimming, a password that is
 * stored encrypted and cleared when the host changes, secure protocol buttons that are enabled
 * only by secure connect, port range checks, and a Test Connection run against a BuildAgent on a
 * free loopback port.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import static com.ibm.rational.buildforge.buildagent.ui.PageTestHost.AGENT;
import static com.ibm.rational.buildforge.buildagent.ui.PageTestHost.select;
import static com.ibm.rational.buildforge.buildagent.ui.PageTestHost.value;
import static com.ibm.rational.buildforge.buildagent.ui.PageTestHost.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.buildforge.agent.BuildAgent;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.util.ObfuscationHelper;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.ManagedForm;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J1 and J2: the engine page as the engine editor opens it through its factory. */
class HighPerformanceAgentConfigurationEditorTest {
    private Shell shell;
    private IBuildEngine engine;
    private HighPerformanceAgentConfigurationEditor editor;
    private ManagedForm form;

    @BeforeEach
    void open() throws Exception {
        shell = PageTestHost.shell();
        engine = PageTestHost.engine("", "", "", "");
        editor = (HighPerformanceAgentConfigurationEditor) new HighPerformanceAgentConfigurationEditorFactory()
                .createElementEditor(AGENT, "Build Agent");
        // The returned form is kept so the tests can read its current message type.
        form = editor.createPage(shell, new TeamRepository(), engine);
    }

    @AfterEach
    void close() {
        shell.dispose();
    }

    @Test
    void typedSettingsLandInTheAgentElement() throws Exception {
        // The surrounding spaces are deliberate; the stored hostname is expected trimmed.
        editor.fHighPerformanceAgentHost.setText(" agent.example ");
        editor.fHighPerformanceAgentPort.setText("5555");
        editor.fHighPerformanceAgentUserId.setText("builder");
        editor.fHighPerformanceAgentPassword.setText("s3cret");
        assertEquals("agent.example", value(engine, "hostname"));
        assertEquals("5555", value(engine, "port"));
        assertEquals("builder", value(engine, "userid"));
        assertNotEquals("s3cret", value(engine, "password"));
        assertEquals("s3cret", ObfuscationHelper.decryptString(value(engine, "password")));
        assertTrue(editor.isDirty());
        assertFalse(editor.hasPageError());

        // Changing the host must clear both the stored password and the password field, so a
        // password is not kept for a different host.
        editor.fHighPerformanceAgentHost.setText("other.example");
        assertEquals("", value(engine, "password"));
        assertEquals("", editor.fHighPerformanceAgentPassword.getText());
    }

    @Test
    void secureConnectEnablesTheProtocolsAndTheChosenOneIsStored() {
        // The engine starts with secure "false", so the protocol buttons start disabled.
        assertFalse(editor.fHighPerformanceAgentSecureProtocolTLSv1_3Button.isEnabled());
        select(editor.fHighPerformanceAgentConnectSecure, true);
        assertEquals("true", value(engine, "secure"));
        assertTrue(editor.fHighPerformanceAgentSecureProtocolTLSv1_3Button.isEnabled());
        // Each button change is sent as its own selection event, the default being cleared before
        // TLSv1.3 is chosen; the stored protocol is the label "TLSv1.3".
        select(editor.fHighPerformanceAgentSecureProtocolDefaultButton, false);
        select(editor.fHighPerformanceAgentSecureProtocolTLSv1_3Button, true);
        // The engine built in open() has no secure.protocol or verifyCertificate property, so
        // these values can only be read if the page adds the properties when it writes them.
        assertEquals("TLSv1.3", value(engine, "secure.protocol"));
        select(editor.fHighPerformanceAgentVerifyCertificateButton, false);
        assertEquals("false", value(engine, "verifyCertificate"));
    }

    @Test
    void missingOrBadValuesMarkThePageInvalidUntilCorrected() {
        editor.fHighPerformanceAgentHost.setText("agent.example");
        editor.fHighPerformanceAgentUserId.setText("builder");
        // Empty, non-numeric, zero, one above 65535, and a number too large even for an int: each
        // must mark the page invalid and show an ERROR message, and the value is passed as the
        // assertion message.
        for (String badPort : new String[] { "", "80a", "0", "65536", "99999999999" }) {
            editor.fHighPerformanceAgentPort.setText(badPort);
            assertTrue(editor.hasPageError(), badPort);
            assertEquals(IMessageProvider.ERROR, form.getForm().getMessageType());
        }
        // 65535 is the highest valid port and has to be accepted.
        editor.fHighPerformanceAgentPort.setText("65535");
        assertFalse(editor.hasPageError());
        editor.fHighPerformanceAgentHost.setText(" ");
        assertTrue(editor.hasPageError());
        editor.fHighPerformanceAgentHost.setText("agent.example");
        editor.fHighPerformanceAgentUserId.setText("");
        assertTrue(editor.hasPageError());
        editor.fHighPerformanceAgentUserId.setText("builder");
        assertFalse(editor.hasPageError());
        // After every field is corrected the form must show no message at all, not merely no
        // error.
        assertEquals(IMessageProvider.NONE, form.getForm().getMessageType());
    }

    @Test
    void testConnectionShowsTheAgentOrWhyItFailed() throws Exception {
        // Port 0 lets the agent take a free port; try-with-resources closes its server socket
        // after the test.
        try (BuildAgent agent = new BuildAgent(0, "builder", "s3cret", false)) {
            editor.fHighPerformanceAgentHost.setText("localhost");
            editor.fHighPerformanceAgentPort.setText(String.valueOf(agent.getPort()));
            editor.fHighPerformanceAgentUserId.setText("builder");
            editor.fHighPerformanceAgentPassword.setText("s3cret");
            select(editor.fHighPerformanceAgentTestConnection, true);
            // Waiting for the button to be enabled again assumes the page disables it while the
            // connection test runs and enables it once results are shown.
            waitUntil(() -> editor.fHighPerformanceAgentTestConnection.isEnabled());
            String results = editor.fHighPerformanceAgentTestResultsText.getText();
            // The agent runs in the test's own JVM, so the platform it reports matches this
            // process's os.name.
            assertTrue(results.contains("Platform: " + System.getProperty("os.name")), results);
            assertTrue(results.contains("Version: " + BuildAgent.VERSION), results);
            assertTrue(results.contains("Ping: "), results);
            assertTrue(results.contains("Exit status: 0"), results);

            // With the wrong password the agent sends a refusal message and exit status 1 but no
            // platform line; the page must show the refusal and raise a WARNING rather than an
            // ERROR.
            editor.fHighPerformanceAgentPassword.setText("wrong");
            select(editor.fHighPerformanceAgentTestConnection, true);
            waitUntil(() -> editor.fHighPerformanceAgentTestConnection.isEnabled());
            results = editor.fHighPerformanceAgentTestResultsText.getText();
            assertTrue(results.contains("Sign-in refused for builder"), results);
            assertFalse(results.contains("Platform:"), results);
            assertEquals(IMessageProvider.WARNING, form.getForm().getMessageType());
        }
    }
}
