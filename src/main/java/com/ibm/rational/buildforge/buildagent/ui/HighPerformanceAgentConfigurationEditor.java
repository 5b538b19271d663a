/*
 * Builds an editor page for a build agent connection. createContent lays out a server section and
 * a test connection section, and fills each widget from the
 * "com.ibm.rational.buildforge.buildagent" element of the inherited working copy fWorkingCopy.
 * Each widget gets a listener that writes edits back into that element and marks the editor dirty;
 * host, port and user id edits also run validate, which flags empty or malformed fields and sets
 * the page status indicator. Changing the host or port clears the stored password. The test button
 * schedules a Job that asks the repository's IBuildAgentConnectClient to test the working copy and
 * appends the outcome to a read-only text area through Display.syncExec. The widget fields are set
 * only by methods that createContent calls, and listeners, validate and getFocusControl
 * dereference them, so createContent must run first.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import com.ibm.rational.buildforge.buildagent.client.IBuildAgentConnectClient;
import com.ibm.rational.buildforge.buildagent.common.model.IAgentTestResult;
import com.ibm.rational.buildforge.buildagent.internal.common.helper.BuildConfigurationHelper;
import com.ibm.rational.buildforge.buildagent.internal.common.model.AgentTestResult;
import com.ibm.rational.buildforge.buildagent.internal.ui.IHelpContextIds;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.internal.ui.editors.buildengine.BasicEngineConfigurationElementEditor;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;
import com.ibm.team.repository.common.util.ObfuscationHelper;

import java.security.GeneralSecurityException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * UI for Configuration of High Performance Agent
 */
