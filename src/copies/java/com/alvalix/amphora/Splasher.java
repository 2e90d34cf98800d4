/*
 * Starts the program by setting the Mac screen-menu-bar and application-name system properties,
 * then running the Amphora class through SplashScreen.runMain with the same arguments. Outside
 * Windows it first shows a splash image and hides it once runMain returns.
 */
package com.alvalix.amphora;

public class Splasher {
  static Class splasherClass;

  public static void main(String[] args) {

    System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Amphora");
            
            if(!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
              // The image is resolved relative to this class's package, and the Class used for the
              // lookup is cached in splasherClass.
              SplashScreen.showUrl((splasherClass == null ? splasherClass = loadClass("com.alvalix.amphora.Splasher") : splasherClass).getResource("images/amphora_splash.png"));
              SplashScreen.runMain("com.alvalix.amphora.Amphora", args);
              SplashScreen.hide();
            } else {
              SplashScreen.runMain("com.alvalix.amphora.Amphora", args);
            }

  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
