/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.ui.dialogs.requestbuild;

import com.ibm.team.build.common.model.IBuildDefinition;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;

/** A collapsible section of the request-build dialog, contributed by a plug-in. */
public abstract class RequestBuildSection {
    private final RequestBuildSectionSite fSite;
    private Section fSection;

    public RequestBuildSection(RequestBuildSectionSite site) {
        fSite = site;
    }

    protected abstract String getSectionName();

    protected abstract void createSectionContent(Section section);

    /** Adds what the section holds to the definition copy that the build is requested with. */
    public abstract void applyProperties(IBuildDefinition buildDefinition);

    /** Creates the section in the dialog's grid; the dialog then has its content created. */
    public void createContent(Composite parent) {
        fSection = new Section(parent, Section.TWISTIE | Section.TITLE_BAR);
        fSection.setText(getSectionName());
        fSection.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    }

    protected RequestBuildSectionSite getSite() {
        return fSite;
    }

    protected Section getSection() {
        return fSection;
    }
}
