/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.internal.ui.editors;

import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * What the editor pages of build definitions and build engines share: the page's managed form,
 * its messages, the dirty flag and the page status that the host reads.
 */
public abstract class AbstractElementEditor {
    private final String fElementId;
    private final String fTitle;
    private ITeamRepository fTeamRepository;
    private ManagedForm fForm;
    private boolean fDirty;
    private boolean fPageError;

    protected AbstractElementEditor(String elementId, String title) {
        fElementId = elementId;
        fTitle = title;
    }

    public abstract void createContent(Composite parent, FormToolkit toolkit);

    public abstract boolean validate();

    public abstract Control getFocusControl();

    protected abstract String getContextHelpId();

    /** The id of the configuration element this page edits. */
    public String getElementId() {
        return fElementId;
    }

    public ITeamRepository getTeamRepository() {
        return fTeamRepository;
    }

    protected void setTeamRepository(ITeamRepository repository) {
        fTeamRepository = repository;
    }

    /** The host's page: a managed form in the parent, with this editor's content in its body. */
    protected ManagedForm createForm(Composite parent) {
        fForm = new ManagedForm(parent);
        fForm.getForm().setText(fTitle);
        fForm.getToolkit().decorateFormHeading(fForm.getForm().getForm());
        createContent(fForm.getForm().getBody(), fForm.getToolkit());
        paintBorders(fForm.getForm().getBody());
        return fForm;
    }

    /** Form texts have no native border: the toolkit paints one around those of every composite. */
    private void paintBorders(Composite composite) {
        fForm.getToolkit().paintBordersFor(composite);
        for (Control child : composite.getChildren()) {
            if (child instanceof Composite) {
                paintBorders((Composite) child);
            }
        }
    }

    protected FormToolkit getFormToolkit() {
        return fForm.getToolkit();
    }

    public boolean isDirty() {
        return fDirty;
    }

    public void setDirty(boolean dirty) {
        fDirty = dirty;
    }

    public boolean hasPageError() {
        return fPageError;
    }

    public void setPageStatusIndicator(boolean error, boolean warning) {
        fPageError = error;
    }

    protected void addErrorMessageForRequiredField(Object key, String message, Control control) {
        addErrorMessage(key, message, control);
    }

    protected void addErrorMessage(Object key, String message, Control control) {
        getMessageManager().addMessage(key, message, null, IMessageProvider.ERROR, control);
    }

    protected void addWarningMessage(Object key, String message, Control control) {
        getMessageManager().addMessage(key, message, null, IMessageProvider.WARNING, control);
    }

    protected void removeMessage(Object key, Control control) {
        getMessageManager().removeMessage(key, control);
    }

    private IMessageManager getMessageManager() {
        return fForm.getMessageManager();
    }
}
