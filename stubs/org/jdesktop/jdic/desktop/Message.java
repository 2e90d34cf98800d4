/*
 * Stand-in for org.jdesktop.jdic.desktop.Message (JDIC), a library that no registry serves: the
 * addresses and subject of a mail that Desktop.mail opens in the mail program.
 */
package org.jdesktop.jdic.desktop;

import java.util.ArrayList;
import java.util.List;

public class Message {

    private List toAddrs = new ArrayList();
    private String subject;

    public List getToAddrs() {
        return toAddrs;
    }

    public void setToAddrs(List toAddrs) {
        this.toAddrs = toAddrs;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
