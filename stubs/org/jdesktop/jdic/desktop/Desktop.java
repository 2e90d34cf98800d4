/*
 * Stand-in for org.jdesktop.jdic.desktop.Desktop (JDIC), a library that no registry serves.
 * Written from its callers: opens, prints or mails through the desktop's own programs. The work
 * is handed on to the JDK's java.awt.Desktop; what it cannot do ends in a DesktopException.
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.net.URI;
import java.util.Iterator;

public class Desktop {

    private Desktop() {
    }

    public static void open(File file) throws DesktopException {
        try {
            java.awt.Desktop.getDesktop().open(file);
        } catch (Exception e) {
            throw new DesktopException(e.getMessage());
        }
    }

    public static void print(File file) throws DesktopException {
        try {
            java.awt.Desktop.getDesktop().print(file);
        } catch (Exception e) {
            throw new DesktopException(e.getMessage());
        }
    }

    public static void mail(Message message) throws DesktopException {
        StringBuilder to = new StringBuilder();
        for (Iterator it = message.getToAddrs().iterator(); it.hasNext();) {
            to.append(to.length() > 0 ? "," : "").append(it.next());
        }
        try {
            String subject = message.getSubject() == null ? "" : "?subject=" + message.getSubject();
            java.awt.Desktop.getDesktop().mail(new URI("mailto", to + subject, null));
        } catch (Exception e) {
            throw new DesktopException(e.getMessage());
        }
    }
}
