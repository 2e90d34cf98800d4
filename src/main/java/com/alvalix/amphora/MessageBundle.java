/*
 * Static lookup of localized strings from the resources bundle, loaded once when the class
 * initializes; a missing key returns the key wrapped in exclamation marks, e.g. !Foo.1!, instead
 * of throwing.
 */
package com.alvalix.amphora;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageBundle {
	  private static final String BUNDLE_NAME = "com.alvalix.amphora.resources";

	  private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	  private MessageBundle() {
	  }

	  public static String lookup(String key) {
	    try {
	      return bundle.getString(key);
	    }
	    catch (MissingResourceException e) {
	      return '!' + key + '!';
	    }
	  }
}
