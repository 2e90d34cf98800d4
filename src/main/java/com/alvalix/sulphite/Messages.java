package com.alvalix.sulphite;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Sulphite message resources class.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.alvalix.sulphite.resources";

	/**
	 * Loaded once at class initialisation; a missing bundle makes that initialisation fail.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
/**
 * Prevent instantiation.
 */
private Messages() {
}
/**
 * Retrieves the Sulphite messages associated with passed key.
 *
 * @param key the key.
 * @return the corresponding resource.
 */
public static String localize(String key) {
	try {
		return bundle.getString(key);
	} catch (MissingResourceException e) {
		// A missing key shows as !key! instead of throwing, so untranslated text stays visible.
		return '!' + key + '!';
	}
}
}
