package com.alvalix.sulphite;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class defining language specific strings and 
 * resource accessors
 */

public class Messages {

   //Define the resources bundle
    private static final String                            BUNDLE_NAME = "com.alvalix.sulphite.resources";

   //Resource reference to the bundle
    private static final ResourceBundle                     bundle = 
                                                                   ResourceBundle.getBundle(BUNDLE_NAME);

    //This class cannot be instantiated
        private Messages() {
        }

    //Accessor
        public static String lookup(String key) {
            try {
                // The bundle is loaded once when the class initialises. A missing bundle fails
                // there, not here.
                return bundle.getString(key);
            } catch (MissingResourceException e) {
                // A missing key is shown wrapped in '!' instead of throwing, so the gap is visible
                // on screen.
                return '!'+key+'!';
           }
        }
}
