/*
 * Supplies the editor for a build definition configuration element by building a
 * HighPerformanceAgentPreCommandLineConfigurationEditor with the element id and title it receives.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;

public class HighPerformanceAgentPreCommandLineConfigurationEditorFactory implements IConfigurationElementEditorFactory {

	public AbstractConfigurationElementEditor createElementEditor(String elementId, String title) {
		return new HighPerformanceAgentPreCommandLineConfigurationEditor(elementId, title);
	}
}
