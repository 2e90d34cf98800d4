package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Static helpers around JOptionPane. Each call is modal and returns only once the user dismisses
 * the dialog. The three methods differ only in the title key and the message type, which picks the
 * standard icon.
 */
public class MessageDialogs {

    /**
     * Displays a message dialog containing a specified message. The dialog's
     * title is a localized string.
     * 
     * @param parent
     *            the parent component for the dialog
     * @param message
     *            a string containing the message to be displayed
     */
    public static void showInformation(Component parent, String message) {
        // A null parent is allowed; JOptionPane then centres the dialog on a default frame.
        JOptionPane.showMessageDialog(parent, message, Messages
                .getString("SimpleMessage.0"), //$NON-NLS-1$
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Displays a warning message dialog containing a message. The dialog's
     * title is a localized string.
     * 
     * @param parent
     *            the parent component for the dialog
     * @param message
     *            a string containing the message to be displayed
     */
    public static void showWarning(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, Messages
                .getString("SimpleMessage.1"), //$NON-NLS-1$
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Displays an error message dialog containing a specified message. The
     * dialog's title is a localized string.
     * 
     * @param parent
     *            the parent component for the dialog
     * @param message
     *            a string containing the message to be displayed
     */
    public static void showError(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, Messages
                .getString("SimpleMessage.4"), //$NON-NLS-1$
                JOptionPane.ERROR_MESSAGE);
    }
}
