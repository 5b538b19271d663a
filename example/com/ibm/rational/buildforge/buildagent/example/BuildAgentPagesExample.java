/*
 * Builds an engine and a definition in memory, opens one tab per editor page in an SWT shell, and
 * puts Save and Request Build buttons under the tabs. The engine editor edits the engine, the
 * three command-line editors edit the definition, and the credentials section adds its properties
 * only when a build is requested. Save checks the two groups of editors separately and stores an
 * item only when its own editors are dirty. A second after Save, the handler prints the
 * repository's engines and definitions with every configuration property. The shell runs until it
 * is closed, and then the process exits.
 */
package com.ibm.rational.buildforge.buildagent.example;

import com.ibm.rational.buildforge.buildagent.internal.ui.dialogs.ClientCredentialSection;
import com.ibm.rational.buildforge.buildagent.ui.HighPerformanceAgentCommandLineConfigurationEditorFactory;
import com.ibm.rational.buildforge.buildagent.ui.HighPerformanceAgentConfigurationEditorFactory;
import com.ibm.rational.buildforge.buildagent.ui.HighPerformanceAgentPostCommandLineConfigurationEditorFactory;
import com.ibm.rational.buildforge.buildagent.ui.HighPerformanceAgentPreCommandLineConfigurationEditorFactory;
import com.ibm.team.build.client.ITeamBuildBaseClient;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IConfigurable;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.internal.ui.editors.AbstractElementEditor;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSection;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSectionSite;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;
import com.ibm.team.build.ui.editors.buildengine.AbstractEngineConfigurationElementEditor;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.client.internal.EquinoxRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Starts the plug-in's pages the way its host does: an engine and a new definition with the agent's
 * elements, the engine page, the three command-line pages and the request-build credentials
 * section, each made by its factory; Save and Request Build print what the host would show.
 */
public class BuildAgentPagesExample {
    /**
     * Id of the agent's configuration element, and the start of the three command-line element ids
     * built in the loop, e.g. AGENT + ".cmdline".
     */
    private static final String AGENT = "com.ibm.rational.buildforge.buildagent";

