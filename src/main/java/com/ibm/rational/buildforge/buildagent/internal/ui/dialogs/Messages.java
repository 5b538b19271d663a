/*
 * Holds the localized strings of the credential dialog section. When the class loads, NLS sets
 * each public static String field from the bundle entry whose key matches the field name.
 */
package com.ibm.rational.buildforge.buildagent.internal.ui.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rational.buildforge.buildagent.internal.ui.dialogs.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}

	public static String RequestBuildDialog_BA_AUTHENTICATION_LABEL;

	public static String RequestBuildDialog_BA_AUTHENTICATION_USER_LABEL;

	public static String RequestBuildDialog_BA_AUTHENTICATION_PASS_LABEL;
	
	public static String RequestBuildDialog_SECURE_STORE_NA;
	
	public static String RequestBuildDialog_CANNOT_ENCRYPT_VALUE;
	
	public static String RequestBuildDialog_CANNOT_DECRYPT_VALUE;

	public static String RequestBuildDialog_SAVE_CREDS_LABEL;

	public static String RequestBuildDialog_SAVE_CREDS_TOOLTIP;

}
