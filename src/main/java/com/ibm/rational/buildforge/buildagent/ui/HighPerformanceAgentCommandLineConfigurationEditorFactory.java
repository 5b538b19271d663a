/*
 * Gives the build definition editor a new command line page editor for each element id and title
 * it passes in; the factory keeps no state.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;

public class HighPerformanceAgentCommandLineConfigurationEditorFactory implements IConfigurationElementEditorFactory {

	public AbstractConfigurationElementEditor createElementEditor(String elementId, String title) {
		return new HighPerformanceAgentCommandLineConfigurationEditor(elementId, title);
	}

}