    public static void main(String[] args) throws Exception {
        EquinoxRuntime.start(new File("target/example-runtime").getAbsoluteFile());
        TeamRepository repository = new TeamRepository();
        // Save uses this client to store the engine or the definition, each only when its editors
        // are dirty.
        ITeamBuildBaseClient buildClient = (ITeamBuildBaseClient) repository.getClientLibrary(ITeamBuildBaseClient.class);

        IBuildEngine engine = BuildItemFactory.createBuildEngine();
        engine.setId("RationalBuildAgent");
        engine.getConfigurationElements().add(BuildItemFactory.createBuildConfigurationElement(AGENT, "hostname", "port", "userid", "password", "secure"));
        // The engine starts with secure off, so BuildConfigurationHelper.getSecure reads false and
        // the connect client opens a plain socket unless the page changes this.
        engine.setConfigurationProperty(AGENT, AGENT + ".secure", "false");
        IBuildDefinition definition = BuildItemFactory.createBuildDefinition();
        definition.setId("example.build");
        definition.setProcessArea(() -> "Example Project");
        // The definition gets the bare agent element here; the loop below adds one element for
        // each command-line page.
        definition.getConfigurationElements().add(BuildItemFactory.createBuildConfigurationElement(AGENT));

        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("Build agent pages");
        shell.setLayout(new GridLayout(2, false));
        TabFolder tabs = new TabFolder(shell, SWT.TOP);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Only the three definition editors go in this list. The engine editor is checked on its
        // own because it edits the engine, which is saved separately.
        List<AbstractElementEditor> definitionEditors = new ArrayList<>();
        AbstractEngineConfigurationElementEditor engineEditor = new HighPerformanceAgentConfigurationEditorFactory()
                .createElementEditor(AGENT, "Build Agent");
        // Each editor builds its page on a fresh tab and edits the item passed with it: the engine
        // here, and the definition for the loop's editors.
        engineEditor.createPage(tab(tabs, "Build Agent"), repository, engine);
        // commandLines and factories are parallel arrays: entry i pairs an element-id suffix and
        // tab title with the factory at the same index. Reordering one array without the other
        // puts the wrong editor on an element.
        String[][] commandLines = { { "precmdline", "Pre-Build" }, { "cmdline", "Build" }, { "postcmdline", "Post-Build" } };
        IConfigurationElementEditorFactory[] factories = { new HighPerformanceAgentPreCommandLineConfigurationEditorFactory(),
                new HighPerformanceAgentCommandLineConfigurationEditorFactory(),
                new HighPerformanceAgentPostCommandLineConfigurationEditorFactory() };
        for (int i = 0; i < factories.length; i++) {
            String elementId = AGENT + "." + commandLines[i][0];
            // The element is added before its editor's page is created. For example, i = 0 adds
            // com.ibm.rational.buildforge.buildagent.precmdline with command, workingDir and
            // timeout, and then opens the Pre-Build tab on it.
            definition.getConfigurationElements().add(BuildItemFactory.createBuildConfigurationElement(elementId, "command", "workingDir", "timeout"));
            AbstractConfigurationElementEditor editor = factories[i].createElementEditor(elementId, commandLines[i][1]);
            editor.createPage(tab(tabs, commandLines[i][1]), repository, definition);
            definitionEditors.add(editor);
        }
        // The section is opened on the definition now, but its values reach a build only through
        // applyProperties in the Request Build handler.
        RequestBuildSection credentials = RequestBuildSectionSite.open(tab(tabs, "Request Build"), definition,
                new ClientCredentialSection.Factory());

        Button save = new Button(shell, SWT.PUSH);
        save.setText("Save");
        save.addListener(SWT.Selection, event -> {
            try {
                // like the host, save what was edited since the last save
                if (saveDirty(List.of(engineEditor))) {
                    buildClient.save(engine, null);
                }
                // The definition is checked separately from the engine, so each item is saved only
                // when one of its own editors changed. saveDirty also clears the flags, so a
                // second Save with no edits stores nothing.
                if (saveDirty(definitionEditors)) {
                    buildClient.save(definition, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the first save of the definition ties it to the engine in a job of its own
            display.timerExec(1000, () -> System.out.println("Saved. The repository holds " + describe(repository)));
        });
        Button request = new Button(shell, SWT.PUSH);
        request.setText("Request Build");
        request.addListener(SWT.Selection, event -> {
            // The section's properties are applied to what copy returns, not to the definition the
            // pages edit, the same way the credentials test requests a build.
            IBuildDefinition requested = TeamRepository.copy(definition);
            credentials.applyProperties(requested);
            List<String> properties = new ArrayList<>();
            for (IBuildProperty property : requested.getProperties()) {
                // Each property prints as name=value. The credentials properties get the note,
                // because their test shows they are not generically editable.
                properties.add(property.getName() + "=" + property.getValue()
                        + (property.isGenericEditAllowed() ? "" : " (not generically editable)"));
            }
            System.out.println("Build requested for " + requested.getId() + " with properties " + properties);
        });

        shell.setSize(1000, 760);
        shell.open();
        // The usual SWT loop: dispatch events while any are queued and sleep otherwise, until the
        // shell is closed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
        System.exit(0);
    }

    /** Whether any of the editors is dirty; all of them are clean afterwards. */
    private static boolean saveDirty(List<AbstractElementEditor> editors) {
        // anyMatch may stop at the first dirty editor, so the flags are cleared in a separate pass
        // over every editor.
        boolean dirty = editors.stream().anyMatch(AbstractElementEditor::isDirty);
        editors.forEach(editor -> editor.setDirty(false));
        return dirty;
    }

    private static Composite tab(TabFolder tabs, String title) {
        TabItem item = new TabItem(tabs, SWT.NONE);
        item.setText(title);
        // The page's parent is the tab folder itself, which TabItem.setControl requires.
        // FillLayout lets the single editor page fill the whole tab.
        Composite page = new Composite(tabs, SWT.NONE);
        page.setLayout(new FillLayout());
        item.setControl(page);
        return page;
    }

    /**
     * Lists each engine with its active flag, monitoring threshold and the ids of the definitions
     * it supports, then each definition with its process area's name. Each item is followed by its
     * configuration elements.
     */
    private static String describe(TeamRepository repository) {
        StringBuilder text = new StringBuilder();
        for (IBuildEngine engine : repository.getItems(IBuildEngine.class)) {
            List<String> supported = new ArrayList<>();
            engine.getSupportedBuildDefinitions().forEach(definition -> supported.add(definition.getId()));
            // Each engine entry ends with "; " while definitions get no separator, e.g. engine
            // RationalBuildAgent (active ..., threshold ..., supports [example.build]) followed by
            // its elements.
            text.append("engine ").append(engine.getId()).append(" (active ").append(engine.isActive())
                    .append(", threshold ").append(engine.getMonitoringThreshold()).append(", supports ")
                    .append(supported).append(")").append(elements(engine)).append("; ");
        }
        for (IBuildDefinition definition : repository.getItems(IBuildDefinition.class)) {
            text.append("definition ").append(definition.getId()).append(" (process area ")
                    .append(definition.getProcessArea().getName()).append(")").append(elements(definition));
        }
        return text.toString();
    }

    /** What the pages stored: each configuration element's properties as name=value under its id. */
    private static String elements(IConfigurable item) {
        StringBuilder text = new StringBuilder();
        for (IBuildConfigurationElement element : item.getConfigurationElements()) {
            List<String> properties = new ArrayList<>();
            for (IConfigurationProperty property : element.getConfigurationProperties()) {
                properties.add(property.getName() + "=" + property.getValue());
            }
            // Each element goes on its own line, indented four spaces, with its properties in
            // List.toString form, e.g. com.ibm.rational.buildforge.buildagent.cmdline
            // [command=make, workingDir=/src, timeout=60].
            text.append("\n    ").append(element.getElementId()).append(" ").append(properties);
        }
        return text.toString();
    }
}
