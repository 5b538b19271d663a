/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.common;

public class TeamRepositoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public TeamRepositoryException(String message) {
        super(message);
    }
}
