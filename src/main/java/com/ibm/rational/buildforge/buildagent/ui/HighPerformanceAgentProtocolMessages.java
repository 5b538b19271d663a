package com.ibm.rational.buildforge.buildagent.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Fills this class's static String fields from the HighPerformanceAgentMessages bundle through
 * NLS.
 */
public class HighPerformanceAgentProtocolMessages {

	private static final String BUNDLE_NAME = "com.ibm.rational.buildforge.buildagent.ui.HighPerformanceAgentMessages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, HighPerformanceAgentProtocolMessages.class);
		new HighPerformanceAgentProtocolMessages();
	}

	/**
	 * Private, so instances come only from the static block.
	 */
	private HighPerformanceAgentProtocolMessages() {
	}
}
