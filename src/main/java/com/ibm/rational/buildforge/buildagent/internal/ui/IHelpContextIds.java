/*
 * Collects the context help IDs for the agent's build definition and build engine editor pages.
 * Each ID is built from the shared prefix, a dot and fixed words.
 */
package com.ibm.rational.buildforge.buildagent.internal.ui;

public interface IHelpContextIds {

    String PREFIX = "com.ibm.team.build.ui"; //$NON-NLS-1$

    /**
     * The parts after editor_ are joined with no separator, so this ID reads
     * com.ibm.team.build.ui.editor_builddefinitionbuildagentprecommandline.
     */
    String HELP_CONTEXT_BUILD_DEFINITION_EDITOR_BUILD_AGENT_PRE_COMMAND_LINE_PAGE = PREFIX + '.' + "editor_" + "builddefinition" + "buildagent" + "precommandline"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    String HELP_CONTEXT_BUILD_DEFINITION_EDITOR_BUILD_AGENT_BUILD_COMMAND_LINE_PAGE = PREFIX + '.' + "editor_" + "builddefinitione" + "buildagent" + "buildcommandline"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    String HELP_CONTEXT_BUILD_DEFINITION_EDITOR_BUILD_AGENT_POST_COMMAND_LINE_PAGE = PREFIX + '.' + "editor_" + "builddefinition" + "buildagent" + "postbuildcommandline"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    String HELP_CONTEXT_BUILD_ENGINE_EDITOR_BUILD_AGENT_PAGE = PREFIX + '.' + "editor_" + "buildengine" + "buildagent"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
}
