package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The Messages class provides basic message dialogs used throughout the application.
 *
 */
public class Messages {
	/**
	 * Displays a modal information dialog.
	 * 
	 * @param c parent component for reference
	 * @param s message
	 */
	public static void showInfo(Component c, String s) {
		// Each dialog is modal and blocks until dismissed. Titles come from MessageBundle keys, so
		// they follow the user's locale.
		JOptionPane.showMessageDialog(c, s, MessageBundle.lookup("SimpleMessage.0"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Displays a modal warning dialog.
	 * 
	 * @param c parent component for reference
	 * @param s message
	 */
	public static void showWarning(Component c, String s) {
		JOptionPane.showMessageDialog(c, s, MessageBundle.lookup("SimpleMessage.1"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Displays a modal error dialog.
	 * 
	 * @param c parent component for reference
	 * @param s message
	 */
	public static void showError(Component c, String s) {
		// The error title uses key SimpleMessage.4, not a key following on from the warning's.
		JOptionPane.showMessageDialog(c, s, MessageBundle.lookup("SimpleMessage.4"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Looks up a resource string of the application's bundle.
	 *
	 * @param key the key
	 * @return the resource string, or !key! when the key is missing
	 */
	public static String getString(String key) {
		return MessageBundle.lookup(key);
	}

	/**
	 * Looks up a resource string of the application's bundle.
	 *
	 * @param key the key
	 * @return the resource string, or !key! when the key is missing
	 */
	public static String lookup(String key) {
		return MessageBundle.lookup(key);
	}
}
