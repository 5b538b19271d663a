/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.common.util;

/** Binds message arguments through Equinox's NLS. */
public final class NLS {
    private NLS() {
    }

    public static String bind(String message, Object binding) {
        return org.eclipse.osgi.util.NLS.bind(message, binding);
    }
}
