/*
 * Creates a new HighPerformanceAgentConfigurationEditor for each engine configuration element id
 * and name it is asked for, and holds no state between calls.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import com.ibm.team.build.ui.editors.buildengine.AbstractEngineConfigurationElementEditor;
import com.ibm.team.build.ui.editors.buildengine.IEngineConfigurationElementEditorFactory;

public class HighPerformanceAgentConfigurationEditorFactory implements IEngineConfigurationElementEditorFactory {

	public AbstractEngineConfigurationElementEditor createElementEditor(String elementId, String elementName) {
		return new HighPerformanceAgentConfigurationEditor(elementId, elementName);
	}

}
