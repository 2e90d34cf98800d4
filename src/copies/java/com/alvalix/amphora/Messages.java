package com.alvalix.amphora;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used to load resource strings
 */
public class Messages {
   private static final String BUNDLE_NAME = "com.alvalix.amphora.resources"; //$NON-NLS-1$
   /**
    * Loaded once when the class initializes. A missing bundle makes class initialization fail.
    */
   private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

   private Messages() {
   }

   /**
    * Loads the resource strings
    *
    * @param key the key
    *
    * @return the resource String
    */
   public static String getString(String key) {
	  try {
		 return bundle.getString(key);
	  } catch (MissingResourceException e) {
		 return new StringBuffer().append('!').append(key).append('!').
					toString();
	  }
   }
}
