/*
 * Tests that each of the three command-line pages, built through its factory in a fresh shell,
 * writes what is typed into its own element of a shared build definition and flags missing input
 * as a page error. Setup gives the definition three elements, precmdline, cmdline and postcmdline
 * under AGENT, each with empty command, workingDir and timeout properties. Each test builds one
 * page with page(), then typeAndCheck types into the page's three text fields and reads the
 * results back through value(). The shell from PageTestHost is disposed after every test.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import static com.ibm.rational.buildforge.buildagent.ui.PageTestHost.AGENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;
import com.ibm.team.repository.client.TeamRepository;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J3, J4 and J5: the three command-line pages as the definition editor opens them. */
class CommandLineConfigurationEditorsTest {
    /**
     * Suffixes that, joined to AGENT with a dot, give the three element ids; typeAndCheck walks
     * them to confirm the other pages' elements stay untouched.
     */
    private static final String[] COMMAND_LINES = { "precmdline", "cmdline", "postcmdline" };
    private Shell shell;
    private IBuildDefinition definition;

    /**
     * Runs before every test, so typed values never carry over from one test to the next.
     */
    @BeforeEach
    void open() throws Exception {
        shell = PageTestHost.shell();
        definition = BuildItemFactory.createBuildDefinition();
        for (String commandLine : COMMAND_LINES) {
            // Every property starts as the empty string, and the check for untouched elements in
            // typeAndCheck relies on that starting value.
            definition.getConfigurationElements().add(BuildItemFactory.createBuildConfigurationElement(
                    AGENT + "." + commandLine, "command", "workingDir", "timeout"));
        }
    }

    @AfterEach
    void close() {
        shell.dispose();
    }

    private AbstractConfigurationElementEditor page(IConfigurationElementEditorFactory factory, String commandLine) {
        AbstractConfigurationElementEditor editor = factory.createElementEditor(AGENT + "." + commandLine, commandLine);
        // The assertions read the definition passed here directly, so the page must write into
        // this same object rather than into a copy.
        editor.createPage(shell, new TeamRepository(), definition);
        return editor;
    }

    private String value(String commandLine, String property) {
        String elementId = AGENT + "." + commandLine;
        // Property names carry the full element id as a prefix, for example AGENT +
        // ".cmdline.timeout" for the build page's timeout.
        return definition.getConfigurationElement(elementId).getConfigurationProperty(elementId + "." + property).getValue();
    }

    /** Types into a page's three texts and checks that only its own element changed. */
    private void typeAndCheck(AbstractConfigurationElementEditor editor, String commandLine, Text command, Text workingDir,
            Text timeout) {
        command.setText("make all");
        workingDir.setText("/build");
        // The trailing space is deliberate: the check below expects "60", so the page must trim
        // the timeout before storing it.
        timeout.setText("60 ");
        // These reads follow setText with no event loop run, which relies on SWT sending Modify
        // from setText synchronously and on the page storing the value inside that listener.
        assertEquals("make all", value(commandLine, "command"));
        assertEquals("/build", value(commandLine, "workingDir"));
        assertEquals("60", value(commandLine, "timeout"));
        for (String other : COMMAND_LINES) {
            if (!other.equals(commandLine)) {
                // The element id is passed as the assertion message, so a failure names the
                // element that changed.
                assertEquals("", value(other, "command"), other);
            }
        }
        assertFalse(editor.hasPageError());
        // A command made only of blank characters has to count as missing.
        command.setText(" ");
        assertTrue(editor.hasPageError());
        command.setText("make all");
        // An empty working directory is an error as well.
        workingDir.setText("");
        assertTrue(editor.hasPageError());
        workingDir.setText("/build");
        // Once both fields are valid again the error clears, so the page recomputes its state on
        // each change rather than keeping an earlier error.
        assertFalse(editor.hasPageError());
        assertTrue(editor.isDirty());
    }

    @Test
    void buildCommandLinePageWritesTheCmdlineElement() {
        // The factory returns the abstract editor type, so the cast is needed to reach the page's
        // text fields.
        HighPerformanceAgentCommandLineConfigurationEditor editor = (HighPerformanceAgentCommandLineConfigurationEditor) page(
                new HighPerformanceAgentCommandLineConfigurationEditorFactory(), "cmdline");
        typeAndCheck(editor, "cmdline", editor.fCommandLineText, editor.fWorkingDirText, editor.fConnectionTimeOut);
    }

    @Test
    void preBuildCommandLinePageWritesThePrecmdlineElement() {
        HighPerformanceAgentPreCommandLineConfigurationEditor editor = (HighPerformanceAgentPreCommandLineConfigurationEditor) page(
                new HighPerformanceAgentPreCommandLineConfigurationEditorFactory(), "precmdline");
        typeAndCheck(editor, "precmdline", editor.fPreCommandLineText, editor.fPreWorkingDirText, editor.fPreConnectionTimeOut);
    }

    @Test
    void postBuildCommandLinePageWritesThePostcmdlineElement() {
        // The post-build factory has to return the pre-build editor class, or this cast fails;
        // that page is then expected to write only to the postcmdline element.
        HighPerformanceAgentPreCommandLineConfigurationEditor editor = (HighPerformanceAgentPreCommandLineConfigurationEditor) page(
                new HighPerformanceAgentPostCommandLineConfigurationEditorFactory(), "postcmdline");
        typeAndCheck(editor, "postcmdline", editor.fPreCommandLineText, editor.fPreWorkingDirText, editor.fPreConnectionTimeOut);
    }
}
