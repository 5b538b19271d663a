/*
 * Builds a form page that edits three string properties of one build definition element: its
 * command, its working directory and its connection timeout. The property ids are the element id
 * with ".command", ".workingDir" or ".timeout" appended. setWorkingCopy must run before
 * createContent, because each widget builder and each modify listener looks the element up in that
 * working copy. createContent lays out one label and field pair per property in a two-column
 * section. After every edit, a listener runs validate, writes the trimmed text back to the
 * property and marks the editor dirty.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import com.ibm.rational.buildforge.buildagent.internal.ui.IHelpContextIds;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class HighPerformanceAgentPreCommandLineConfigurationEditor extends AbstractConfigurationElementEditor {

    /**
     * Height hint in pixels for the spacer rows above the working directory and timeout groups.
     * The command group uses a smaller gap of 5.
     */
    private static final int FIELD_SPACING = 20;

    /**
     * Null until setWorkingCopy is called. createContent and every listener dereference it.
     */
    public IBuildDefinition fBuildDefinitionWorkingCopy;
    private Section fSection;

    /**
     * The three text fields are assigned in createContent and then read by validate, the listeners
     * and getFocusControl.
     */
    public Text fPreConnectionTimeOut;
    public Text fPreCommandLineText;
    public Text fPreWorkingDirText;
    
    /**
     * Kept from createContent so that every helper builds its widgets with the same toolkit.
     */
    private FormToolkit fToolkit;

    public HighPerformanceAgentPreCommandLineConfigurationEditor(String elementId, String title) {
        super(elementId, title);
    }

    /**
     * The three create calls fill the two-column grid left to right and top to bottom, so their
     * order sets the row order on the page.
     */
    public void createContent(Composite parent, FormToolkit toolkit) {

        fToolkit = toolkit;
        parent.setLayout(new TableWrapLayout());

        fSection = fToolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
        fSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        fSection.setLayout(new TableWrapLayout());
        fSection.setText(HighPerformanceAgentMessages.CommandLineConfigurationEditor_SECTION_TITLE);
        fSection.setDescription(HighPerformanceAgentMessages.CommandLineConfigurationEditor_SECTION_DESC);

        Composite composite = fToolkit.createComposite(fSection);
        composite.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.FILL));
        TableWrapLayout layout = new TableWrapLayout();
        // Column one holds labels and the first-column spacers, and column two holds the fields
        // and descriptions. A spacer spanning 2 takes a whole row.
        layout.numColumns = 2;
        layout.horizontalSpacing = 10;
        composite.setLayout(layout);

        createCommandWidgets(composite);
        createWorkingDirWidgets(composite);
        createConnectionTimeOutWidgets(composite);
        
        // Without setClient the section would not show the composite as its body.
        fSection.setClient(composite);
    }

    /**
     * Create widgets that specify the Command
     * 
     * @param parent
     *            the composite parent of the widgets
     */
    private void createCommandWidgets(Composite parent) {

        // Requires the working copy to hold the element this page edits (its factory's element id) and its command property; the
        // same lookup is repeated in the matching listener.
        IBuildConfigurationElement buildConfigurationElement = fBuildDefinitionWorkingCopy
                .getConfigurationElement(getElementId());
        // The stored value becomes the field's initial text.
        IConfigurationProperty property = buildConfigurationElement
                .getConfigurationProperty(getElementId() + ".command"); //$NON-NLS-1$

        createSpacer(parent, 5, 2);

        fPreCommandLineText = createLabeledText(parent, HighPerformanceAgentMessages.CommandLineConfigurationEditor_COMMAND_LABEL, HighPerformanceAgentMessages.CommandLineConfigurationEditor_COMMAND_DESC, property.getValue());
        // The listener is added only after the field already holds the stored value, so filling it
        // in does not trigger the listener or mark the page dirty.
        fPreCommandLineText.addModifyListener(getCommandLineModifiedListener());
    }

    /**
     * Adds the working directory row, using the same lookup, spacer and listener pattern as the
     * command row.
     */
    private void createWorkingDirWidgets(Composite parent) {
        
        IBuildConfigurationElement buildConfigurationElement = fBuildDefinitionWorkingCopy.getConfigurationElement(getElementId());
        IConfigurationProperty property = buildConfigurationElement.getConfigurationProperty(getElementId() + ".workingDir"); //$NON-NLS-1$
        
        createSpacer(parent, FIELD_SPACING, 2);
        fPreWorkingDirText = createLabeledTextWorkingDir(parent, HighPerformanceAgentMessages.CommandLineConfigurationEditor_WORKING_DIR_LABEL, HighPerformanceAgentMessages.CommandLineConfigurationEditor_WORKING_DIR_DESC, property.getValue());
        fPreWorkingDirText.addModifyListener(getWorkingDirModifiedListener());

    }
    
    /**
     * Adds the timeout row. validate does not inspect this field, so its listener writes whatever
     * trimmed text the field holds.
     */
    private void createConnectionTimeOutWidgets(Composite parent) {
        
        IBuildConfigurationElement buildConfigurationElement = fBuildDefinitionWorkingCopy.getConfigurationElement(getElementId());
        IConfigurationProperty property = buildConfigurationElement.getConfigurationProperty(getElementId() + ".timeout"); //$NON-NLS-1$
        
        createSpacer(parent, FIELD_SPACING, 2);
        fPreConnectionTimeOut = createLabeledTextConnectionTimeOut(parent, HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TIME_OUT_CONNECTION_LABEL, HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TIME_OUT_CONNECTION, property.getValue());
        fPreConnectionTimeOut.addModifyListener(getConnectionTimeOutModifiedListener());
    }

    /**
     * 
     * @return Indicates whether content in this editor is valid
     */
    public boolean validate() {

        boolean isValid = true;

        if (fPreCommandLineText.getText().trim().equals(""))//$NON-NLS-1$
        {
            addErrorMessageForRequiredField(fPreCommandLineText, HighPerformanceAgentMessages.CommandLineConfigurationEditor_COMMAND_REQUIRED, fPreCommandLineText);
            isValid = false;
        } else {
            removeMessage(fPreCommandLineText, fPreCommandLineText);
        }

        if (fPreWorkingDirText.getText().trim().equals("")) //$NON-NLS-1$
        {
            addErrorMessageForRequiredField(fPreWorkingDirText, HighPerformanceAgentMessages.CommandLineConfigurationEditor_WORKINGDIR_REQUIRED, fPreWorkingDirText);
            isValid = false;
        } else {
            removeMessage(fPreWorkingDirText, fPreWorkingDirText);
        }

        // Passes true as the first argument whenever either required field was found empty.
        setPageStatusIndicator(!isValid, false);

        return isValid;
    }

    /**
     * Must be called before createContent, because widget creation reads properties from this
     * working copy.
     */
    public void setWorkingCopy(IBuildDefinition buildDefinitionWorkingCopy) {
        fBuildDefinitionWorkingCopy = buildDefinitionWorkingCopy;
    }

    /**
     * Validation runs first, and the write happens whether or not it passes. A field holding "
     * make  " stores "make", and the editor is marked dirty on every keystroke.
     */
    private ModifyListener getCommandLineModifiedListener() {
        return new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validate();

                IBuildConfigurationElement buildConfigurationElement = fBuildDefinitionWorkingCopy
                        .getConfigurationElement(getElementId());
                IConfigurationProperty property = buildConfigurationElement
                        .getConfigurationProperty(getElementId() + ".command"); //$NON-NLS-1$
                property.setValue(fPreCommandLineText.getText().trim());
                setDirty(true);
            }
        };
    }
    
    /**
     * Same sequence as the command listener: validate, store the trimmed working directory and
     * mark dirty.
     */
    private ModifyListener getWorkingDirModifiedListener() {
        return new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validate();
                IBuildConfigurationElement buildConfigurationElement = fBuildDefinitionWorkingCopy.getConfigurationElement(getElementId());
                IConfigurationProperty propertyWorkingDir = buildConfigurationElement.getConfigurationProperty(getElementId() + ".workingDir"); //$NON-NLS-1$
                propertyWorkingDir.setValue(fPreWorkingDirText.getText().trim());
                
                setDirty(true);

            }
        };
    }
    
    /**
     * Same sequence: validate, store the trimmed timeout text and mark dirty.
     */
    private ModifyListener getConnectionTimeOutModifiedListener() {
        return new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validate();
                IBuildConfigurationElement buildConfigurationElement = fBuildDefinitionWorkingCopy.getConfigurationElement(getElementId());
                IConfigurationProperty propertyConnectionTimeOut = buildConfigurationElement.getConfigurationProperty(getElementId() + ".timeout"); //$NON-NLS-1$
                propertyConnectionTimeOut.setValue(fPreConnectionTimeOut.getText().trim());
                
                setDirty(true);

            }
        };        
    }

    /**
     * Adds four grid cells: the label, a multi-line scrolling field, a one-column spacer and a
     * gray wrapping description. The spacer pushes the description into the second column beneath
     * the field.
     */
    private Text createLabeledText(Composite parent, String label, String description, String textValue) {

        fToolkit.createLabel(parent, label);

        Text text = fToolkit.createText(parent, textValue, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        TableWrapData tableWrapData = new TableWrapData();
        // Gives the multi-line command field a fixed height of 200 pixels.
        tableWrapData.heightHint = 200;
        text.setLayoutData(tableWrapData);

        // With the default height, the spacer only fills the first column beside the
        // description.
        createSpacer(parent, SWT.DEFAULT, 1);

        Label descriptionLabel = fToolkit.createLabel(parent, description, SWT.WRAP);
        descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

        return text;
    }
    
    /**
     * Uses the same four-cell layout as createLabeledText, but the field is single-line (SWT.WRAP
     * without SWT.MULTI) and has no height hint.
     */
    private Text createLabeledTextWorkingDir(Composite parent, String label, String description, String textValue) {

        fToolkit.createLabel(parent, label);

        Text text = fToolkit.createText(parent, textValue, SWT.WRAP);
        TableWrapData tableWrapData = new TableWrapData();
        text.setLayoutData(tableWrapData);

        createSpacer(parent, SWT.DEFAULT, 1);

        Label descriptionLabel = fToolkit.createLabel(parent, description, SWT.WRAP);
        descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

        return text;
    }
    
    /**
     * Same layout and field style as createLabeledTextWorkingDir, used for the timeout row.
     */
    private Text createLabeledTextConnectionTimeOut(Composite parent, String label, String description, String textValue) {

        fToolkit.createLabel(parent, label);
        
        Text text = fToolkit.createText(parent, textValue, SWT.WRAP);
        TableWrapData tableWrapData = new TableWrapData();
        text.setLayoutData(tableWrapData);

        createSpacer(parent, SWT.DEFAULT, 1);
        
        Label descriptionLabel = fToolkit.createLabel(parent, description, SWT.WRAP);
        descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));  
        
        return text;

    }

    /**
     * Adds an empty label spanning horizontalSpan columns. Its height hint of height pixels, or
     * SWT.DEFAULT for its natural height, sets the gap.
     */
    private void createSpacer(Composite parent, int height, int horizontalSpan) {
        Label spacerLabel = fToolkit.createLabel(parent, ""); //$NON-NLS-1$
        TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP, 1, horizontalSpan);
        tableWrapData.heightHint = height;
        spacerLabel.setLayoutData(tableWrapData);
    }

    /**
     * 
     * @return the control that should receive input focus on startup
     */
    public Control getFocusControl() {
        // Non-null only after createContent has run.
        return fPreCommandLineText;
    }

    /**
     * returns the ID for the help contexts
     */
    protected String getContextHelpId() {
        return IHelpContextIds.HELP_CONTEXT_BUILD_DEFINITION_EDITOR_BUILD_AGENT_PRE_COMMAND_LINE_PAGE;
    }
}
