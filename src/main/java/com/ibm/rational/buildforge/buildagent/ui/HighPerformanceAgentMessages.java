/*
 * Holds the texts of the command-line pages, the engine page, its connection test and a save
 * listener's job as public static fields. NLS.initializeMessages runs once, when the class is
 * loaded, and sets each field from the key of the same name in the bundle named by BUNDLE_NAME. A
 * field must keep the exact name of its key in the properties file, or it no longer receives its
 * text.
 */
package com.ibm.rational.buildforge.buildagent.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Fills this class's static String fields from the HighPerformanceAgentMessages bundle through
 * NLS.
 */
public class HighPerformanceAgentMessages {

	/**
	 * A base name in the class-path form: NLS loads HighPerformanceAgentMessages.properties from
	 * this package, plus any locale variants next to it.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rational.buildforge.buildagent.ui.HighPerformanceAgentMessages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, HighPerformanceAgentMessages.class);
	}

	/**
	 * The fields are public, static and not final because NLS assigns them by reflection. A field
	 * with no matching key gets an NLS "missing message" text rather than staying null, so a
	 * renamed key shows up on screen instead of failing.
	 */
	public static String CommandLineConfigurationEditor_COMMAND_DESC;

	public static String CommandLineConfigurationEditor_COMMAND_LABEL;

	public static String CommandLineConfigurationEditor_COMMAND_REQUIRED;

	public static String CommandLineConfigurationEditor_SECTION_DESC;

	public static String CommandLineConfigurationEditor_SECTION_TITLE;

	public static String CommandLineConfigurationEditor_WORKINGDIR_REQUIRED;

	public static String CommandLineConfigurationEditor_WORKING_DIR_DESC;

	public static String CommandLineConfigurationEditor_WORKING_DIR_LABEL;

	public static String HighPerformanceAgentBuildDefinitionSaveListener_JOB_LABEL;

	public static String HighPerformanceAgentConfigurationEditor_BuildAgentConnectionTest;

	public static String HighPerformanceAgentConfigurationEditor_DEFAULT_SECURE_PROTOCOL;

	public static String HighPerformanceAgentConfigurationEditor_ENGINE_SECTION_DESCRIPTION;

	public static String HighPerformanceAgentConfigurationEditor_ENGINE_SECTION_TITLE;

	public static String HighPerformanceAgentConfigurationEditor_HOST_NAME_LABEL;

	public static String HighPerformanceAgentConfigurationEditor_HOST_NAME_REQUIRED;

	public static String HighPerformanceAgentConfigurationEditor_PASSWORD_LABEL;

	public static String HighPerformanceAgentConfigurationEditor_PORT_LABEL;

	public static String HighPerformanceAgentConfigurationEditor_PORT_MUST_BE_NUMBER;

	public static String HighPerformanceAgentConfigurationEditor_PORT_REQUIRED;

	public static String HighPerformanceAgentConfigurationEditor_SECURE_CONNECT_BUTTON;

	public static String HighPerformanceAgentConfigurationEditor_SECURE_CONNECT_BUTTON_DESC;

	public static String HighPerformanceAgentConfigurationEditor_SECURE_PROTOCOL;

	public static String HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_BUTTON;

	public static String HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_BUTTON_DESC;

	public static String HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_SECTION_DESCRIPTION;

	public static String HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_SECTION_TITLE;

	public static String HighPerformanceAgentConfigurationEditor_TEST_CONNECTION_WARNING;

	public static String HighPerformanceAgentConfigurationEditor_TEST_EXIT;

	public static String HighPerformanceAgentConfigurationEditor_TEST_MESSAGE;

	public static String HighPerformanceAgentConfigurationEditor_TEST_PING_RESULT;

	public static String HighPerformanceAgentConfigurationEditor_TEST_PLATFORM;

	public static String HighPerformanceAgentConfigurationEditor_TEST_STARTED;

	public static String HighPerformanceAgentConfigurationEditor_TEST_VERSION;

	public static String HighPerformanceAgentConfigurationEditor_TIME_OUT_CONNECTION;

	public static String HighPerformanceAgentConfigurationEditor_TIME_OUT_CONNECTION_LABEL;

	public static String HighPerformanceAgentConfigurationEditor_TLS_V12_SECURE_PROTOCOL;

	public static String HighPerformanceAgentConfigurationEditor_TLS_V13_SECURE_PROTOCOL;

	public static String HighPerformanceAgentConfigurationEditor_USER_ID_LABEL;

	public static String HighPerformanceAgentConfigurationEditor_USER_ID_REQUIRED;

	public static String HighPerformanceAgentConfigurationEditor_VERIFY_CERTIFICATE;

	public static String HighPerformanceAgentConfigurationEditor_VERIFY_CERTIFICATE_DESC;

	/**
	 * Private, as the class only holds the messages.
	 */
	private HighPerformanceAgentMessages() {
	}
}
