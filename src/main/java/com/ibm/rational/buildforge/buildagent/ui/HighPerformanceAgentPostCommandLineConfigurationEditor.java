package com.ibm.rational.buildforge.buildagent.ui;

import com.ibm.rational.buildforge.buildagent.internal.ui.IHelpContextIds;

/**
 * Editor page for the post-command-line element: the pre-command-line page on the element id its
 * factory hands it.
 */
public class HighPerformanceAgentPostCommandLineConfigurationEditor extends HighPerformanceAgentPreCommandLineConfigurationEditor {

    public HighPerformanceAgentPostCommandLineConfigurationEditor(String elementId, String title) {
        super(elementId, title);
    }

    protected String getContextHelpId() {
        return IHelpContextIds.HELP_CONTEXT_BUILD_DEFINITION_EDITOR_BUILD_AGENT_POST_COMMAND_LINE_PAGE;
    }
}
