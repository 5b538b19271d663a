/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.ui.editors.builddefinition;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.internal.ui.editors.AbstractElementEditor;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.ManagedForm;

/** A page of the build definition editor for one configuration element. */
public abstract class AbstractConfigurationElementEditor extends AbstractElementEditor {

    public AbstractConfigurationElementEditor(String elementId, String title) {
        super(elementId, title);
    }

    public abstract void setWorkingCopy(IBuildDefinition workingCopy);

    /** Opens the page on the definition's working copy, as the definition editor does. */
    public ManagedForm createPage(Composite parent, ITeamRepository repository, IBuildDefinition workingCopy) {
        setTeamRepository(repository);
        setWorkingCopy(workingCopy);
        return createForm(parent);
    }
}
