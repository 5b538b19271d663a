/*
 * Opens the credentials section of the request-build dialog on pages in a test shell and drives
 * its widgets as a user would. It then checks the properties the section adds to a copy of the
 * definition. Each test gets a new definition with a random id and the section's marker element.
 * The first test reopens the section twice to check what it restores from saved credentials.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import static com.ibm.rational.buildforge.buildagent.ui.PageTestHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.buildforge.buildagent.internal.ui.dialogs.ClientCredentialSection;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.internal.ui.dialogs.BuildUIDialogMessages;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSection;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSectionSite;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.util.ObfuscationHelper;

import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J6: the credentials section of the request-build dialog, kept in secure storage. */
class ClientCredentialSectionTest {
    private Shell shell;
    private IBuildDefinition definition;

    @BeforeEach
    void open() throws Exception {
        shell = PageTestHost.shell();
        definition = BuildItemFactory.createBuildDefinition();
        definition.setId("definition-" + UUID.randomUUID());
        definition.getConfigurationElements().add(BuildItemFactory.createBuildConfigurationElement(
                ClientCredentialSection.RATIONAL_BUILDAGENT_MARKER));
    }

    @AfterEach
    void close() {
        shell.dispose();
    }

    /** Opens the section on a new dialog page; the two texts and the check box are its widgets. */
    private RequestBuildSection section(Composite[] page) {
        // Each call makes a new page and stores it in page[0], so the find calls that follow
        // search only the newest section's widgets.
        page[0] = new Composite(shell, SWT.NONE);
        page[0].setLayout(new FillLayout());
        return RequestBuildSectionSite.open(page[0], definition, new ClientCredentialSection.Factory());
    }

    private IBuildDefinition request(RequestBuildSection section) {
        IBuildDefinition requested = TeamRepository.copy(definition);
        section.applyProperties(requested);
        return requested;
    }

    @Test
    void savedCredentialsBecomePropertiesAndComeBackUntilUnchecked() throws Exception {
        Composite[] page = new Composite[1];
        RequestBuildSection section = section(page);
        // With the marker element present, the section's GridData is not excluded, so the section
        // takes part in the layout.
        assertFalse(((GridData) find(page[0], Section.class).get(0).getLayoutData()).exclude);
        // Text 0 is the user id and text 1 the password; button 0 is the save check box.
        List<Text> texts = find(page[0], Text.class);
        texts.get(0).setText("builder");
        texts.get(1).setText("s3cret");
        Button save = find(page[0], Button.class).get(0);
        save.setSelection(true);
        // SWT's setSelection sends no Selection event, so the listeners are notified by hand for
        // the section to see the change.
        save.notifyListeners(SWT.Selection, new Event());
        List<IBuildProperty> properties = request(section).getProperties();
        assertEquals(2, properties.size());
        assertEquals(ClientCredentialSection.PROPERTY_BUILDAGENT_USERID, properties.get(0).getName());
        assertEquals("builder", properties.get(0).getValue());
        assertEquals(ClientCredentialSection.PROPERTY_BUILDAGENT_PASSWORD, properties.get(1).getName());
        // The password property holds encrypted text, which is decrypted here to compare it with
        // what was typed.
        assertEquals("s3cret", ObfuscationHelper.decryptString(properties.get(1).getValue()));
        assertFalse(properties.get(0).isGenericEditAllowed() || properties.get(1).isGenericEditAllowed());

        // Reopening the section shows it expanded, with both texts and the check box restored from
        // what was saved.
        section = section(page);
        texts = find(page[0], Text.class);
        assertTrue(find(page[0], Section.class).get(0).isExpanded());
        assertEquals("builder", texts.get(0).getText());
        assertEquals("s3cret", texts.get(1).getText());
        save = find(page[0], Button.class).get(0);
        assertTrue(save.getSelection());
        save.setSelection(false);
        save.notifyListeners(SWT.Selection, new Event());
        texts.get(0).setText("");
        properties = request(section).getProperties();
        // Once the user id is cleared, only the password property is added.
        assertEquals(List.of(ClientCredentialSection.PROPERTY_BUILDAGENT_PASSWORD),
                properties.stream().map(IBuildProperty::getName).toList());

        section(page);
        assertEquals("", find(page[0], Text.class).get(0).getText());
        // After the box was unchecked, a new section starts with an empty user id and collapsed.
        assertFalse(find(page[0], Section.class).get(0).isExpanded());
    }

    @Test
    void definitionWithoutTheAgentShowsNoOptionsAndAddsNothing() {
        // Without the marker element, the section is excluded from the layout, has no text fields,
        // shows the NO_OPTIONS label and adds no properties.
        definition.getConfigurationElements().clear();
        Composite[] page = new Composite[1];
        RequestBuildSection section = section(page);
        assertTrue(((GridData) find(page[0], Section.class).get(0).getLayoutData()).exclude);
        assertTrue(find(page[0], Text.class).isEmpty());
        assertTrue(find(page[0], Label.class).stream()
                .anyMatch(label -> label.getText().equals(BuildUIDialogMessages.RequestBuildDialog_NO_OPTIONS)));
        assertTrue(request(section).getProperties().isEmpty());
    }
}
