/*
 * Adds a credentials section to the request build dialog for definitions that carry the build
 * agent configuration element. createSectionContent fills a user name field, a password field and
 * a save checkbox from Eclipse secure storage, and listeners copy each edit into plain fields.
 * applyProperties turns those fields into build properties on the request, then either stores or
 * clears the saved values. All saved values sit in one secure preferences node and are keyed by
 * build definition id, so each definition keeps its own credentials.
 */
package com.ibm.rational.buildforge.buildagent.internal.ui.dialogs;

import com.ibm.rational.buildforge.buildagent.ui.HighPerformanceAgentPlugin;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.internal.ui.dialogs.BuildUIDialogMessages;
import com.ibm.team.build.ui.dialogs.requestbuild.IRequestBuildSectionFactory;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSection;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSectionSite;
import com.ibm.team.repository.common.util.ObfuscationHelper;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

@SuppressWarnings("restriction")
public class ClientCredentialSection extends RequestBuildSection {
    /**
     * Names of the build properties that applyProperties adds to the request.
     */
    public static final String PROPERTY_BUILDAGENT_USERID = "com.ibm.rational.buildforge.buildagent.userid";
    public static final String PROPERTY_BUILDAGENT_PASSWORD = "com.ibm.rational.buildforge.buildagent.password";
    /**
     * Configuration element id; when the build definition has an element with this id,
     * isBuildAgentConfiguration returns true.
     */
    public static final String RATIONAL_BUILDAGENT_MARKER = "com.ibm.rational.buildforge.buildagent";

    /**
     * Secure preferences node that holds the saved values; getSecureKey appends the keys below to
     * the definition id.
     */
    private static final String PREFERENCE_BUILDFORGE_AGENT_STORE = "com.ibm.team.build.buildagent.overrides";
    private static final String PREFERENCE_USERNAME_KEY = "userName";
    private static final String PREFERENCE_PASSWORD_KEY = "password";
    private static final String PREFERENCE_SAVECREDS_KEY = "saveCreds";

    private Composite fClientCredentialComposite;
    private Text fUserNameText;
    private Text fUserPassText;
    private Button fSaveCredsButton;

    /**
     * Mirror the widget contents through the listeners so applyProperties can read them. They stay
     * null until createSectionContent runs for an agent definition, which is why applyProperties
     * tests for null.
     */
    private String fUserName;
    private String fUserPass;
    private boolean fSaveCreds;

    /**
     * Creates a new section for each dialog site it is given.
     */
    public static class Factory implements IRequestBuildSectionFactory {
        public RequestBuildSection createRequestBuildSection(RequestBuildSectionSite site) {
            return new ClientCredentialSection(site);
        }
    }

    public ClientCredentialSection(RequestBuildSectionSite site) {
        super(site);
    }


    @Override
    protected String getSectionName() {
        return Messages.RequestBuildDialog_BA_AUTHENTICATION_LABEL;
    }

    @Override
    public void createContent(Composite parent) {
        // Excludes the section from its GridLayout. createSectionContent is the only place that
        // sets exclude back to false, and it does so only for definitions with the agent element.
        super.createContent(parent);
        ((GridData) getSection().getLayoutData()).exclude = true;
    }

