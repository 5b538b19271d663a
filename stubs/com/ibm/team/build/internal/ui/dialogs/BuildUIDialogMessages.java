/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.build.internal.ui.dialogs;

public final class BuildUIDialogMessages {
    public static final String RequestBuildDialog_NO_OPTIONS = "This build definition has no options here."; //-NLS-1$

    private BuildUIDialogMessages() {
    }
}
