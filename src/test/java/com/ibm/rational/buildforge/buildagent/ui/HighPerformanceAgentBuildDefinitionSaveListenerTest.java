/*
 * Tests that saving a new build definition with its build command page open leads, some time
 * later, to the engine with id "RationalBuildAgent" listing that definition as supported.
 * openAndSave creates the definition, gives it a process area, opens the page on it and saves it
 * through the client. supported() reads the item ids of the engine's supported definitions, or an
 * empty list while no such engine exists. The test pumps events with waitUntil until the expected
 * count appears, then checks the engine's settings, the order of the entries and that saving again
 * adds no duplicate.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import static com.ibm.rational.buildforge.buildagent.ui.PageTestHost.AGENT;
import static com.ibm.rational.buildforge.buildagent.ui.PageTestHost.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.client.ITeamBuildBaseClient;
import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** J7: a new definition, once saved, is supported by the agent's build engine. */
class HighPerformanceAgentBuildDefinitionSaveListenerTest {
    /**
     * With JUnit 5's default of one instance per test method, each test gets its own repository
     * and client.
     */
    private final TeamRepository repository = new TeamRepository();
    private final ITeamBuildClient client = (ITeamBuildClient) repository.getClientLibrary(ITeamBuildClient.class);

    /** A new definition opened on its build command page, then saved. */
    private IBuildDefinition openAndSave(Shell shell, String processArea) throws Exception {
        IBuildDefinition definition = BuildItemFactory.createBuildDefinition();
        // The lambda stands in for the process area handle; the name it returns is the one later
        // compared against engine.getProcessArea().getName().
        definition.setProcessArea(() -> processArea);
        definition.getConfigurationElements().add(BuildItemFactory.createBuildConfigurationElement(AGENT + ".cmdline",
                "command", "workingDir", "timeout"));
        // The page is opened before the save, the way the definition editor would open it; the
        // engine update is expected to follow the save of a definition edited this way.
        new HighPerformanceAgentCommandLineConfigurationEditorFactory().createElementEditor(AGENT + ".cmdline", "Build")
                .createPage(shell, repository, definition);
        ((ITeamBuildBaseClient) client).save(definition, null);
        return definition;
    }

    private List<Object> supported() {
        try {
            // This returns null until the engine is stored; mapping that case to an empty list
            // lets waitUntil keep polling instead of failing.
            IBuildEngine engine = client.getBuildEngine("RationalBuildAgent", null);
            return engine == null ? List.of()
                    : engine.getSupportedBuildDefinitions().stream().map(IBuildDefinition::getItemId).collect(Collectors.toList());
        } catch (TeamRepositoryException e) {
            // The checked exception is wrapped because supported() is called inside
            // BooleanSupplier lambdas, which cannot throw it.
            throw new AssertionError(e);
        }
    }

    @Test
    void firstSaveAddsTheDefinitionToTheAgentEngine() throws Exception {
        Shell shell = PageTestHost.shell();
        try {
            IBuildDefinition first = openAndSave(shell, "Project A");
            // The engine is not expected to change as soon as save returns, so the event loop is
            // pumped for up to 20 seconds until the first entry appears.
            waitUntil(() -> supported().size() == 1);
            IBuildEngine engine = client.getBuildEngine("RationalBuildAgent", null);
            assertTrue(engine.isActive());
            // The first save is expected to create the engine active, with a monitoring threshold
            // of 3 and the saving definition's process area.
            assertEquals(3, engine.getMonitoringThreshold());
            assertEquals("Project A", engine.getProcessArea().getName());
            assertEquals(first.getItemId(), supported().get(0));

            IBuildDefinition second = openAndSave(shell, "Project B");
            waitUntil(() -> supported().size() == 2);
            // Entries are expected in save order, and the engine keeps the process area of the
            // first definition instead of taking the second one's.
            assertEquals(List.of(first.getItemId(), second.getItemId()), supported());
            assertEquals("Project A", client.getBuildEngine("RationalBuildAgent", null).getProcessArea().getName());

            ((ITeamBuildBaseClient) client).save(first, null);
            // Nothing observable should change here, so instead of polling the test waits for
            // every job in the job manager (the null family matches all jobs) and then checks that
            // re-saving left the count at 2.
            Job.getJobManager().join(null, null);
            assertEquals(2, supported().size());
        } finally {
            // The shell is disposed in finally so that a failed assertion still releases its
            // widgets.
            shell.dispose();
        }
    }
}