    @Override
    protected void createSectionContent(final Section section) {
        // Disposes the content of an earlier call, so rebuilding the section does not leave a
        // second composite behind.
        if (fClientCredentialComposite != null && !fClientCredentialComposite.isDisposed()) {
            fClientCredentialComposite.dispose();
        }

        fClientCredentialComposite = new Composite(section, SWT.NULL);
        fClientCredentialComposite.setLayoutData(new GridData());

        // Two columns: each label sits beside its text field, and the save checkbox spans both.
        GridLayout layout = new GridLayout(2, false);
        layout.marginLeft = 10;
        fClientCredentialComposite.setLayout(layout);

        section.setClient(fClientCredentialComposite);
        // Only agent definitions get the credential fields; every other definition gets a single
        // no-options label.
        if (isBuildAgentConfiguration()) {
            ((GridData) getSection().getLayoutData()).exclude = false;

            Label userNameLabel = new Label(fClientCredentialComposite, SWT.NONE);
            userNameLabel.setText(Messages.RequestBuildDialog_BA_AUTHENTICATION_USER_LABEL);
            fUserNameText = new Text(fClientCredentialComposite, SWT.SINGLE | SWT.BORDER);
            // getSecureValue returns an empty string when the key is missing or the read fails, so
            // setText and the isEmpty checks below always receive a string.
            String savedUsername = getSecureValue(PREFERENCE_USERNAME_KEY);
            fUserNameText.setText(savedUsername);
            // Seeds the mirror field because the modify listener is attached after setText and so
            // never sees the initial value.
            fUserName = savedUsername;
            GridDataFactory.fillDefaults().grab(true, false).applyTo(fUserNameText);
            fUserNameText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    fUserName = fUserNameText.getText();
                }
            });
            Label userPasswordLabel = new Label(fClientCredentialComposite, SWT.NONE);
            userPasswordLabel.setText(Messages.RequestBuildDialog_BA_AUTHENTICATION_PASS_LABEL);
            fUserPassText = new Text(fClientCredentialComposite, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
            String savedPassword = getSecureValue(PREFERENCE_PASSWORD_KEY);
            fUserPassText.setText(savedPassword);
            fUserPass = savedPassword;
            GridDataFactory.fillDefaults().grab(true, false).applyTo(fUserPassText);
            fUserPassText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    fUserPass = fUserPassText.getText();
                }
            });
            fSaveCredsButton = new Button(fClientCredentialComposite, SWT.CHECK);
            fSaveCredsButton.setText(Messages.RequestBuildDialog_SAVE_CREDS_LABEL);
            fSaveCredsButton.setToolTipText(Messages.RequestBuildDialog_SAVE_CREDS_TOOLTIP);
            // An empty stored value parses as false, so the box starts unchecked when nothing was
            // saved.
            fSaveCreds = Boolean.parseBoolean(getSecureValue(PREFERENCE_SAVECREDS_KEY));
            fSaveCredsButton.setSelection(fSaveCreds);
            GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(fSaveCredsButton);
            fSaveCredsButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    fSaveCreds = fSaveCredsButton.getSelection();
                }
            });
            // Expands the section when a saved user name or password exists, so the prefilled
            // values are visible.
            if (!savedUsername.isEmpty() || !savedPassword.isEmpty()) {
                getSection().setExpanded(true);
            }
        } else {
            Label noOptionsLabel = new Label(fClientCredentialComposite, SWT.WRAP);
            noOptionsLabel.setText(BuildUIDialogMessages.RequestBuildDialog_NO_OPTIONS);
        }
    }

    /**
     * Returns true when the site's build definition has a configuration element with id
     * RATIONAL_BUILDAGENT_MARKER, otherwise false.
     */
    protected boolean isBuildAgentConfiguration() {
        if (getSite().getBuildDefinition().getConfigurationElement(RATIONAL_BUILDAGENT_MARKER) != null) {
            return true;
        }
        return false;
    }

    /**
     * For agent definitions, adds the user name and password as request properties when they are
     * non-empty and blocks generic editing of them. It then stores the current values if the save
     * box is checked, or removes all three stored keys if it is not, and flushes the node in both
     * cases. Non-agent definitions are left untouched.
     */
    public void applyProperties(IBuildDefinition buildDefinition) {
        if (isBuildAgentConfiguration()) {
            // Comparing to the empty string while ignoring case matches only the empty string, so
            // an empty field adds no user property.
            if (fUserName != null && !fUserName.equalsIgnoreCase("")) {
                IBuildProperty userProperty = BuildItemFactory.createBuildProperty(PROPERTY_BUILDAGENT_USERID, fUserName);
                userProperty.setGenericEditAllowed(false);
                buildDefinition.getProperties().add(userProperty);
            }
            if (fUserPass != null && !fUserPass.equalsIgnoreCase("")) {
                String passwordString = "";
                try {
                    passwordString = ObfuscationHelper.encryptString(fUserPass);
                } catch (GeneralSecurityException gse) {
                    passwordString = fUserPass; // just flow it into the value..
                } catch (UnsupportedEncodingException uee) {
                	passwordString = fUserPass; // same as above.
                }
                IBuildProperty passProperty = BuildItemFactory.createBuildProperty(PROPERTY_BUILDAGENT_PASSWORD, passwordString);
                passProperty.setGenericEditAllowed(false);
                buildDefinition.getProperties().add(passProperty);
            }
            if (fSaveCreds) {
                /* saving actual values */
                setSecureValue(PREFERENCE_USERNAME_KEY, fUserName, false);
                // The third argument tells secure storage whether to encrypt the value: the user
                // name goes in with false, the password and the save flag with true.
                setSecureValue(PREFERENCE_PASSWORD_KEY, fUserPass, true);
                setSecureValue(PREFERENCE_SAVECREDS_KEY, Boolean.toString(fSaveCreds), true);
            } else {
                /* removing all of the secure preferences that contains the name/password */
                removeSecureValue(PREFERENCE_USERNAME_KEY);
                removeSecureValue(PREFERENCE_PASSWORD_KEY);
                // Removing the flag too makes the checkbox start unchecked next time, because a
                // missing key reads as an empty string.
                removeSecureValue(PREFERENCE_SAVECREDS_KEY);
            }
            // flush persists the node's changes to the secure store.
            saveSecureValues();
        }
    }

    /**
     * Reads one saved value for the current definition and returns an empty string when the key is
     * missing. Any failure, such as an unavailable store or a value that cannot be decrypted, is
     * logged and reported as a warning through the dialog site, and the empty string is returned.
     */
    private String getSecureValue(String valueType) {
        String savedValue = "";
        try {
            savedValue = getSecurePrefs().get(getSecureKey(valueType), "");
        } catch (Exception e) {
            HighPerformanceAgentPlugin.log(e);
            getSite()
                    .addWarningMessage(Messages.RequestBuildDialog_CANNOT_DECRYPT_VALUE,
                            Messages.RequestBuildDialog_CANNOT_DECRYPT_VALUE);
        }
        return savedValue;
    }

    /**
     * Writes one value under the current definition's key. Errors are only logged, so a failed
     * write does not stop applyProperties.
     */
    private void setSecureValue(String valueType, String value, boolean isSecure) {
        try {
            getSecurePrefs().put(getSecureKey(valueType), value, isSecure);
        } catch (Exception e) {
            HighPerformanceAgentPlugin.log(e);
        }
    }

    /**
     * Deletes one saved value; errors such as an unavailable store are logged and otherwise
     * ignored.
     */
    private void removeSecureValue(String valueType) {
        try {
            getSecurePrefs().remove(getSecureKey(valueType));
        } catch (Exception e) {
            HighPerformanceAgentPlugin.log(e);
        }
    }

    /**
     * Persists pending changes; a failure is logged and the request goes on.
     */
    private void saveSecureValues() {
        try {
            getSecurePrefs().flush();
        } catch (Exception e) {
            HighPerformanceAgentPlugin.log(e);
        }
    }

    /**
     * Opens the node shared by every definition. Throws IllegalStateException when no default
     * secure store exists, and each caller's catch block logs that exception.
     */
    private ISecurePreferences getSecurePrefs() throws IllegalStateException {
        ISecurePreferences securePrefs = SecurePreferencesFactory.getDefault();
        if (securePrefs == null) {
            throw new IllegalStateException(Messages.RequestBuildDialog_SECURE_STORE_NA);
        }
        return securePrefs.node(PREFERENCE_BUILDFORGE_AGENT_STORE);
    }

    /**
     * The key is the definition id, a dot and the value type; for a definition whose id prints as
     * D, the password key is D.password.
     */
    private String getSecureKey(String valueType) {
        return getSite().getBuildDefinition().getId() + "." + valueType;
    }
}
