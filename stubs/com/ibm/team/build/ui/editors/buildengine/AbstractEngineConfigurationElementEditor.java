/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.ui.editors.buildengine;

import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.internal.ui.editors.AbstractElementEditor;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.ManagedForm;

/** A page of the build engine editor for one configuration element. */
public abstract class AbstractEngineConfigurationElementEditor extends AbstractElementEditor {
    protected IBuildEngine fWorkingCopy;

    public AbstractEngineConfigurationElementEditor(String elementId, String title) {
        super(elementId, title);
    }

    /** Opens the page on the engine's working copy, as the engine editor does. */
    public ManagedForm createPage(Composite parent, ITeamRepository repository, IBuildEngine workingCopy) {
        setTeamRepository(repository);
        fWorkingCopy = workingCopy;
        return createForm(parent);
    }
}
