package com.ibm.rational.buildforge.buildagent.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The plug-in's log.
 */
public class HighPerformanceAgentPlugin {

    private static final Logger LOGGER = Logger.getLogger("com.ibm.rational.buildforge.buildagent"); //$NON-NLS-1$

    /**
     * Logs the error with its stack trace.
     */
    public static void log(Throwable t) {
        LOGGER.log(Level.SEVERE, t.getMessage(), t);
    }
}