@SuppressWarnings("restriction")
public class HighPerformanceAgentConfigurationEditor extends
        BasicEngineConfigurationElementEditor {

    /**
     * Height handed to createSpacer for the gap between the secure connection controls and the
     * host field; the spacer spans both columns of the server section.
     */
    private static final int SPACER_HEIGHT = 10;

    /**
     * Maximum width of the wrapped description labels, so long help text wraps instead of widening
     * the section.
     */
    private static final int UI_MAX_WIDTH_VALUE = 250;

    // HighPerformanceAgentWidgets
    protected Text fHighPerformanceAgentHost;
    protected Text fHighPerformanceAgentPort;
    protected Text fHighPerformanceAgentUserId;
    /**
     * Shows the stored password decrypted; its modify listener writes the encrypted form back, and
     * clearPassword empties it when the host or port changes.
     */
    protected Text fHighPerformanceAgentPassword;
    protected Button fHighPerformanceAgentConnectSecure;
    /**
     * The three protocol radio buttons each carry their protocol string as widget data; their
     * listeners copy that string into the secure.protocol property.
     */
    protected Button fHighPerformanceAgentSecureProtocolDefaultButton;
    protected Button fHighPerformanceAgentSecureProtocolTLSv1_2Button;
    protected Button fHighPerformanceAgentSecureProtocolTLSv1_3Button;
    protected Button fHighPerformanceAgentVerifyCertificateButton;
    protected Button fHighPerformanceAgentGetProjects;
    protected Button fHighPerformanceAgentTestConnection;
    /**
     * Read-only output area that the test connection Job appends to from its worker thread.
     */
    protected Text fHighPerformanceAgentTestResultsText;
    /**
     * Saved by createContent before any widget is built; every create method builds its widgets
     * with it.
     */
    private FormToolkit fToolkit;

    public HighPerformanceAgentConfigurationEditor(final String elementId,
            final String title) {
        super(elementId, title);
    }

    @Override
    public void createContent(final Composite parent, final FormToolkit toolkit) {
        fToolkit = toolkit;

        // Two equal-width columns, so the server section and the test connection section sit side
        // by side, each taking one column through TableWrapData(..., 1, 1).
        TableWrapLayout bfLayout = new TableWrapLayout();
        bfLayout.numColumns = 2;
        bfLayout.makeColumnsEqualWidth = true;
        bfLayout.horizontalSpacing = 10;

        parent.setLayout(bfLayout);

        // create the HighPerformanceAgentWidgets
        Section serverSection = createSection(
                parent,
                HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_ENGINE_SECTION_TITLE,
                HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_ENGINE_SECTION_DESCRIPTION,
                false);

        Composite serverComposite = (Composite) serverSection.getClient();
        serverSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB,
                TableWrapData.FILL_GRAB, 1, 1));
        // The call order sets the visual order: secure options, spacer, host, port, user id,
        // password. The host and port listeners call clearPassword, which uses the password field
        // built last. Those listeners are attached only after the initial text is set, so they
        // first fire on user edits, when the password field already exists.
        createHighPerformanceAgentConnectWidgets(serverComposite);
        // Add a space
        createSpacer(serverComposite, SPACER_HEIGHT, 2);
        createHighPerformanceAgentHostNameWidgets(serverComposite);
        createHighPerformanceAgentPortWidgets(serverComposite);
        createHighPerformanceAgentUserIdWidgets(serverComposite);
        createHighPerformanceAgentPasswordWidgets(serverComposite);

        // Test Connection Section
        Section testConnectionSection = createSection(
                parent,
                HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_SECTION_TITLE,
                HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_SECTION_DESCRIPTION,
                false, 1);
        Composite testConnectionComposite = (Composite) testConnectionSection
                .getClient();
        testConnectionSection.setLayoutData(new TableWrapData(
                TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB, 1, 1));
        // The results area is created before the button, so it comes first in the section's layout
        // order.
        createHighPerformanceAgentTestResultsWidgets(testConnectionComposite);
        createHighPerformanceAgentTestConnectionWidgets(testConnectionComposite);
    }

    /**
     * Builds the secure connect checkbox, the protocol radio group, the verify certificate
     * checkbox and their description labels. Every initial state is read through
     * BuildConfigurationHelper from the same configuration element.
     */
    private void createHighPerformanceAgentConnectWidgets(
            final Composite parent) {

        IBuildConfigurationElement element = fWorkingCopy
                .getConfigurationElement("com.ibm.rational.buildforge.buildagent");

        fHighPerformanceAgentConnectSecure = fToolkit.createButton(parent,
                HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_SECURE_CONNECT_BUTTON, SWT.CHECK);

        TableWrapData layoutData = new TableWrapData(TableWrapData.LEFT);
        layoutData.colspan = 2;
        fHighPerformanceAgentConnectSecure.setLayoutData(layoutData);
        fHighPerformanceAgentConnectSecure.setSelection(Boolean.valueOf(BuildConfigurationHelper.getSecure(element)));
        fHighPerformanceAgentConnectSecure.addSelectionListener(getBuildForgeSecureConnectSelectionListener());

        // Label for SecureProtocol radio buttons
        Composite labelComposite = fToolkit.createComposite(parent);
        GridLayoutFactory.fillDefaults().applyTo(labelComposite);
        labelComposite.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP));
        Label groupLabel = fToolkit.createLabel(labelComposite, HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_SECURE_PROTOCOL);

        // The value is compared with equals against each radio's tag, so it must be non-null. A
        // value matching none of "DEFAULT", "TLSv1.2" or "TLSv1.3" leaves every radio unselected.
        String protocol = BuildConfigurationHelper.getSecureConnectProtocol(element);
        Composite group = new Composite(parent, SWT.NONE);
        group.setLayout(new TableWrapLayout());
        group.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB, 1, 1));
        // Indents the protocol label downward by the group's client area y plus 6, placing it
        // level with the first radio button rather than the group's top edge.
        GridDataFactory
                .fillDefaults()
                .indent(0, group.getClientArea().y + 6)
                .applyTo(groupLabel);

        fHighPerformanceAgentSecureProtocolDefaultButton = fToolkit.createButton(group, HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_DEFAULT_SECURE_PROTOCOL, SWT.RADIO);
        fHighPerformanceAgentSecureProtocolDefaultButton.setSelection(protocol.equals("DEFAULT"));
        // The radios start enabled only when secure connect is checked;
        // handleSecureConnectSelectionChanged keeps them in step with later toggles.
        fHighPerformanceAgentSecureProtocolDefaultButton.setEnabled(fHighPerformanceAgentConnectSecure.getSelection());
        // The data tag is the exact string stored in the protocol property, and the same string is
        // compared against when the page loads.
        fHighPerformanceAgentSecureProtocolDefaultButton.setData("DEFAULT");
        fHighPerformanceAgentSecureProtocolDefaultButton.addSelectionListener(getSecureProtocolDefaultButtonSelectionListener());
        fHighPerformanceAgentSecureProtocolDefaultButton
        .setLayoutData(new TableWrapData());

        fHighPerformanceAgentSecureProtocolTLSv1_2Button = fToolkit
                .createButton(
                        group,
                        HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TLS_V12_SECURE_PROTOCOL,
                        SWT.RADIO);
        fHighPerformanceAgentSecureProtocolTLSv1_2Button.setSelection(protocol
                .equals("TLSv1.2"));
        fHighPerformanceAgentSecureProtocolTLSv1_2Button
                .setEnabled(fHighPerformanceAgentConnectSecure.getSelection());
        fHighPerformanceAgentSecureProtocolTLSv1_2Button.setData("TLSv1.2");
        fHighPerformanceAgentSecureProtocolTLSv1_2Button
                .addSelectionListener(getSecureProtocolTLSv1_2ButtonSelectionListener());
        fHighPerformanceAgentSecureProtocolTLSv1_2Button
                .setLayoutData(new TableWrapData());

        fHighPerformanceAgentSecureProtocolTLSv1_3Button = fToolkit
                .createButton(
                        group,
                        HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TLS_V13_SECURE_PROTOCOL,
                        SWT.RADIO);
        fHighPerformanceAgentSecureProtocolTLSv1_3Button.setSelection(protocol
                .equals("TLSv1.3"));
        fHighPerformanceAgentSecureProtocolTLSv1_3Button
                .setEnabled(fHighPerformanceAgentConnectSecure.getSelection());
        fHighPerformanceAgentSecureProtocolTLSv1_3Button.setData("TLSv1.3");
        fHighPerformanceAgentSecureProtocolTLSv1_3Button
                .addSelectionListener(getSecureProtocolTLSv1_3ButtonSelectionListener());
        fHighPerformanceAgentSecureProtocolTLSv1_3Button
                .setLayoutData(new TableWrapData());

        Label descriptionLabel = fToolkit
                .createLabel(
                        parent,
                        HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_SECURE_CONNECT_BUTTON_DESC,
                        SWT.WRAP);
        layoutData = new TableWrapData(TableWrapData.FILL,
                TableWrapData.FILL);
        layoutData.maxWidth = UI_MAX_WIDTH_VALUE;
        layoutData.colspan = 2;
        descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(
                SWT.COLOR_DARK_GRAY));

        // add Verify Certificate button
        fHighPerformanceAgentVerifyCertificateButton = fToolkit
                .createButton(
                        parent,
                        HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_VERIFY_CERTIFICATE,
                        SWT.CHECK);

        layoutData = new TableWrapData(TableWrapData.LEFT);
        layoutData.colspan = 2;
        fHighPerformanceAgentVerifyCertificateButton.setLayoutData(layoutData);
        String verifyCertificateConfigProperty = BuildConfigurationHelper
                .getVerifyCertificate(element);
        // A missing property (null) defaults to checked. Otherwise the string is parsed with
        // Boolean.valueOf, so only "true" in any letter case gives a check and any other text
        // clears it.
        fHighPerformanceAgentVerifyCertificateButton
                .setSelection(verifyCertificateConfigProperty == null ? true
                        : Boolean.valueOf(
                                BuildConfigurationHelper.getVerifyCertificate(
                                        element)).booleanValue());

        fHighPerformanceAgentVerifyCertificateButton
                .addSelectionListener(getVerifyCertificateSelectionListener());

        descriptionLabel = fToolkit
                .createLabel(
                        parent,
                        HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_VERIFY_CERTIFICATE_DESC,
                        SWT.WRAP);
        layoutData = new TableWrapData(TableWrapData.FILL,
                TableWrapData.FILL);
        layoutData.maxWidth = UI_MAX_WIDTH_VALUE;
        layoutData.colspan = 2;
        descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
    }

    /**
     * SWT sends a selection event both to the radio being deselected and to the one being
     * selected. The getSelection check lets only the newly selected button write its tag, while
     * validate runs for both events.
     */
    protected SelectionListener getSecureProtocolDefaultButtonSelectionListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                validate();
                if (fHighPerformanceAgentSecureProtocolDefaultButton.getSelection()) {
                    setSecureProtocolBuildProperty((String) fHighPerformanceAgentSecureProtocolDefaultButton.getData());
                    setDirty(true);
                }
            }
        };
    }

    /**
     * Same pattern as the default button: only the button that ends up selected stores "TLSv1.2".
     */
    protected SelectionListener getSecureProtocolTLSv1_2ButtonSelectionListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                validate();
                if (fHighPerformanceAgentSecureProtocolTLSv1_2Button
                        .getSelection()) {
                    setSecureProtocolBuildProperty((String) fHighPerformanceAgentSecureProtocolTLSv1_2Button
                            .getData());
                    setDirty(true);
                }
            }
        };
    }

    /**
     * Same pattern again: only the button that ends up selected stores "TLSv1.3".
     */
    protected SelectionListener getSecureProtocolTLSv1_3ButtonSelectionListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                validate();
                if (fHighPerformanceAgentSecureProtocolTLSv1_3Button
                        .getSelection()) {
                    setSecureProtocolBuildProperty((String) fHighPerformanceAgentSecureProtocolTLSv1_3Button
                            .getData());
                    setDirty(true);
                }
            }
        };
    }

    /**
     * Writes the protocol string into the secure.protocol property. If the element lacks that
     * property, it is created with the value and added, so the first choice on an element that
     * never had a protocol still persists.
     */
    protected void setSecureProtocolBuildProperty(final String protocol) {
        IBuildConfigurationElement element = fWorkingCopy
                .getConfigurationElement("com.ibm.rational.buildforge.buildagent");
        IConfigurationProperty property = element
                .getConfigurationProperty("com.ibm.rational.buildforge.buildagent.secure.protocol");
        if (property == null) {
            property = BuildItemFactory
                    .createConfigurationProperty(
                            "com.ibm.rational.buildforge.buildagent.secure.protocol",
                            protocol);
            element.getConfigurationProperties().add(property);
        } else {
            property.setValue(protocol);
        }
        setDirty(true);
    }

    /**
     * Stores "true" or "false" from the checkbox into the existing secure property, then enables
     * or disables the protocol radios to match. The element must already hold the secure property,
     * because the lookup result is used without a null check.
     */
    protected SelectionListener getBuildForgeSecureConnectSelectionListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                IBuildConfigurationElement element = fWorkingCopy.getConfigurationElement(
                        "com.ibm.rational.buildforge.buildagent");
                IConfigurationProperty property = element
                        .getConfigurationProperty("com.ibm.rational.buildforge.buildagent.secure");
                property.setValue(Boolean
                        .toString(fHighPerformanceAgentConnectSecure
                                .getSelection()));
                handleSecureConnectSelectionChanged(fHighPerformanceAgentConnectSecure
                        .getSelection());
                setDirty(true);
            }
        };
    }

    /**
     * Unlike the secure listener, this one creates the verifyCertificate property (with a null
     * value) when it is absent, then sets it to "true" or "false" from the checkbox.
     */
    protected SelectionListener getVerifyCertificateSelectionListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                IBuildConfigurationElement element = fWorkingCopy.getConfigurationElement(
                        "com.ibm.rational.buildforge.buildagent");
                IConfigurationProperty property = element
                        .getConfigurationProperty("com.ibm.rational.buildforge.buildagent.verifyCertificate");
                if (property == null) {
                    property = BuildItemFactory
                            .createConfigurationProperty("com.ibm.rational.buildforge.buildagent.verifyCertificate"
                                    , null);
                    element.getConfigurationProperties().add(property);
                }
                property.setValue(Boolean
                        .toString(fHighPerformanceAgentVerifyCertificateButton
                                .getSelection()));
                setDirty(true);
            }
        };
    }

    /**
     * Only enabled state changes; the selection and the stored protocol are left alone, so a
     * chosen protocol stays in the configuration while secure connect is off.
     */
    protected void handleSecureConnectSelectionChanged(final boolean secureConnect) {
        fHighPerformanceAgentSecureProtocolDefaultButton.setEnabled(secureConnect);
        fHighPerformanceAgentSecureProtocolTLSv1_2Button.setEnabled(secureConnect);
        fHighPerformanceAgentSecureProtocolTLSv1_3Button.setEnabled(secureConnect);
    }

    private void createHighPerformanceAgentHostNameWidgets(final Composite parent) {
        IBuildConfigurationElement element = fWorkingCopy
                .getConfigurationElement("com.ibm.rational.buildforge.buildagent");

        // The initial text comes from getHostname. The listener is attached afterward, so loading
        // the value neither clears the password nor marks the page dirty.
        fHighPerformanceAgentHost = createLabeledText(parent, HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_HOST_NAME_LABEL, null,
                        BuildConfigurationHelper.getHostname(element));
        fHighPerformanceAgentHost.addModifyListener(getHighPerformanceAgentHostNameModifiedListener());
    }

    /**
     * Stores the trimmed host name (for example " host " becomes "host"), clears the password,
     * marks the page dirty and revalidates, so an empty host shows its error at once.
     */
    private ModifyListener getHighPerformanceAgentHostNameModifiedListener() {
        return new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                IBuildConfigurationElement element = fWorkingCopy
                        .getConfigurationElement("com.ibm.rational.buildforge.buildagent");
                IConfigurationProperty property = element
                        .getConfigurationProperty("com.ibm.rational.buildforge.buildagent.hostname");
                property.setValue(fHighPerformanceAgentHost.getText().trim());
                clearPassword();
                setDirty(true);
                validate();
            }
        };
    }

    private void createHighPerformanceAgentPortWidgets(final Composite parent) {
        IBuildConfigurationElement element = fWorkingCopy
                .getConfigurationElement("com.ibm.rational.buildforge.buildagent");

        fHighPerformanceAgentPort = createLabeledText(parent, HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_PORT_LABEL, null,
                        BuildConfigurationHelper.getPort(element));
        fHighPerformanceAgentPort.addModifyListener(getHighPerformanceAgentPortModifiedListener());
    }

    /**
     * The field is emptied only when it holds text. setText fires the password field's own modify
     * listener, which encrypts and stores the empty text. The direct property write that follows
     * then leaves the stored password as a plain empty string either way.
     */
    private void clearPassword() {
        // Clear the password if host or port changes
        if (fHighPerformanceAgentPassword.getText().length() > 0) {
            fHighPerformanceAgentPassword.setText("");
        }
        fWorkingCopy
                .setConfigurationProperty(
                        "com.ibm.rational.buildforge.buildagent",
                        "com.ibm.rational.buildforge.buildagent.password",
                        "");
    }

    /**
     * Stores the trimmed port text even when it is not a valid number; validate only shows the
     * error and does not block the write.
     */
    private ModifyListener getHighPerformanceAgentPortModifiedListener() {
        return new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                IBuildConfigurationElement element = fWorkingCopy
                        .getConfigurationElement("com.ibm.rational.buildforge.buildagent");
                IConfigurationProperty property = element
                        .getConfigurationProperty("com.ibm.rational.buildforge.buildagent.port");
                property.setValue(fHighPerformanceAgentPort.getText().trim());
                clearPassword();
                setDirty(true);
                validate();
            }
        };
    }

    /**
     * Builds the user id field, filled from getUserid, with its listener attached after the
     * initial value is set.
     */
    private void createHighPerformanceAgentUserIdWidgets(final Composite parent) {
        IBuildConfigurationElement element = fWorkingCopy.getConfigurationElement(
                "com.ibm.rational.buildforge.buildagent");

        fHighPerformanceAgentUserId = createLabeledText(parent, HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_USER_ID_LABEL,
                        null, BuildConfigurationHelper.getUserid(element));
        fHighPerformanceAgentUserId.addModifyListener(getHighPerformanceAgentUserIdModifiedListener());
    }

    /**
     * Stores the trimmed user id and revalidates. Unlike host and port changes, a user id change
     * keeps the password.
     */
    private ModifyListener getHighPerformanceAgentUserIdModifiedListener() {
        return new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                IBuildConfigurationElement element = fWorkingCopy
                        .getConfigurationElement("com.ibm.rational.buildforge.buildagent");
                IConfigurationProperty property = element.getConfigurationProperty(
                        "com.ibm.rational.buildforge.buildagent.userid");
                property.setValue(fHighPerformanceAgentUserId.getText().trim());
                setDirty(true);
                validate();
            }
        };
    }

    private void createHighPerformanceAgentPasswordWidgets(final Composite parent) {
        IBuildConfigurationElement element = fWorkingCopy
                .getConfigurationElement("com.ibm.rational.buildforge.buildagent");

        fToolkit.createLabel(parent, HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_PASSWORD_LABEL);
        // The field shows the decrypted stored password; SWT.PASSWORD masks the characters on
        // screen.
        String passwordString = BuildConfigurationHelper.getUnobfuscatedPassword(element);
        fHighPerformanceAgentPassword = fToolkit.createText(parent, passwordString, SWT.PASSWORD);
        fHighPerformanceAgentPassword.setLayoutData(new TableWrapData(TableWrapData.FILL));
        fHighPerformanceAgentPassword.addModifyListener(getHighPerformanceAgentPasswordModifiedListener());
    }

    private ModifyListener getHighPerformanceAgentPasswordModifiedListener() {
        return new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                IBuildConfigurationElement element = fWorkingCopy
                        .getConfigurationElement("com.ibm.rational.buildforge.buildagent");
                IConfigurationProperty property = element
                        .getConfigurationProperty("com.ibm.rational.buildforge.buildagent.password");
                String passwordString = "";
                try {
                    passwordString = ObfuscationHelper.encryptString(fHighPerformanceAgentPassword.getText().trim());
                }
                catch (GeneralSecurityException gse) {
                    // Keep going with an unobfuscated password
                    passwordString = fHighPerformanceAgentPassword.getText().trim();
                    log(gse);
                }
                catch (Throwable t) {
                    log(t);
                }
                property.setValue(passwordString);
                setDirty(true);
                validate();
            }
        };
    }

    private void createHighPerformanceAgentTestResultsWidgets(final Composite parent) {
        // Multi-line, read-only, wrapping and scrollable, and it does not take focus. The rowspan
        // of 40 in its TableWrapData gives it a tall area in the section.
        fHighPerformanceAgentTestResultsText = fToolkit.createText(parent, null, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.NO_FOCUS);
        fHighPerformanceAgentTestResultsText.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB, 40, 1));
    }

    private void createHighPerformanceAgentTestConnectionWidgets(final Composite parent) {
        fHighPerformanceAgentTestConnection = fToolkit.createButton(parent,
                HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_BUTTON, SWT.PUSH);
        fHighPerformanceAgentTestConnection
                .setToolTipText(HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_BUTTON_DESC);
        fHighPerformanceAgentTestConnection
                .addSelectionListener(getHighPerformanceAgentTestConnectionSelectionListener());

    }

    /**
     * Clears any warning left on the button by an earlier failed test, then starts a new test.
     */
    protected SelectionListener getHighPerformanceAgentTestConnectionSelectionListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                removeMessage(fHighPerformanceAgentTestConnection,
                        fHighPerformanceAgentTestConnection);
                testConnection();
            }
        };
    }

    /**
     * Runs on the UI thread. It disables the button so this editor runs one test at a time,
     * replaces the results text with the started message, then schedules a Job that does the
     * network work off the UI thread.
     */
    private void testConnection() {
        fHighPerformanceAgentTestConnection.setEnabled(false);
        // remove any earlier test connection warning
        removeMessage(fHighPerformanceAgentTestConnection,
                fHighPerformanceAgentTestConnection);
        fHighPerformanceAgentTestResultsText
                .setText(HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_STARTED
                        + "\n");

        Job job = new Job(
                HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_BuildAgentConnectionTest) {

            @Override
            protected IStatus run(final IProgressMonitor monitor) {

                try {

                    // The client library comes from the repository the editor is connected to; the
                    // test sends the whole working copy, including unsaved edits.
                    IBuildAgentConnectClient clientLibrary = (IBuildAgentConnectClient) getTeamRepository()
                            .getClientLibrary(IBuildAgentConnectClient.class);

                    IAgentTestResult result = null;
                    try {
                        // If the request throws, the error is logged and becomes a failed result,
                        // so its message and the warning are shown.
                        result = clientLibrary.requestConnectionTest(fWorkingCopy, null, null, monitor);
                    }
                    catch (TeamRepositoryException e) {
                        log(e);
                        result = new AgentTestResult("", "", 0, -1, e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                    }

                    // A result counts as a success only when it carries a non-empty agent
                    // platform. In that case the message, platform, version, ping result and exit
                    // status are appended, each separated by a newline and a tab. A null result
                    // appends nothing and adds no warning, so only the started line remains.
                    if ((result != null) && result.getBfAgentPlatform() != null
                            && !result.getBfAgentPlatform().equals("")) {

                        appendTestConnectionText(NLS
                                .bind(HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_MESSAGE,
                                        result.getMessages()));
                        appendTestConnectionText("\t");
                        appendTestConnectionText(NLS
                                .bind(HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_PLATFORM,
                                        result.getBfAgentPlatform()));
                        appendTestConnectionText("\n\t");
                        appendTestConnectionText(NLS
                                .bind(HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_VERSION,
                                        result.getBfAgentVersion()));
                        appendTestConnectionText("\n\t");
                        appendTestConnectionText(NLS
                                .bind(HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_PING_RESULT,
                                        result.getPingResult()));
                        appendTestConnectionText("\n\t");
                        appendTestConnectionText(NLS
                                .bind(HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_EXIT,
                                        result.getExitStatus()));
                        appendTestConnectionText("\n\t");
                    }
                    else if (result != null) {
                        appendTestConnectionText(NLS
                                .bind(HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_MESSAGE,
                                        result.getMessages()));
                        // addWarningMessage touches widgets, so it runs on the UI thread through
                        // syncExec. The isDisposed check covers the editor being closed while the
                        // test was running.
                        Display.getDefault().syncExec(new Runnable() {
                            @Override
                            public void run() {
                                if (!fHighPerformanceAgentTestConnection
                                        .isDisposed()) {
                                    addWarningMessage(
                                            fHighPerformanceAgentTestConnection,
                                            HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_WARNING,
                                            fHighPerformanceAgentTestConnection);
                                }
                            }
                        });
                    }
                }
                finally {
                    // Runs even when an unchecked exception escapes the test, so the button is
                    // never left disabled. Exceptions other than TeamRepositoryException still
                    // propagate out of run after the button is re-enabled.
                    Display.getDefault().syncExec(new Runnable() {
                        @Override
                        public void run() {
                            if (!fHighPerformanceAgentTestConnection.isDisposed()) {
                                fHighPerformanceAgentTestConnection.setEnabled(true);
                            }
                        }
                    });
                }

                // Returns OK even for a failed test, so the job framework reports no error;
                // failures show only in the results text and the button warning.
                return Status.OK_STATUS;
            }

            // Each append runs on the UI thread through syncExec, which blocks the worker until
            // the text is added, so pieces appear in call order. Null text is skipped, and
            // disposal is checked before appending.
            private void appendTestConnectionText(final String text) {
                if (text != null) {
                    Display.getDefault().syncExec(new Runnable() {
                        @Override
                        public void run() {
                            if (!fHighPerformanceAgentTestResultsText.isDisposed()) {
                                fHighPerformanceAgentTestResultsText.append(text);
                            }
                        }
                    });
                }
            }
        };

        // schedule returns at once; the Job runs later on a worker thread and re-enables the
        // button when it finishes.
        job.schedule();
    }

    /**
     * All three checks run before their results are combined, so every invalid field gets its
     * message in a single pass instead of stopping at the first failure.
     */
    @Override
    public boolean validate() {

        boolean isValid = true;

        // Check the Host Name
        boolean validHostname = validateHostname();
        // Check the Port
        boolean validPort = validatePort();
        // Check the User id
        boolean validUser = validateUserId();

        if (!validHostname || !validPort || !validUser) {
            isValid = false;
        }

        // Indicate whether we have a problem
        setPageStatusIndicator(!isValid, false);
        return isValid;
    }

    /**
     * Whitespace-only text counts as empty because it is trimmed first; a valid host removes any
     * earlier message keyed on the field.
     */
    public boolean validateHostname() {

        boolean isValid = true;
        // Check the Host Name
        if (fHighPerformanceAgentHost.getText().trim().equals("")) { //$NON-NLS-1$
            addErrorMessageForRequiredField(
                    fHighPerformanceAgentHost,
                    HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_HOST_NAME_REQUIRED,
                    fHighPerformanceAgentHost);
            isValid = false;
        }
        else {
            removeMessage(fHighPerformanceAgentHost, fHighPerformanceAgentHost);
        }
        return isValid;
    }

    /**
     * Three outcomes: "8080" passes; "" gets the required-field error; "80a", "70000" and
     * "99999999999" each get the must-be-number error.
     */
    public boolean validatePort() {

        boolean isValid = true;

        // Check the Port
        String portString = fHighPerformanceAgentPort.getText().trim();
        if (portString.isEmpty()) {
            addErrorMessageForRequiredField(
                    fHighPerformanceAgentPort,
                    HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_PORT_REQUIRED,
                    fHighPerformanceAgentPort);
            isValid = false;
        }
        else {
            removeMessage(fHighPerformanceAgentPort, fHighPerformanceAgentPort);

            // The pattern accepts only ASCII-style digits with no sign, so "-1" and "+80" are
            // rejected here before any parsing.
            if (!portString.matches("^\\d+$")) {
                addErrorMessage(
                        fHighPerformanceAgentPort,
                        HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_PORT_MUST_BE_NUMBER,
                        fHighPerformanceAgentPort);
                isValid = false;
            }
            else {
                Integer portInt;
                try {
                    // A digit string too long for an int, such as "99999999999", passes the
                    // pattern but throws NumberFormatException, which leads to the same
                    // must-be-number error.
                    portInt = new Integer(portString);
                    // Valid ports are 1 through 65535 inclusive, so "0" and "65536" are rejected
                    // even though both parse.
                    if (portInt.intValue() < 1 || portInt.intValue() > 65535) {
                        addErrorMessage(
                                fHighPerformanceAgentPort,
                                HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_PORT_MUST_BE_NUMBER,
                                fHighPerformanceAgentPort);
                        isValid = false;
                    }
                }
                catch (NumberFormatException nfe) {
                    addErrorMessage(
                            fHighPerformanceAgentPort,
                            HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_PORT_MUST_BE_NUMBER,
                            fHighPerformanceAgentPort);
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Whitespace-only user ids count as empty, matching the trim applied when the value is stored.
     */
    public boolean validateUserId() {
        boolean isValid = true;

        // Check the User id
        if (fHighPerformanceAgentUserId.getText().trim().isEmpty()) {
            addErrorMessageForRequiredField(
                    fHighPerformanceAgentUserId,
                    HighPerformanceAgentMessages.HighPerformanceAgentConfigurationEditor_USER_ID_REQUIRED,
                    fHighPerformanceAgentUserId);
            isValid = false;
        }
        else {
            removeMessage(fHighPerformanceAgentUserId, fHighPerformanceAgentUserId);
        }
        return isValid;
    }

    /**
     * Focus starts on the secure connect checkbox, the first control built in the server section.
     */
    @Override
    public Control getFocusControl() {
        return fHighPerformanceAgentConnectSecure;
    }

    @Override
    protected String getContextHelpId() {
        return IHelpContextIds.HELP_CONTEXT_BUILD_ENGINE_EDITOR_BUILD_AGENT_PAGE;
    }

    /**
     * Every error caught in this editor, including those from the test Job, is forwarded to the
     * plugin's log.
     */
    private void log(final Throwable t) {
        HighPerformanceAgentPlugin.log(t);
    }
}
