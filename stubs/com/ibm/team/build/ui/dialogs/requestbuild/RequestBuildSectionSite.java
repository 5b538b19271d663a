/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.ui.dialogs.requestbuild;

import com.ibm.team.build.common.model.IBuildDefinition;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.ManagedForm;

/** What a request-build section sees of its dialog: the definition and the message area. */
public class RequestBuildSectionSite {
    private final IBuildDefinition fBuildDefinition;
    private final IMessageManager fMessageManager;

    public RequestBuildSectionSite(IBuildDefinition buildDefinition, IMessageManager messageManager) {
        fBuildDefinition = buildDefinition;
        fMessageManager = messageManager;
    }

    /**
     * The dialog's part: a form in the parent whose body holds the factory's section, created,
     * then filled for the definition.
     */
    public static RequestBuildSection open(Composite parent, IBuildDefinition buildDefinition,
            IRequestBuildSectionFactory factory) {
        ManagedForm form = new ManagedForm(parent);
        form.getForm().setText(buildDefinition.getId());
        form.getToolkit().decorateFormHeading(form.getForm().getForm());
        form.getForm().getBody().setLayout(new GridLayout());
        RequestBuildSection section = factory.createRequestBuildSection(
                new RequestBuildSectionSite(buildDefinition, form.getMessageManager()));
        section.createContent(form.getForm().getBody());
        section.createSectionContent(section.getSection());
        form.getForm().reflow(true);
        return section;
    }

    public IBuildDefinition getBuildDefinition() {
        return fBuildDefinition;
    }

    public void addWarningMessage(Object key, String message) {
        fMessageManager.addMessage(key, message, null, IMessageProvider.WARNING);
    }
}
