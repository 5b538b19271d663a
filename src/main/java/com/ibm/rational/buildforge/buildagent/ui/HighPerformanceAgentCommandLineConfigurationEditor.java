/*
 * Renders the build definition editor page for the agent's command line element, with three
 * fields: a command, a working directory and a connection timeout. Each field is read from, and
 * written back to, one property of that element in the working copy. setWorkingCopy must run
 * before createContent, because the widget builders read the working copy to fill the fields. Each
 * edit runs validate, copies the trimmed text into the matching property and marks the editor
 * dirty. validate requires the command and the working directory to be non-blank and updates the
 * field messages and the page status.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import com.ibm.rational.buildforge.buildagent.internal.ui.IHelpContextIds;
import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.repository.client.ITeamRepository;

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

public class HighPerformanceAgentCommandLineConfigurationEditor extends AbstractConfigurationElementEditor {

	/**
	 * Vertical gap in pixels placed above the working directory and timeout rows; the command row
	 * gets a smaller gap of 5.
	 */
	private static final int FIELD_SPACING = 20;

	private Section fSection;
	private FormToolkit fToolkit;
	public Text fCommandLineText;
	public Text fWorkingDirText;
	public Text fConnectionTimeOut;
	/**
	 * Set by setWorkingCopy. Every widget builder and listener dereferences it, so it must be set
	 * before createContent.
	 */
	public IBuildDefinition fBuildDefinitionWorkingCopy;

	public HighPerformanceAgentCommandLineConfigurationEditor(String configurationElementId, String name) {
		super(configurationElementId, name);
	}

	/**
	 * Builds a titled section holding a two-column composite. Rows are added in the order command,
	 * working directory, timeout, and only then does the composite become the section's client.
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
		// Column one holds labels and spacers; column two holds the text fields and descriptions.
		layout.numColumns = 2;
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		createCommandWidgets(composite);
		createWorkingDirWidgets(composite);
		createConnectionTimeOutWidgets(composite);

		fSection.setClient(composite);
	}

	private void createCommandWidgets(Composite composite) {
		// Expects the working copy to already hold the cmdline element with its command property;
		// getValue supplies the field's initial text.
		IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.rational.buildforge.buildagent.cmdline");
		IConfigurationProperty property = element.getConfigurationProperty("com.ibm.rational.buildforge.buildagent.cmdline.command");

		// A 5 pixel spacer spanning both columns separates the first row from the section
		// description.
		createSpacer(composite, 5, 2);

		fCommandLineText = createLabeledText(composite, HighPerformanceAgentMessages.CommandLineConfigurationEditor_COMMAND_LABEL,
				HighPerformanceAgentMessages.CommandLineConfigurationEditor_COMMAND_DESC, property.getValue());
		// The listener is added after the field is created with its stored value, so loading that
		// value does not mark the editor dirty.
		fCommandLineText.addModifyListener(getCommandLineModifiedListener());

	}


	private void createWorkingDirWidgets(Composite composite) {

		IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.rational.buildforge.buildagent.cmdline");
		IConfigurationProperty property = element.getConfigurationProperty("com.ibm.rational.buildforge.buildagent.cmdline.workingDir");

		createSpacer(composite, FIELD_SPACING, 2);

		fWorkingDirText = createLabeledTextWorkingDir(composite, HighPerformanceAgentMessages.CommandLineConfigurationEditor_WORKING_DIR_LABEL,
				HighPerformanceAgentMessages.CommandLineConfigurationEditor_WORKING_DIR_DESC, property.getValue());
		fWorkingDirText.addModifyListener(getWorkingDirModifiedListener());

	}



	/**
	 * Same pattern as the other rows, bound to the timeout property; validate does not check this
	 * field.
	 */
	private void createConnectionTimeOutWidgets(Composite composite) {

		IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.rational.buildforge.buildagent.cmdline");
		IConfigurationProperty property = element.getConfigurationProperty("com.ibm.rational.buildforge.buildagent.cmdline.timeout");
		createSpacer(composite, FIELD_SPACING, 2);

		fConnectionTimeOut = createLabeledTextConnectionTimeOut(composite,
				HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TIME_OUT_CONNECTION_LABEL,
				HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TIME_OUT_CONNECTION, property.getValue());

		fConnectionTimeOut.addModifyListener(getConnectionTimeOutModifiedListener());

	}

	/**
	 * Checks both required fields against their trimmed text, so a value of only spaces counts as
	 * blank. Each blank field gets an error message tied to its widget, and each filled field has
	 * its message removed. The combined result is then passed to setPageStatusIndicator and
	 * returned.
	 */
	public boolean validate() {
		boolean isValid = true;
		if (fCommandLineText.getText().trim().equals("")) { //$NON-NLS-1$
			addErrorMessageForRequiredField(fCommandLineText, HighPerformanceAgentMessages.CommandLineConfigurationEditor_COMMAND_REQUIRED,
					fCommandLineText);
			isValid = false;
		} else {
			removeMessage(fCommandLineText, fCommandLineText);
		}
		if (fWorkingDirText.getText().trim().equals("")) { //$NON-NLS-1$
			addErrorMessageForRequiredField(fWorkingDirText, HighPerformanceAgentMessages.CommandLineConfigurationEditor_WORKINGDIR_REQUIRED,
					fWorkingDirText);
			isValid = false;
		} else {
			removeMessage(fWorkingDirText, fWorkingDirText);
		}
		setPageStatusIndicator(!isValid, false);
		return isValid;

	}

	/**
	 * Every agent definition has this page, so it registers the listener that ties the definition,
	 * once first saved, to the agent's build engine.
	 */
	public void setWorkingCopy(IBuildDefinition buildDefinitionWorkingCopy) {
		fBuildDefinitionWorkingCopy = buildDefinitionWorkingCopy;
		// Each call registers a new item change listener, bound to the definition passed in.
		ITeamRepository repository = getTeamRepository();
		repository.itemManager().addItemChangeListener(IBuildDefinition.ITEM_TYPE,
				new HighPerformanceAgentBuildDefinitionSaveListener(buildDefinitionWorkingCopy,
						(ITeamBuildClient) repository.getClientLibrary(ITeamBuildClient.class)));
	}

	/**
	 * Re-validates first, then writes the trimmed text into the command property. The widget keeps
	 * the untrimmed text, so leading or trailing spaces stay only in the field.
	 */
	private ModifyListener getCommandLineModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.rational.buildforge.buildagent.cmdline");
				IConfigurationProperty property = element.getConfigurationProperty("com.ibm.rational.buildforge.buildagent.cmdline.command");
				property.setValue(fCommandLineText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Same steps as the command listener, for the working directory property.
	 */
	private ModifyListener getWorkingDirModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.rational.buildforge.buildagent.cmdline");
				IConfigurationProperty property = element.getConfigurationProperty("com.ibm.rational.buildforge.buildagent.cmdline.workingDir");
				property.setValue(fWorkingDirText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Same steps for the timeout property; any text is accepted and stored trimmed.
	 */
	private ModifyListener getConnectionTimeOutModifiedListener() {
		return new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				validate();
				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.rational.buildforge.buildagent.cmdline");
				IConfigurationProperty property = element.getConfigurationProperty("com.ibm.rational.buildforge.buildagent.cmdline.timeout");
				property.setValue(fConnectionTimeOut.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Adds a label beside a 200 pixel high, scrolling, multi-line text, then a spacer and a gray,
	 * wrapped description under the text. Returns the text so the caller can attach its listener.
	 */
	private Text createLabeledText(Composite composite, String label, String description, String value) {
		fToolkit.createLabel(composite, label);
		Text text = fToolkit.createText(composite, value, SWT.V_SCROLL | SWT.MULTI | SWT.WRAP | SWT.BORDER);
		TableWrapData tableWrapData = new TableWrapData();
		tableWrapData.heightHint = 200;
		text.setLayoutData(tableWrapData);
		// A spacer with the default height fills the label column, so the description lines
		// up under the text field.
		createSpacer(composite, SWT.DEFAULT, 1);
		Label descriptionLabel = fToolkit.createLabel(composite, description, SWT.WRAP);
		descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		return text;
	}

	/**
	 * Like createLabeledText, but with a single wrapping text of natural height and no border or
	 * scroll bar.
	 */
	private Text createLabeledTextWorkingDir(Composite composite, String label, String description, String value) {
		fToolkit.createLabel(composite, label);
		Text text = fToolkit.createText(composite, value, SWT.WRAP);
		TableWrapData tableWrapData = new TableWrapData();
		text.setLayoutData(tableWrapData);
		createSpacer(composite, SWT.DEFAULT, 1);
		Label descriptionLabel = fToolkit.createLabel(composite, description, SWT.WRAP);
		descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		return text;
	}

	/**
	 * Same layout as the working directory row, used for the timeout.
	 */
	private Text createLabeledTextConnectionTimeOut(Composite composite, String label, String description, String value) {
		fToolkit.createLabel(composite, label);
		Text text = fToolkit.createText(composite, value, SWT.WRAP);
		TableWrapData tableWrapData = new TableWrapData();
		text.setLayoutData(tableWrapData);
		createSpacer(composite, SWT.DEFAULT, 1);
		Label descriptionLabel = fToolkit.createLabel(composite, description, SWT.WRAP);
		descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		return text;
	}

	/**
	 * Adds an empty label spanning colspan columns with height hint h; SWT.DEFAULT leaves the
	 * label at its natural height.
	 */
	private void createSpacer(Composite composite, int h, int colspan) {
		Label spacer = fToolkit.createLabel(composite, ""); //$NON-NLS-1$
		TableWrapData data = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE, 1, colspan);
		data.heightHint = h;
		spacer.setLayoutData(data);
	}

	/**
	 * Focus goes to the command field, the first required input.
	 */
	public Control getFocusControl() {
		return fCommandLineText;
	}

	/**
	 * Returns the build command line help ID from IHelpContextIds.
	 */
	protected String getContextHelpId() {
		return IHelpContextIds.HELP_CONTEXT_BUILD_DEFINITION_EDITOR_BUILD_AGENT_BUILD_COMMAND_LINE_PAGE;
	}

}
