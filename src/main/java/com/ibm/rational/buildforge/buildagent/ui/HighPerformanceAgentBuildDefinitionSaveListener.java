/*
 * Links a newly saved build definition to the build engine with id "RationalBuildAgent" whenever
 * the shared item cache reports that definition. Change batches are handed to a background job,
 * which scans each event for the working copy's item id, finds or creates the engine, adds the
 * definition to its supported list and saves the engine. Errors are returned as a status rather
 * than thrown.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import com.ibm.team.build.client.ITeamBuildBaseClient;
import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.repository.client.ISharedItemChangeEvent;
import com.ibm.team.repository.client.ISharedItemChangeListener;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

@SuppressWarnings({ "rawtypes" })
public class HighPerformanceAgentBuildDefinitionSaveListener implements
	ISharedItemChangeListener {
    /** Monitoring threshold default is set to 3. */
    private static final int MONITORING_THRESHOLD_DEFAULT = 3;
    // Matched by item id against incoming events; also supplies the process area for a newly
    // created engine.
    private IBuildDefinition fBuildDefinitionWorkingCopy;
    private ITeamBuildClient buildClient;

    /**
     * Constructor.
     *
     * @param workingCopy
     */
    public HighPerformanceAgentBuildDefinitionSaveListener(
            IBuildDefinition workingCopy, ITeamBuildClient bldClient) {
	fBuildDefinitionWorkingCopy = workingCopy;
	buildClient = bldClient;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.repository.client.ISharedItemChangeListener#
     * itemsChanged(java.util.List)
     */
    public void itemsChanged(final List events) {

	// Work runs off the notifying thread, so itemsChanged returns at once and the repository calls
	// happen later.
	Job job = new Job( HighPerformanceAgentMessages.HighPerformanceAgentBuildDefinitionSaveListener_JOB_LABEL) {
	    protected IStatus run(IProgressMonitor monitor) {
		// A failed lookup or save comes back as an error status, which the job manager logs.
		return handleItemsChanged(events, monitor);
	    }
	};
	// A system job is not shown to the user in the progress views.
	job.setSystem(true);
	job.schedule();
    }

    protected IStatus handleItemsChanged(List events, IProgressMonitor monitor) {
	IStatus status = Status.OK_STATUS;

	for (Object object : events) {
	    ISharedItemChangeEvent event = (ISharedItemChangeEvent) object;
	    IItem sharedItem = event.getSharedItem();
	    // Only events with no before state for the working copy's item id are handled; every other
	    // event is skipped.
	    if ((event.getBeforeState() == null) && sharedItem.getItemId().equals(fBuildDefinitionWorkingCopy.getItemId())) {
		try {
		    // Process build definition save event
    	    IBuildEngine buildForgeConnectorEngine = buildClient.getBuildEngine("RationalBuildAgent",
    		    monitor);
    	    // A null lookup means no engine has that id yet, so an active one is built in the
    	    // definition's process area.
    	    if (buildForgeConnectorEngine == null) {
    		String RATIONAL_BUILD_AGENT_ENGINE_NAME_KEY = "RationalBuildAgent";
    		buildForgeConnectorEngine = BuildItemFactory.createBuildEngine();
    		buildForgeConnectorEngine.setId(RATIONAL_BUILD_AGENT_ENGINE_NAME_KEY);
    		buildForgeConnectorEngine.setProcessArea(fBuildDefinitionWorkingCopy.getProcessArea());
    		buildForgeConnectorEngine.setActive(true);
    		buildForgeConnectorEngine.setMonitoringThreshold(MONITORING_THRESHOLD_DEFAULT);
    	    }
    	    // The definition is added in memory and only reaches the repository through the save
    	    // below.
    	    buildForgeConnectorEngine.getSupportedBuildDefinitions().add(fBuildDefinitionWorkingCopy);
		    
    	    // save is called through ITeamBuildBaseClient.
    	    buildForgeConnectorEngine = ((ITeamBuildBaseClient) buildClient).save(buildForgeConnectorEngine, monitor);
		    
		} catch (TeamRepositoryException tre) {
		    tre.printStackTrace();
		    // Each failure replaces the status, so only the last error is reported, and later
		    // events are still processed.
		    status = new Status(IStatus.ERROR, "com.ibm.rational.buildforge.buildagent", tre.getMessage(), tre); //$NON-NLS-1$
		} catch (Throwable t) {
		    t.printStackTrace();
		    status = new Status(IStatus.ERROR, "com.ibm.rational.buildforge.buildagent", t.getMessage(), t); //$NON-NLS-1$
		}
	    }
	}
	// Stays OK when no event matched or every save succeeded.
	return status;
    }
}
