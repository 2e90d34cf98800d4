/*
 * Stand-in for org.jdesktop.jdic.desktop.DesktopException (JDIC), a library that no registry
 * serves: the failure of a desktop action.
 */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception {

    public DesktopException(String message) {
        super(message);
    }
}
