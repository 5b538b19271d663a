/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.internal.ui.editors.buildengine;

import com.ibm.team.build.ui.editors.buildengine.AbstractEngineConfigurationElementEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/** An engine page built from sections of label and text rows in a table wrap layout. */
public abstract class BasicEngineConfigurationElementEditor extends AbstractEngineConfigurationElementEditor {

    public BasicEngineConfigurationElementEditor(String elementId, String title) {
        super(elementId, title);
    }

    protected Section createSection(Composite parent, String title, String description, boolean expandable) {
        return createSection(parent, title, description, expandable, 2);
    }

    /** A titled section whose client is a composite of the given number of columns. */
    protected Section createSection(Composite parent, String title, String description, boolean expandable,
            int columns) {
        FormToolkit toolkit = getFormToolkit();
        Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION
                | (expandable ? Section.TWISTIE | Section.EXPANDED : 0));
        section.setText(title);
        section.setDescription(description);
        Composite client = toolkit.createComposite(section);
        TableWrapLayout layout = new TableWrapLayout();
        layout.numColumns = columns;
        client.setLayout(layout);
        section.setClient(client);
        return section;
    }

    /** An empty row part of the given height across the given number of columns. */
    protected void createSpacer(Composite parent, int height, int columns) {
        Label spacer = getFormToolkit().createLabel(parent, ""); //-NLS-1$
        TableWrapData data = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP, 1, columns);
        data.heightHint = height;
        spacer.setLayoutData(data);
    }

    /** A label and a text holding the value; a description, when given, goes under the text. */
    protected Text createLabeledText(Composite parent, String label, String description, String value) {
        FormToolkit toolkit = getFormToolkit();
        toolkit.createLabel(parent, label);
        Text text = toolkit.createText(parent, value == null ? "" : value); //-NLS-1$
        text.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
        if (description != null) {
            createSpacer(parent, 0, 1);
            toolkit.createLabel(parent, description, SWT.WRAP);
        }
        return text;
    }
}
